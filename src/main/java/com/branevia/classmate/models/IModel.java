/*
 * Empty base class extended by many of the data models.
 */
package com.branevia.classmate.models;

public class IModel {
}
