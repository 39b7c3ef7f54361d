package com.zaltero.mobile.ofd.lite.module.mine.Bean;

/**
 * A feedback question type and whether the user picked it.
 */
public class QuestionStyleBean {

    public String question;
    public boolean selected;

    public String getQuestion() {
        return question;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
