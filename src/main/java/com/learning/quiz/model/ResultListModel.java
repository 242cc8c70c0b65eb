/*
 * Holds one row of a results list: an id, the counts of questions, correct answers and unanswered
 * questions, a percentage, a date, and standard, subject and chapter labels. All nine values are
 * Strings, so numbers and the date arrive and leave in whatever text form the caller supplies. No
 * method parses, checks or computes them; for example, the percentage is never derived from the
 * counts. Instances are built empty and filled by setters, or filled at once by the constructor
 * placed after the accessors.
 */
package com.learning.quiz.model;

public class ResultListModel {

    /**
     * An empty instance returns null from each getter until that field's setter is called.
     */
    public ResultListModel() {}

    /**
     * The spellings prercentage and standared carry into the accessors, so callers must use
     * getPrercentage and getStandared.
     */
    private String id,number_of_questions,number_of_correct_ans,number_of_unanswered,prercentage,result_date,
            standared,subject,chapter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber_of_questions() {
        return number_of_questions;
    }

    public void setNumber_of_questions(String number_of_questions) {
        this.number_of_questions = number_of_questions;
    }

    public String getNumber_of_correct_ans() {
        return number_of_correct_ans;
    }

    public void setNumber_of_correct_ans(String number_of_correct_ans) {
        this.number_of_correct_ans = number_of_correct_ans;
    }

    public String getNumber_of_unanswered() {
        return number_of_unanswered;
    }

    public void setNumber_of_unanswered(String number_of_unanswered) {
        this.number_of_unanswered = number_of_unanswered;
    }

    public String getPrercentage() {
        return prercentage;
    }

    public void setPrercentage(String prercentage) {
        this.prercentage = prercentage;
    }

    public String getResult_date() {
        return result_date;
    }

    public void setResult_date(String result_date) {
        this.result_date = result_date;
    }

    public String getStandared() {
        return standared;
    }

    public void setStandared(String standared) {
        this.standared = standared;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }


    /**
     * All nine parameters are String, so the compiler cannot catch swapped arguments. The order is
     * id, the three counts, percentage, date, then standard, subject and chapter.
     */
    public ResultListModel( String id, String number_of_questions, String number_of_correct_ans, String number_of_unanswered, String prercentage, String result_date, String standared, String subject, String chapter) {
        this.id = id;
        this.number_of_questions = number_of_questions;
        this.number_of_correct_ans = number_of_correct_ans;
        this.number_of_unanswered = number_of_unanswered;
        this.prercentage = prercentage;
        this.result_date = result_date;
        this.standared = standared;
        this.subject = subject;
        this.chapter = chapter;
    }
}
