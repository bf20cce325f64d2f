package es.sydenor.app.model;

/**
 * One answer to send: the question id and the answer text.
 */
public class OptionSurvey {

    private String id;
    private String answer;

    public OptionSurvey() {
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Callers send a list of these as its toString with every single quote turned into a double
     * quote, so this prints a JSON object with single quotes. Quotes inside the values are not
     * escaped.
     */
    @Override
    public String toString() {
        return "{" +
                "'id':'" + id + '\'' +
                ",'answer':'" + answer + '\'' +
                '}';
    }
}
