/*
 * Response wrapper holding a list of video entries. The list starts null and is replaced whole by
 * its setter.
 */
package com.branevia.classmate.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FunZoneModel extends IModel implements Serializable{
    private ArrayList<DIYVideosModel> DIYVideos;

    public ArrayList<DIYVideosModel> getDIYVideos() {
        return DIYVideos;
    }

    public void setDIYVideos(ArrayList<DIYVideosModel> diyVideos) {
        DIYVideos = diyVideos;
    }
}
