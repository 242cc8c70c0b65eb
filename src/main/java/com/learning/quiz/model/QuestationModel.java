/*
 * Holds one question, built either empty or straight from an org.json JSONObject whose keys are
 * copied one by one through the setters. Besides the board, medium, standard, subject and chapter
 * ids, it stores the question text, options A to D, correct_ans, question_type and the a_o to d_o,
 * correct_ans_o and a_r to d_r strings. Getters return the stored value unchanged. Nothing is
 * validated, so a missing key yields optString's default rather than an error.
 */
package com.learning.quiz.model;

import org.json.JSONObject;

/**
 * Model for Question instance
 */
public class QuestationModel {

    /**
     * question_id is public while every other field is private, so it can be changed without the
     * setter; both routes write the same field.
     */
    public String question_id;
    /**
     * Every field stays null after the no-argument constructor, whereas the JSON constructor sets
     * each one to a value or optString's default.
     */
    private String board_id,medium_id,
            standard_id,subject_id,chapter_id,question,A,B,
            C,D,correct_ans,question_type,a_o,a_r,b_o,b_r,c_o,c_r,d_o,d_r,correct_ans_o;
    public QuestationModel(){

    }

    /**
     * Every key is read with optString, so a missing key never throws, but a null json argument
     * throws NullPointerException at the first call. A non-string value is stored in its string
     * form.
     */
    public QuestationModel(JSONObject json ) {
        setQuestion_id(json.optString("question_id"));
        setBoard_id(json.optString("board_id"));
        setMedium_id(json.optString("medium_id"));
        setStandard_id(json.optString("standard_id"));
        setSubject_id(json.optString("subject_id"));
        setChapter_id(json.optString("chapter_id"));
        setQuestion(json.optString("question"));
        setA(json.optString("A"));
        setB(json.optString("B"));
        setC(json.optString("C"));
        setD(json.optString("D"));
        setCorrect_ans(json.optString("correct_ans"));
        setQuestion_type(json.optString("question_type"));

        // org.json key lookups are case-sensitive, so A_O fills a_o while A fills the field A; a
        // payload spelling the key in lower case would leave this field at the default.
        setA_o(json.optString("A_O"));
        setB_o(json.optString("B_O"));
        setC_o(json.optString("C_O"));
        setD_o(json.optString("D_O"));
        // The key is correct_ans_O, with only the final letter in upper case, unlike correct_ans
        // read above; each key must match the payload exactly.
        setCorrect_ans_o(json.optString("correct_ans_O"));

        // The _r fields use the same upper-case pattern, A_R to D_R, and no correct_ans_R key is
        // read.
        setA_r(json.optString("A_R"));
        setB_r(json.optString("B_R"));
        setC_r(json.optString("C_R"));
        setD_r(json.optString("D_R"));
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public String getMedium_id() {
        return medium_id;
    }

    public void setMedium_id(String medium_id) {
        this.medium_id = medium_id;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(String standard_id) {
        this.standard_id = standard_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getA() {
        return A;
    }

    /**
     * The field A and the parameter a differ only in case, so no this. is needed; the same holds
     * for B, C and D.
     */
    public void setA(String a) {
        A = a;
    }

    public String getB() {
        return B;
    }

    public void setB(String b) {
        B = b;
    }

    public String getC() {
        return C;
    }

    public void setC(String c) {
        C = c;
    }

    public String getD() {
        return D;
    }

    public void setD(String d) {
        D = d;
    }

    public String getCorrect_ans() {
        return correct_ans;
    }

    public void setCorrect_ans(String correct_ans) {
        this.correct_ans = correct_ans;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getA_o() {
        return a_o;
    }

    public void setA_o(String a_o) {
        this.a_o = a_o;
    }

    public String getB_o() {
        return b_o;
    }

    public void setB_o(String b_o) {
        this.b_o = b_o;
    }

    public String getC_o() {
        return c_o;
    }

    public void setC_o(String c_o) {
        this.c_o = c_o;
    }

    public String getD_o() {
        return d_o;
    }

    public void setD_o(String d_o) {
        this.d_o = d_o;
    }

    public String getCorrect_ans_o() {
        return correct_ans_o;
    }

    public void setCorrect_ans_o(String correct_ans_o) {
        this.correct_ans_o = correct_ans_o;
    }

    public String getA_r() {
        return a_r;
    }

    public void setA_r(String a_r) {
        this.a_r = a_r;
    }

    public String getB_r() {
        return b_r;
    }

    public void setB_r(String b_r) {
        this.b_r = b_r;
    }

    public String getC_r() {
        return c_r;
    }

    public void setC_r(String c_r) {
        this.c_r = c_r;
    }

    public String getD_r() {
        return d_r;
    }

    public void setD_r(String d_r) {
        this.d_r = d_r;
    }

}
