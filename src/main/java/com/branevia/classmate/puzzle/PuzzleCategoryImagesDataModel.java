/*
 * Gson-mapped model for the puzzle category-images response: a list of categories, each holding
 * its own list of images. PuzzleGridActivity takes the parsed model, joins every category's Images
 * list into one flat list of PuzzleImagesHolder, and hands that list to the grid adapter and to
 * the local image table. Each field is bound to its JSON key by @SerializedName, so the annotation
 * strings must match the server keys even if the Java names change. Both lists start as empty
 * ArrayLists, so a fresh object returns an empty list, not null, until a setter replaces it.
 */
package com.branevia.classmate.puzzle;

import com.google.gson.annotations.SerializedName;
import com.branevia.classmate.models.IModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PuzzleCategoryImagesDataModel extends IModel implements Serializable {

 /**
  * Top-level categories of the response; PuzzleGridActivity walks them in order to build its flat
  * image list.
  */
 @SerializedName("Categories")
 private ArrayList<PuzzleCategoriesHolder> Categories=new ArrayList<>();

 public ArrayList<PuzzleCategoriesHolder> getCategories() {
  return Categories;
 }

 public void setCategories(ArrayList<PuzzleCategoriesHolder> categories) {
  Categories = categories;
 }

 /**
  * One category: its metadata plus the images that belong to it.
  */
 public static class PuzzleCategoriesHolder extends IModel implements Serializable {

  @SerializedName("ModifiedDate")
  private String ModifiedDate;

  @SerializedName("ID")
  private String ID;

  @SerializedName("Title")
  private String Title;

  @SerializedName("Description")
  private String Description;

  /**
   * A primitive int, so an object whose value was never set reads 0, not null.
   */
  @SerializedName("DisplayOrder")
  private int DisplayOrder;

  @SerializedName("ThumbnailPath")
  private String ThumbnailPath;

  /**
   * The category's images; the activity appends each category's list in turn, so the grid shows
   * the first category's images first.
   */
  @SerializedName("Images")
  private ArrayList<PuzzleImagesHolder> Images=new ArrayList<>();

  public String getModifiedDate() {
   return ModifiedDate;
  }

  public void setModifiedDate(String modifiedDate) {
   ModifiedDate = modifiedDate;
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

  public String getDescription() {
   return Description;
  }

  public void setDescription(String description) {
   Description = description;
  }

  public int getDisplayOrder() {
   return DisplayOrder;
  }

  public void setDisplayOrder(int displayOrder) {
   DisplayOrder = displayOrder;
  }

  public String getThumbnailPath() {
   return ThumbnailPath;
  }

  public void setThumbnailPath(String thumbnailPath) {
   ThumbnailPath = thumbnailPath;
  }

  public ArrayList<PuzzleImagesHolder> getImages() {
   return Images;
  }

  /**
   * Replaces the list reference outright, so a caller holding the old list no longer sees this
   * category's images.
   */
  public void setImages(ArrayList<PuzzleImagesHolder> images) {
   Images = images;
  }
 }


 /**
  * One puzzle image. ImagePath is both the address loaded into a grid cell and the key looked up
  * in the image loader's disk cache before a puzzle opens. ID is the key the local image table
  * uses to choose between update and insert.
  */
 public static class PuzzleImagesHolder extends IModel implements Serializable {

  @SerializedName("ModifiedDate")
  private String ModifiedDate;

  @SerializedName("ID")
  private String ID;

  @SerializedName("TrackerID")
  private String TrackerID;

  @SerializedName("Title")
  private String Title;

  @SerializedName("Description")
  private String Description;

  @SerializedName("ImagePath")
  private String ImagePath;

  /**
   * Primitive int like the category's DisplayOrder, so it defaults to 0 when never set.
   */
  @SerializedName("DisplayOrder")
  private int DisplayOrder;

  public String getModifiedDate() {
   return ModifiedDate;
  }

  public void setModifiedDate(String modifiedDate) {
   ModifiedDate = modifiedDate;
  }

  public String getID() {
   return ID;
  }

  public void setID(String ID) {
   this.ID = ID;
  }

  public String getTrackerID() {
   return TrackerID;
  }

  public void setTrackerID(String trackerID) {
   TrackerID = trackerID;
  }

  public String getTitle() {
   return Title;
  }

  public void setTitle(String title) {
   Title = title;
  }

  public String getDescription() {
   return Description;
  }

  public void setDescription(String description) {
   Description = description;
  }

  public String getImagePath() {
   return ImagePath;
  }

  public void setImagePath(String imagePath) {
   ImagePath = imagePath;
  }

  public int getDisplayOrder() {
   return DisplayOrder;
  }

  public void setDisplayOrder(int displayOrder) {
   DisplayOrder = displayOrder;
  }
 }
}
