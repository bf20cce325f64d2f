package es.sydenor.app.model;

/**
 * A question with its answer. opened is list state (whether the answer is shown), not server data.
 */
public class Faq {

    private String id;
    private String question;
    private String answer;
    private boolean opened;

    public Faq(String id, String question, String answer, boolean opened) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.opened = opened;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
