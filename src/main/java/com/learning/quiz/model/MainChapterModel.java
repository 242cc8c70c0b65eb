/*
 * Holds the same name, icon, percentage and allowed data as ChapterModel, minus flipBook, with the
 * id field named strID. The two classes share no type, so converting between them means copying
 * each field.
 */
package com.learning.quiz.model;

public class MainChapterModel {
    public MainChapterModel() {

    }
    private String strID , chpaterName, icon;
    private int percentage;
    private String allowed;

    /**
     * The parameter order matches ChapterModel's except that flipBook, which sits there between
     * icon and percentage, is absent.
     */
    public MainChapterModel(String strID, String chpaterName, String icon,  int percentage, String allowed) {
        this.strID = strID;
        this.chpaterName = chpaterName;
        this.icon = icon;
        this.percentage = percentage;
        this.allowed = allowed;

    }

    public String getStrID() {
        return strID;
    }

    public void setStrID(String strID) {
        this.strID = strID;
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
