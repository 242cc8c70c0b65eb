/*
 * Holds one question's result-analysis data as sixteen String fields: question text, options a to
 * d, attempt and correct values, question type, answer and chapter ids, totals given, correct,
 * wrong and unanswered, correct_ans and ansewer. Nothing is computed here, so the totals are never
 * checked against each other, and whatever the caller passes comes back unchanged. It is filled
 * either by the sixteen-argument constructor or through setters on an empty instance.
 */
package com.learning.quiz.model;

public class ResultanalysisModel {

    /**
     * Leaves all sixteen fields null, so code that formats these Strings must set them first or
     * handle null.
     */
    public ResultanalysisModel() {
    }

    /**
     * total_correct is declared last, but the constructor takes it as its twelfth argument, right
     * after total_given, so field order and parameter order differ.
     */
    private String question,a,b,c,d,attempt,correct,question_type,answer_id,chapter_id,
            total_given,total_wrong,total_unaswered,correct_ans,ansewer,total_correct;

    /**
     * The parameter order is question, a to d, attempt, correct, question_type, answer_id,
     * chapter_id, total_given, total_correct, total_wrong, total_unaswered, correct_ans, ansewer.
     * Because all are String, passing total_wrong where total_correct belongs compiles without
     * warning.
     */
    public ResultanalysisModel(String question, String a, String b, String c, String d, String attempt, String correct, String question_type, String answer_id, String chapter_id, String total_given, String total_correct, String total_wrong, String total_unaswered, String correct_ans, String ansewer) {
        this.question = question;
        this.a = a;

        this.b = b;
        this.c = c;
        this.d = d;
        this.attempt = attempt;
        this.correct = correct;
        this.question_type = question_type;
        this.answer_id = answer_id;
        this.chapter_id = chapter_id;
        this.total_given = total_given;

        this.total_wrong = total_wrong;
        this.total_unaswered = total_unaswered;
        this.correct_ans = correct_ans;
        this.ansewer = ansewer;
        // Each parameter is stored exactly once, so assigning total_correct last has no effect on
        // the result.
        this.total_correct = total_correct;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getAttempt() {
        return attempt;
    }

    public void setAttempt(String attempt) {
        this.attempt = attempt;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getTotal_given() {
        return total_given;
    }

    public void setTotal_given(String total_given) {
        this.total_given = total_given;
    }

    public String getTotal_wrong() {
        return total_wrong;
    }

    public void setTotal_wrong(String total_wrong) {
        this.total_wrong = total_wrong;
    }

    public String getTotal_unaswered() {
        return total_unaswered;
    }

    public void setTotal_unaswered(String total_unaswered) {
        this.total_unaswered = total_unaswered;
    }

    public String getCorrect_ans() {
        return correct_ans;
    }

    public void setCorrect_ans(String correct_ans) {
        this.correct_ans = correct_ans;
    }

    /**
     * ansewer and total_unaswered keep these spellings in their accessors, and ansewer is a
     * separate field from correct_ans.
     */
    public String getAnsewer() {
        return ansewer;
    }

    public void setAnsewer(String ansewer) {
        this.ansewer = ansewer;
    }

    public String getTotal_correct() {
        return total_correct;
    }

    public void setTotal_correct(String total_correct) {
        this.total_correct = total_correct;
    }
}
