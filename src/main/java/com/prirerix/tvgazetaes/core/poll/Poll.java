/*
 * Poll as received from the backend: an id, a kind, the question text and a list of Answer
 * options. The constructor leaves answers null and answered false, and no method here changes
 * them, so they hold values only when Gson fills them during deserialization. Serializable lets a
 * Poll travel in a Bundle or Intent extra.
 */
package com.prirerix.tvgazetaes.core.poll;

import java.io.Serializable;
import java.util.List;

public class Poll implements Serializable{
    private int id;
    private String kind;
    private String question;
    private String answers;
    private boolean answered;
    private List<Answer> options;

    public Poll(int id, String kind, String question, List<Answer> options) {
        this.id = id;
        this.kind = kind;
        this.question = question;
        this.options = options;
    }

    public String getAnswers() {
        return answers;
    }

    public int getId() {
        return id;
    }

    public boolean isAnswered() {
        return answered;
    }

    public String getKind() {
        return kind;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Truncates to at most length characters. For "Which team?" (11 chars), length 5 gives
     * "Which", and length 20 gives the whole string. A negative length throws, and question must
     * not be null.
     */
    public String getQuestion(int length) {
        return  length > question.length() ? question : question.substring(0, length);
    }

    public List<Answer> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "Poll{" +
                "id=" + id +
                ", kind='" + kind + '\'' +
                ", question='" + question + '\'' +
                ", options=" + options +
                '}';
    }
}
