/*
 * Holds one Spellbee item parsed by Gson: the answer, its title, an audio path and time, origin,
 * definition and part of speech, plus its points and the level (ID, name, description, points) it
 * belongs to. The same field set repeats in SpellbeeAudioHolder, and the JSON's
 * "SpellbeeAudioActivity" array is read into a list of those holders. One response can therefore
 * carry a top-level item and a batch of further items side by side. The constructor's empty list
 * means getAudioDetails returns an empty list rather than null when the array is absent.
 */
package com.branevia.classmate.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SpellbeeAudioModel extends IModel implements Serializable {
    /**
     * Fixes the Java serialization version so that instances written by one build can still be
     * read after compatible field changes; changing it makes previously serialized objects
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("ID")
    private String ID;

    @SerializedName("Answer")
    private String Answer;

    @SerializedName("Title")
    private String Title;

    @SerializedName("AudioPath")
    private String AudioPath;

    @SerializedName("Time")
    private int Time;

    @SerializedName("Origin")
    private String Origin;

    @SerializedName("Definition")
    private String Definition;

    @SerializedName("PartOfSpeech")
    private String PartOfSpeech;
    /**
     * QuestionPoints scores this single item, while LevelPoints below is a separate value for the
     * level; neither is derived from the other here.
     */
    @SerializedName("QuestionPoints")
    private int QuestionPoints;

    @SerializedName("LevelID")
    private int LevelID;

    @SerializedName("LevelName")
    private String LevelName;

    @SerializedName("LevelDescription")
    private String LevelDescription;

    @SerializedName("LevelPoints")
    private int LevelPoints;

    /**
     * Named holderArrayList in Java but filled from the "SpellbeeAudioActivity" key, so renaming
     * the field is harmless while changing the annotation stops the array from being read.
     */
    @SerializedName("SpellbeeAudioActivity")
    private ArrayList<SpellbeeAudioHolder> holderArrayList;

    /**
     * Gson runs this no-arg constructor before filling fields, so the list stays empty, not null,
     * when the JSON omits the array; an explicit JSON null still replaces it with null.
     */
    public SpellbeeAudioModel() {
        holderArrayList = new ArrayList<>();
    }

    /**
     * Fetch the audio Details
     *
     * @return audio details holder object
     */
    public ArrayList<SpellbeeAudioHolder> getAudioDetails() {
        // Returns the field itself, so changes by the caller show up in this model and in anything
        // serialized from it later.
        return holderArrayList;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getPartOfSpeech() {
        return PartOfSpeech;
    }

    public void setPartOfSpeech(String partOfSpeech) {
        PartOfSpeech = partOfSpeech;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAudioPath() {
        return AudioPath;
    }

    public void setAudioPath(String audioPath) {
        AudioPath = audioPath;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public String getDefinition() {
        return Definition;
    }

    public void setDefinition(String definition) {
        Definition = definition;
    }

    public int getQuestionPoints() {
        return QuestionPoints;
    }

    public void setQuestionPoints(int questionPoints) {
        QuestionPoints = questionPoints;
    }

    public int getLevelID() {
        return LevelID;
    }

    public void setLevelID(int levelID) {
        LevelID = levelID;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }

    public String getLevelDescription() {
        return LevelDescription;
    }

    public void setLevelDescription(String levelDescription) {
        LevelDescription = levelDescription;
    }

    public int getLevelPoints() {
        return LevelPoints;
    }

    public void setLevelPoints(int levelPoints) {
        LevelPoints = levelPoints;
    }

    /**
     * Holder class for audio details
     */
    public static class SpellbeeAudioHolder extends IModel {
        /**
         * Each holder mirrors the outer model's keys one for one but has no list of its own, so
         * nesting stops at one level.
         */
        @SerializedName("ID")
        private String ID;

        @SerializedName("Answer")
        private String Answer;

        @SerializedName("Title")
        private String Title;

        @SerializedName("AudioPath")
        private String AudioPath;

        /**
         * Same int type as the outer Time, so values move between the two levels without
         * conversion.
         */
        @SerializedName("Time")
        private int Time;

        @SerializedName("Origin")
        private String Origin;

        @SerializedName("Definition")
        private String Definition;

        @SerializedName("PartOfSpeech")
        private String PartOfSpeech;

        @SerializedName("QuestionPoints")
        private int QuestionPoints;

        @SerializedName("LevelID")
        private int LevelID;

        @SerializedName("LevelName")
        private String LevelName;

        @SerializedName("LevelDescription")
        private String LevelDescription;

        /**
         * Like the other int fields, it stays 0 when the key is missing, since Gson leaves
         * primitives at their default.
         */
        @SerializedName("LevelPoints")
        private int LevelPoints;

        /**
         * The getters and setters below are plain field access with no validation, so any null or
         * empty text from the JSON passes through as is.
         */
        public String getAnswer() {
            return Answer;
        }

        public void setAnswer(String answer) {
            Answer = answer;
        }

        public String getPartOfSpeech() {
            return PartOfSpeech;
        }

        public void setPartOfSpeech(String partOfSpeech) {
            PartOfSpeech = partOfSpeech;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getAudioPath() {
            return AudioPath;
        }

        public void setAudioPath(String audioPath) {
            AudioPath = audioPath;
        }

        public int getTime() {
            return Time;
        }

        public void setTime(int time) {
            Time = time;
        }

        public String getOrigin() {
            return Origin;
        }

        public void setOrigin(String origin) {
            Origin = origin;
        }

        public String getDefinition() {
            return Definition;
        }

        public void setDefinition(String definition) {
            Definition = definition;
        }

        public int getQuestionPoints() {
            return QuestionPoints;
        }

        public void setQuestionPoints(int questionPoints) {
            QuestionPoints = questionPoints;
        }

        public int getLevelID() {
            return LevelID;
        }

        public void setLevelID(int levelID) {
            LevelID = levelID;
        }

        public String getLevelName() {
            return LevelName;
        }

        public void setLevelName(String levelName) {
            LevelName = levelName;
        }

        public String getLevelDescription() {
            return LevelDescription;
        }

        public void setLevelDescription(String levelDescription) {
            LevelDescription = levelDescription;
        }

        public int getLevelPoints() {
            return LevelPoints;
        }

        public void setLevelPoints(int levelPoints) {
            LevelPoints = levelPoints;
        }
    }


}
