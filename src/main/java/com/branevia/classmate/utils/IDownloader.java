/*
 * Callback for a file download's outcome: saved path or error text.
 */
package com.branevia.classmate.utils;

public interface IDownloader {
    void fileDownloaded(String filePath);

    void errorOccoured(String exception);
}
