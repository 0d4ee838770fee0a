/*
 * Holds the AI book-list page settings as a plain bean.
 */
package com.selmero.reader.bookstore.model;

import java.util.List;

/**
 * Settings of the AI book-list page: {"defaultPrompts": hint text, "randomQuestion": [suggested
 * questions]}.
 */
public class AiBooklistConfigInfo {
    private String defaultPrompts;
    /**
     * randomQuestion is null until set, and the getter hands out the list itself, so callers need
     * a null check and any change they make alters this object.
     */
    private List<String> randomQuestion;

    public String getDefaultPrompts() {
        return defaultPrompts;
    }

    public void setDefaultPrompts(String defaultPrompts) {
        this.defaultPrompts = defaultPrompts;
    }

    public List<String> getRandomQuestion() {
        return randomQuestion;
    }

    public void setRandomQuestion(List<String> randomQuestion) {
        this.randomQuestion = randomQuestion;
    }
}
