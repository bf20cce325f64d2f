package es.sydenor.app.core.training.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import com.j256.ormlite.stmt.DeleteBuilder;

import es.sydenor.app.model.OptionSurvey;
import es.sydenor.app.model.QuestionSurvey;
import es.sydenor.app.model.Training;
import es.sydenor.app.model.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class TrainingQuestionnaireActivity extends Activity {
    @BindView(R.id.image_background_headbar) public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.layout_content_headbar_background) public RelativeLayout mLayoutParentHeadbar;
    @BindView(R.id.layout_questions) public LinearLayout mLayoutQuestions;
    @BindView(R.id.btn_finish) public Button mButtonFinish;
    @BindView(R.id.title_category) public TextView mTitleCategory;
    @BindView(R.id.text_title) public TextView mTextTitle;
    @BindView(R.id.text_start_at) public TextView mTextStartAt;
    public HashMap<String, Boolean> answerChecked = new HashMap<>();
    public HashMap<String, String> answers = new HashMap<>();
    public ArrayList<QuestionSurvey> questions = new ArrayList<>();
    public ProgressDialog progressDialog;
    public Training training;
    public User user;

    @OnClick(R.id.btn_back) public void goBack(View view) {
        finish();
    }

    /**
     * Runs from the finish button. Nothing is sent unless there is a connection and every question
     * has a non-empty answer.
     */
    @OnClick(R.id.btn_finish) public void sendTraining(View view) {
        // Extra guard against repeated taps. The binding's debouncing listener already drops rapid
        // repeated clicks.
        CommonUtils.ClickGuard.debounceClick(view);

        /* Check connection */
        if(CommonUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.training_send));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // This local list hides the answers field. It holds one id/answer pair per question,
            // in question order.
            ArrayList<OptionSurvey> answers = new ArrayList();

            boolean isCompleted = true;

            // Stops at the first unanswered question. That question's pair is still added, but
            // nothing is sent when any question is pending.
            for (int i = 0; i < questions.size(); i++){
                QuestionSurvey question = questions.get(i);

                OptionSurvey optionSurvey = new OptionSurvey();
                optionSurvey.setId(question.getId());
                optionSurvey.setAnswer(question.getMy_answer().trim().replace("'", "\\u0027"));
                answers.add(optionSurvey);

                // A question counts as pending only when its stored answer is exactly empty. A
                // multiple-choice question with every box unticked is stored as "", so it counts
                // as pending.
                if (question.getMy_answer().equals("")){
                    isCompleted = false;
                    break;
                }
            }

            if (isCompleted){
                // The list's toString output is the request payload. Every single quote in it is
                // turned into a double quote before sending.
                String list_answers = answers.toString();
                list_answers = list_answers.replace("'", "\"");

                ApiClient.getService(getApplicationContext()).sendTraining(user.getToken(), training.getId(), list_answers, new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        String body = CommonUtils.readTypedInput(result.getBody());

                        try {
                            JSONObject json = new JSONObject(body);
                            // The server reports success through a "status" field in the body,
                            // compared as the string "200", not through the HTTP code.
                            if (json.getString("status").equals("200")) {
                                CommonUtils.showResultDialog(TrainingQuestionnaireActivity.this, getApplicationContext(), getString(R.string.training_send_success), getString(R.string.success_save_information));

                                // The locally stored training row is deleted by id only after the
                                // server accepted the answers. A database failure is only logged,
                                // and the success dialog is already shown.
                                try {
                                    DeleteBuilder<Training, Integer> deleteBuilder = CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao().deleteBuilder();
                                    deleteBuilder.where().eq("id", training.getId());
                                    deleteBuilder.delete();
                                }catch (SQLException e){
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The dialog is dismissed whether or not the body parsed, so a malformed
                        // reply still releases the screen.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only 500 and 403 get a reaction. Any other status, or a failure with no
                        // response at all, just closes the progress dialog.
                        if (error != null && error.getResponse() != null) {
                            if (error.getResponse().getStatus() == 500) {
                                CommonUtils.showErrorDialog(TrainingQuestionnaireActivity.this, getApplicationContext(), getResources().getString(R.string.training_send_error));
                            } else if (error.getResponse().getStatus() == 403) {
                                // 403 means the saved token is no longer accepted, so the session
                                // is ended.
                                CommonUtils.logout(TrainingQuestionnaireActivity.this);
                            }
                        }

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }else{
                // The dialog was shown before the check, so it must be closed before the
                // pending-questions error appears.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                CommonUtils.showErrorDialog(TrainingQuestionnaireActivity.this, getApplicationContext(), getString(R.string.training_send_questions_pending));
            }
        }else {
            CommonUtils.showErrorSnackbar(TrainingQuestionnaireActivity.this, getResources().getString(R.string.internet_required));
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump takes part in inflating this screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_questionnaire);
        ButterKnife.bind(this);

        // Must exist before loadTraining, because loadQuestions shows this dialog straight away.
        progressDialog = new ProgressDialog(this);
        loadTraining();
    }

    public final void loadTraining(){
        // Loaded first because loadQuestions and sendTraining both need the user's token.
        user = CommonUtils.getSavedUser(getApplicationContext());

        /* Layout */
        mLayoutParentHeadbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mImageBackgroundHeadbar.setImageResource(R.drawable.headbar_positive);
        mButtonFinish.setBackground(getResources().getDrawable(R.drawable.style_background_button_positive));
        mTitleCategory.setText(getString(R.string.training));
        mTitleCategory.setTextColor(getResources().getColor(R.color.positive_dark));

        /* Parse data */
        String data = getIntent().getStringExtra("json_training");
        Gson serializer = new Gson();
        training = serializer.fromJson(data, Training.class);

        // With no parsable training in the "json_training" extra, the header stays empty and no
        // questions are requested.
        if(training != null) {
            /* Render */
            mTextTitle.setText(training.getTitle());
            mTextStartAt.setText(CommonUtils.formatDisplayDate(training.getSent_at(), true, true));

            /* Load questions */
            loadQuestions();
        }
    }

    /**
     * With no connection the screen shows an error and closes, since it cannot work without the
     * question list.
     */
    public final void loadQuestions(){
        /* Check connection */
        if(CommonUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.loading_questions));
            progressDialog.setCancelable(false);
            progressDialog.show();

            /* Call API */
            ApiClient.getService(getApplicationContext()).getQuestions(user.getToken(), training.getId(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    String body = CommonUtils.readTypedInput(result.getBody());

                    try {
                        JSONObject jsonResponse = new JSONObject(body);
                        if(jsonResponse.getString("status").equals("200")){
                            // Replaces the whole list, so a reload never duplicates questions.
                            questions.clear();
                            questions = new ArrayList<QuestionSurvey>();

                            JSONArray object = jsonResponse.getJSONArray("result");

                            for(int i = 0; i < object.length(); i++){
                                JSONObject question = object.getJSONObject(i);

                                String id = question.getString("id");
                                String title = question.getString("title");
                                String type = question.getString("type");
                                // Every question starts unanswered. Earlier answers are not
                                // restored from the server.
                                String my_answer = "";
                                ArrayList<String> answers = new ArrayList<>();

                                // Options come from the keys answer_1 to answer_10. optString
                                // gives "" for a missing key, so reading stops at the first gap.
                                // Example: answer_1, answer_2 and answer_4 present gives two
                                // options.
                                for(int j = 1; j <= 10; j++){
                                    String answer = question.optString("answer_" + j);
                                    if(!answer.equals("")){
                                        answers.add(answer);
                                    }else{
                                        break;
                                    }
                                }

                                QuestionSurvey questionSurvey = new QuestionSurvey(id, title, type, answers, my_answer);
                                // The answered flag starts false for each id and is flipped by the
                                // input listeners in renderQuestions.
                                answerChecked.put(id, false);
                                questions.add(questionSurvey);
                            }

                            /* Render questions */
                            renderQuestions(questions);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if(error != null && error.getResponse() != null) {
                        if(error.getResponse().getStatus() == 403){
                            // Not authorized
                            CommonUtils.logout(TrainingQuestionnaireActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            CommonUtils.showErrorDialog(TrainingQuestionnaireActivity.this, getApplicationContext(), getResources().getString(R.string.error_generic));
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }else{
            // Show error dialog
            CommonUtils.showErrorDialogAndFinish(TrainingQuestionnaireActivity.this, getApplicationContext(), getString(R.string.internet_required));
        }
    }

    public final void renderQuestions(List<QuestionSurvey> questions){
        // Clears earlier rows so a re-render does not stack duplicates.
        mLayoutQuestions.removeAllViews();
        if(questions != null && questions.size() > 0){
            mButtonFinish.setVisibility(View.VISIBLE);
        }

        for(int i = 0; i < questions.size(); i++){
            LinearLayout layout = null;
            QuestionSurvey question = questions.get(i);

            switch (question.getType()){
                case "select": {
                    // Single-choice question. Button ids are the 0-based option index, so they are
                    // unique only within this group.
                    layout = (LinearLayout) getLayoutInflater().inflate(R.layout.elem_form_radio, null);

                    TextView title = layout.findViewById(R.id.question_title);
                    title.setText(question.getTitle());

                    RadioGroup group = layout.findViewById(R.id.radio_group);

                    ArrayList<String> answers = question.getmAnswers();
                    boolean isChecked = false;

                    for (int j = 0; j < answers.size(); j++) {
                        final RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.item_radio_training, null);
                        radioButton.setText(answers.get(j));
                        radioButton.setId(j);

                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (radioButton.isChecked()) {
                                    question.setMy_answer(radioButton.getText().toString());
                                    TrainingQuestionnaireActivity.this.answers.put(question.getId(), radioButton.getText().toString());
                                    answerChecked.put(question.getId(), true);
                                }
                            }
                        });

                        // Pre-checks the option matching a stored answer. Once a match is found,
                        // isChecked stops later options from resetting the map entry. Example:
                        // options A, B, C with answer B: A writes "", B writes B, C leaves B.
                        if (question.getMy_answer().equals(answers.get(j))) {
                            radioButton.setChecked(true);
                            question.setMy_answer(radioButton.getText().toString());
                            this.answers.put(question.getId(), radioButton.getText().toString());
                            answerChecked.put(question.getId(), true);
                            isChecked = true;
                        }else if(!isChecked){
                            this.answers.put(question.getId(), "");
                            answerChecked.put(question.getId(), false);
                        }

                        group.addView(radioButton);
                    }

                    break;
                }
                case "score": {
                    layout = (LinearLayout) getLayoutInflater().inflate(R.layout.elem_form_scoring, null);

                    TextView title = layout.findViewById(R.id.question_title);
                    title.setText(question.getTitle());

                    RatingBar score = layout.findViewById(R.id.rating_bar_score);

                    // Computes the rating from the touch position instead of the bar's own drag
                    // handling. Returning true consumes every touch event. Example: touch at 50%
                    // of the width gives (int)(0.5 × 5) + 1 = 3.
                    score.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int progress = (int) ((event.getX()/ v.getWidth()) * 5) + 1;
                            ((RatingBar) v).setRating(progress);
                            // Stores the rating as read back from the bar, so any limit the bar
                            // applies to the value is kept in the stored answer.
                            answers.put(question.getId(), String.valueOf((int) ((RatingBar) v).getRating()));
                            answerChecked.put(question.getId(), true);
                            question.setMy_answer(String.valueOf((int) ((RatingBar) v).getRating()));
                            return true;
                        }
                    });

                    break;
                }
                // Reuses the radio layout but fills its layout_options container with checkboxes.
                // A question may have several selections.
                case "multiple": {
                    layout = (LinearLayout) getLayoutInflater().inflate(R.layout.elem_form_radio, null);

                    TextView title = layout.findViewById(R.id.question_title);
                    title.setText(question.getTitle());

                    LinearLayout group = layout.findViewById(R.id.layout_options);

                    ArrayList<String> answers = question.getmAnswers();
                    // Selection state lives only in this list, created anew on each render.
                    // Previously stored answers are not re-ticked.
                    final ArrayList<String> answers_selected = new ArrayList<>();

                    for (int j = 0; j < answers.size(); j++) {
                        final CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.item_check_training, null);
                        checkBox.setText(answers.get(j));
                        checkBox.setId(j);
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(checkBox.isChecked()){
                                    answers_selected.add(checkBox.getText().toString());

                                    // The stored answer is the list's toString, for example "[A,
                                    // B]". The answers map keeps only the last ticked option's
                                    // text.
                                    question.setMy_answer(answers_selected.toString());
                                    TrainingQuestionnaireActivity.this.answers.put(question.getId(), checkBox.getText().toString());
                                    answerChecked.put(question.getId(), true);
                                }else{
                                    answers_selected.remove(checkBox.getText().toString());
                                    // Unticking the last option stores "", which sendTraining
                                    // treats as unanswered.
                                    question.setMy_answer(answers_selected.isEmpty() ? "" : answers_selected.toString());
                                }
                            }
                        });

                        group.addView(checkBox);
                    }

                    break;
                }
                case "text": {
                    layout = (LinearLayout) getLayoutInflater().inflate(R.layout.elem_form_textview, null);

                    final TextView title = layout.findViewById(R.id.question_title);
                    title.setText(question.getTitle());
                    EditText text = layout.findViewById(R.id.text_edit);
                    // Every edit updates the stored answer. An empty field clears the answered
                    // flag.
                    text.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            question.setMy_answer(s.toString());

                            if(s.length() > 0){
                                answers.put(question.getId(), s.toString());
                                answerChecked.put(question.getId(), true);
                            }else{
                                answers.put(question.getId(), "");
                                answerChecked.put(question.getId(), false);
                            }
                        }
                    });

                    title.setText(question.getTitle());

                    // The watcher is attached before this setText, so restoring text fills the
                    // maps the same way typing does.
                    if(!question.getMy_answer().equals("")){
                        text.setText(question.getMy_answer());
                    }

                    break;
                }
            }

            // A question whose type matches none of the cases above gets no row and cannot be
            // answered.
            if(layout != null){
                mLayoutQuestions.addView(layout);
            }
        }
    }
}
