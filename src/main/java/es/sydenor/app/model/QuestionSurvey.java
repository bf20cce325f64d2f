/*
 * Models one survey question: its id, title and type, the list of possible answers, and the chosen
 * answer in my_answer. The only constructor takes all five values, so no empty instance can be
 * created. The answers list is shared by reference with whoever passed it in or reads it back, so
 * changes made through either side are seen by both.
 */
package es.sydenor.app.model;

import java.util.ArrayList;

public class QuestionSurvey {

    private String id;
    private String title;
    private String type;
    private ArrayList<String> mAnswers;
    private String my_answer;

    public QuestionSurvey(String id, String title, String type, ArrayList<String> mAnswers, String my_answer) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.mAnswers = mAnswers;
        this.my_answer = my_answer;
    }

    public String getId() {
        return id;
    }

    public String getMy_answer() {
        return my_answer;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getmAnswers() {
        return mAnswers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMy_answer(String my_answer) {
        this.my_answer = my_answer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmAnswers(ArrayList<String> mAnswers) {
        this.mAnswers = mAnswers;
    }

    @Override
    public String toString() {
        // The label printed here is QuestionSafari, not the class name, which matters when
        // searching logs for these objects.
        return "QuestionSafari{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", mAnswers=" + mAnswers +
                ", my_answer='" + my_answer + '\'' +
                '}';
    }
}
