/*
 * Mutable holder for one answer record: an answer string, a question id, three int fields
 * (position, correct, attempt) and the a_o to d_o, correct_ans_o and a_r to d_r strings, which
 * share names with QuestationModel's fields. It is either built empty and filled through setters,
 * or filled at once by the fourteen-argument constructor. No method validates or derives anything,
 * so each getter returns what was last stored.
 */
package com.learning.quiz.model;

public class AnswerModel {

    /**
     * Leaves every String field null and every int field 0 until the setters run.
     */
    public AnswerModel() {

    }
    private String answer;
    private String questionId;
    /**
     * position, correct and attempt are ints, while ResultanalysisModel keeps attempt and correct
     * as Strings, so copying between the two needs explicit parsing.
     */
    private int position;
    private int correct;
    private int attempt;
    /**
     * These names match QuestationModel's a_o to correct_ans_o, but nothing links the two classes,
     * so callers must copy the values themselves.
     */
    private String a_o,b_o,c_o,d_o,correct_ans_o;
    private String a_r,b_r,c_r,d_r;

    /**
     * Twelve of the fourteen parameters are String, so swapping two of them compiles without
     * warning. The order is answer, questionId, the three ints, the four _o strings,
     * correct_ans_o, then the four _r strings.
     */
    public AnswerModel(String answer, String questionId, int position, int correct, int attempt, String a_o, String b_o, String c_o, String d_o, String correct_ans_o, String a_r, String b_r, String c_r, String d_r) {
        this.answer = answer;
        this.questionId = questionId;
        this.position = position;
        this.correct = correct;
        this.attempt = attempt;
        this.a_o = a_o;

        this.b_o = b_o;
        this.c_o = c_o;
        this.d_o = d_o;
        this.correct_ans_o = correct_ans_o;
        this.a_r = a_r;
        this.b_r = b_r;
        this.c_r = c_r;
        this.d_r = d_r;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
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
