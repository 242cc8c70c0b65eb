/*
 * Mutable holder for one chapter entry: String id, chpaterName, icon, flipBook and allowed values
 * plus an int percentage. It is filled by the six-argument constructor, or built empty and filled
 * by setters.
 */
package com.learning.quiz.model;

public class ChapterModel {
    public ChapterModel() {

    }

    /**
     * The chpaterName spelling is repeated in its getter and setter, so renaming only the field
     * would leave callers' accessor names unchanged.
     */
    private String chapterID, chpaterName, icon;
    private String flipBook;
    /**
     * percentage is the only int, so an empty instance reports 0 and an unset value cannot be told
     * apart from a real zero.
     */
    private int  percentage;
    /**
     * allowed is a String, not a boolean, and holds whatever text the caller stores.
     */
    private String allowed;

    public ChapterModel(String chapterID, String chpaterName, String icon, String flipBook, int percentage, String allowed) {
        this.chapterID = chapterID;
        this.chpaterName = chpaterName;
        this.icon = icon;
        this.flipBook = flipBook;
        this.percentage = percentage;
        this.allowed = allowed;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChpaterName() {
        return chpaterName;
    }

    public void setChpaterName(String chpaterName) {
        this.chpaterName = chpaterName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFlipBook() {
        return flipBook;
    }

    public void setFlipBook(String flipBook) {
        this.flipBook = flipBook;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getAllowed() {
        return allowed;
    }

    public void setAllowed(String allowed) {
        this.allowed = allowed;
    }
}
