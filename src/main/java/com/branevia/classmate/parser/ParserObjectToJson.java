package com.branevia.classmate.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branevia.classmate.models.SingleExam;

import java.lang.reflect.Type;
import java.util.ArrayList;

/*
This class is used for converting a list of model objects to a JSON String and back
 */
public class ParserObjectToJson {

    /*
    Serialises the given list to a JSON String
    */
    public static String getJsonString(ArrayList objectList) {
        // The list is raw, so Gson serialises each element by its runtime class.
        return new Gson().toJson(objectList);
    }


    /*
    Deserialises the JSON String into a list of the named type; returns null for unknown types
    */
    public static ArrayList getListObject(String objectJsonString, String objectTypeName) {
        Type listType;
        ArrayList targetList = null;

        // Only "SingleExam" is recognised. Any other name returns null without parsing, and JSON
        // text "null" also returns null.
        switch (objectTypeName) {
            case "SingleExam":
                listType = new TypeToken<ArrayList<SingleExam>>() {
                }.getType();
                targetList = new Gson().fromJson(objectJsonString, listType);
        }

        return targetList;

    }

}
