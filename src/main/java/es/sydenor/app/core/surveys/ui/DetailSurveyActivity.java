package es.sydenor.app.core.surveys.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.j256.ormlite.stmt.DeleteBuilder;

import es.sydenor.app.R;
import es.sydenor.app.model.OptionSurvey;
import es.sydenor.app.model.QuestionSurvey;
import es.sydenor.app.model.Survey;
import es.sydenor.app.model.User;

import java.lang.reflect.Type;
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

import unnamed.AdjustEventTokens;
import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.google.gson.reflect.TypeToken;

/**
 * Shows one survey's questions, built from the server response, and posts the answers back. The
 * survey arrives as JSON in the json_survey extra.
 */
public class DetailSurveyActivity extends Activity {

    // Creamos la variable context y el progress dialog
    public Context context;
    public ProgressDialog progressDialog;

    // Componentes de la interfaz
    @BindView(R.id.text_title) public TextView mTextTitle;
    @BindView(R.id.text_start_at) public TextView mTextStartAt;
    @BindView(R.id.button_finish) public Button mButtonFinish;
    @BindView(R.id.layout_questions) public LinearLayout mLayoutQuestions;
    @BindView(R.id.text_title_category) public TextView mTitleCategory;

    // Objeto usuario
    public User user;

    // Objeto encuesta
    public Survey survey;

    // HashMap en donde guardar las respuestas
    public HashMap<String, Boolean> answerChecked = new HashMap<>();
    /**
     * answers holds the latest answer text per question id, and answerChecked whether that
     * question counts as answered. sendSurvey reads neither; it checks each question's my_answer.
     */
    public HashMap<String, String> answers = new HashMap<>();

    // Objeto pregunta
    public ArrayList<QuestionSurvey> questions = new ArrayList<>();

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_survey);
        // Injectar vistas
        ButterKnife.bind(this);

        // Crear dialogo de progreso
        progressDialog = new ProgressDialog(this);
        context = this;

        // Cargar la encuesta
        loadSurvey();
    }

    // MÉTODO QUE CARGA LA INFORMACION DE LA ENCUESTA
    public final void loadSurvey() {

        // Recuperar usuario
        user = CommonUtils.getSavedUser(getApplicationContext());

        // Cambiar encabezado
        mTitleCategory.setText(getString(R.string.survey_view_title));

        // Recuperar la encuesta
        Intent i = getIntent();
        String json_survey = i.getStringExtra("json_survey");
        Type type = new TypeToken<Survey>() {
        }.getType();
        Gson serializes = new Gson();
        // When this yields null, the title keeps its layout defaults and no questions are
        // requested.
        survey = (Survey) serializes.fromJson(json_survey, type);

        if (survey != null) {

            // Cargar encuesta
            mTextTitle.setText(survey.getTitle());
            mTextStartAt.setText(CommonUtils.formatDisplayDate(survey.getStart_at(), true, true));

            // Cargar las preguntas
            loadQuestions();

        }
    }

    // MÉTODO QUE MUESTRA LAS PREGUNTAS DE LA ENCUESTA
    public final void loadQuestions() {
        // Without a connection an error dialog is shown and the activity finishes.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

            progressDialog.setMessage(getString(R.string.loading_data));
            // Not cancelable, so the half-built screen can't be used meanwhile. Both callbacks
            // dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Llamada a la API
            ApiClient.getSurveyService(getApplicationContext()).getQuestions(user.getToken(), survey.getId(), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    // Leer la respuesta
                    String json = CommonUtils.readTypedInput(response.getBody());

                    try {

                        JSONObject json_response = new JSONObject(json);
                        String status = json_response.getString("status");

                        // org.json's getString also converts a numeric status, so 200 and "200"
                        // both match. Any other status leaves the current questions on screen.
                        if (status.equals("200")) {

                            // Borrar preguntas anteriores
                            questions.clear();
                            // A fresh list replaces the old one, and sendSurvey iterates this
                            // field.
                            questions = new ArrayList<>();

                            JSONArray new_questions = json_response.getJSONArray("result");

                            for (int i = 0; i < new_questions.length(); i++) {

                                JSONObject q = new_questions.getJSONObject(i);

                                String id = q.getString("id");
                                String title = q.getString("title");
                                String type = q.getString("type");

                                // Recuperar las opciones
                                ArrayList<String> arrayAnswers = new ArrayList<>();
                                // my_answer starts empty, so on a fresh load no option is
                                // preselected and text boxes start blank.
                                String my_answer = "";

                                // Options come from answer_1 to answer_10. optString returns ""
                                // for a missing key, so reading stops at the first gap and a
                                // question has at most ten options.
                                for (int j = 1; j <= 10; j++) {
                                    String tmp = q.optString("answer_" + j);
                                    if (tmp.equals("")) {
                                        break;
                                    } else {
                                        arrayAnswers.add(tmp);
                                    }
                                }

                                // Por defecto ninguna opción está seleccionada
                                answerChecked.put(id, false);

                                // Crear la pregunta
                                QuestionSurvey question = new QuestionSurvey(id, title, type, arrayAnswers, my_answer);
                                questions.add(question);
                            }

                            // Cargar las preguntas en la vista
                            addQuestionViews(questions);

                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged. The dialog is still dismissed below.
                        e.printStackTrace();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    if (error != null) {
                        if (error.getResponse() != null) {
                            CommonUtils.readTypedInput(error.getResponse().getBody());
                            // 403 logs the user out. Other errors only close the dialog.
                            if (error.getResponse().getStatus() == 403) {
                                CommonUtils.logout(DetailSurveyActivity.this);
                            }
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });

        } else {
            CommonUtils.showErrorDialogAndFinish(this, getApplicationContext(), getString(R.string.error_internet));
        }
    }

    // RENDERIZAR LAS PREGUNTAS EN LA VISTA
    public final void addQuestionViews(final List<QuestionSurvey> questions) {
        int i = 0;
        // Removes earlier views so a reload doesn't duplicate questions.
        mLayoutQuestions.removeAllViews();
        if (questions != null && questions.size() > 0) {
            // The finish button appears only when at least one question exists.
            mButtonFinish.setVisibility(View.VISIBLE);
        }
        for (i = 0; i < questions.size(); i++) {
            final QuestionSurvey question = questions.get(i);
            LinearLayout ll = null;


            // Types other than multiple, select, text and score get no view, but they still count
            // in sendSurvey, where their empty my_answer blocks sending.
            switch(question.getType()) {
                case "multiple":
                    ll = (LinearLayout) getLayoutInflater().inflate(R.layout.item_question_select, null);
                    TextView tv2 = ll.findViewById(R.id.text_question);
                    tv2.setText(question.getTitle());
                    LinearLayout ll2 = ll.findViewById(R.id.layout_option);
                    ArrayList<String> answerList = question.getmAnswers();
                    // One list per question, shared by its checkboxes. my_answer becomes its
                    // string form, e.g. "[Red, Blue]", and "" once everything is unchecked.
                    ArrayList<String> selectedAnswers = new ArrayList<>();
                        for (int j = 0; j < answerList.size(); j++) {
                            final CheckBox checkBox = (CheckBox ) getLayoutInflater().inflate(R.layout.item_checkbox, null);
                            checkBox.setText(answerList.get(j));
                            checkBox.setId(j);
                            checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(checkBox.isChecked())
                                    {
                                        selectedAnswers.add(checkBox.getText().toString());
                                        question.setMy_answer(selectedAnswers.toString());
                                        // answers keeps only the latest checked text, not the
                                        // whole selection.
                                        answers.put(question.getId(), checkBox.getText().toString());
                                        answerChecked.put(question.getId(), true);
                                    }
                                    else
                                    {
                                        selectedAnswers.remove(checkBox.getText().toString());
                                        question.setMy_answer(selectedAnswers.isEmpty() ? "" : selectedAnswers.toString());
                                    }
                                }
                            });
                            ll2.addView(checkBox);
                    }
                    break;
                case "select":
                    ll = (LinearLayout) getLayoutInflater().inflate(R.layout.item_question_select, null);
                    TextView tv = ll.findViewById(R.id.text_question);
                    tv.setText(question.getTitle());
                    RadioGroup rg = ll.findViewById(R.id.group);
                    ArrayList<String> answersList = question.getmAnswers();
                    // Once an option matches the stored answer, later non-matching options must
                    // not reset the maps to unanswered.
                    boolean optionConfirmed = false;
                    for (int j = 0; j < answersList.size(); j++) {

                        final RadioButton radioButton = (RadioButton)getLayoutInflater().inflate(R.layout.item_radiobutton, null);
                        radioButton.setText(answersList.get(j));
                        // The RadioGroup needs ids on its children to keep a single one checked.
                        // Ids run 0..n-1 within each group.
                        radioButton.setId(j);
                        radioButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Avisar que ha hecho clic
                                if (radioButton.isChecked()) {
                                    question.setMy_answer(radioButton.getText().toString());
                                    answers.put(question.getId(), radioButton.getText().toString());
                                    answerChecked.put(question.getId(), true);
                                }
                            }
                        });

                        // Restores an earlier choice. With my_answer "" no option matches.
                        if (question.getMy_answer().equals(answersList.get(j))) {
                            radioButton.setChecked(true);
                            question.setMy_answer(radioButton.getText().toString());
                            answers.put(question.getId(), radioButton.getText().toString());
                            answerChecked.put(question.getId(), true);
                            optionConfirmed = true;
                        } else {
                            if(!optionConfirmed) {
                                answers.put(question.getId(), "");
                                answerChecked.put(question.getId(), false);
                            }
                        }
                        rg.addView(radioButton);
                    }
                    break;
                case "text":
                    ll = (LinearLayout) getLayoutInflater().inflate(R.layout.item_question_text, null);
                    final TextView et2 = ll.findViewById(R.id.text_question);
                    et2.setText(question.getTitle());
                    final EditText mEditText = ll.findViewById(R.id.edit_text);
                    // The listener is added before the text is restored below, so that setText
                    // fires afterTextChanged and refills the maps.
                    mEditText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            question.setMy_answer(s.toString());
                            // Emptying the box marks the question unanswered again. my_answer
                            // becomes "", which blocks sending.
                            if (s.length()>0 ){

                                answers.put(question.getId(), s.toString());
                                answerChecked.put(question.getId(), true);
                            } else {
                                answers.put(question.getId(), "");
                                answerChecked.put(question.getId(), false);
                            }
                        }
                    });
                    et2.setText(question.getTitle());
                    if (!question.getMy_answer().equals("")) {
                        mEditText.setText(question.getMy_answer());
                    }
                    break;
                case "score":
                    ll = (LinearLayout) getLayoutInflater().inflate(R.layout.item_question_score, null);
                    TextView tv3 = ll.findViewById(R.id.text_question);
                    tv3.setText(question.getTitle());
                    RatingBar mRatingBar = ll.findViewById(R.id.ratingBar);
                    // Touches are handled here instead of by the bar itself. Returning true
                    // consumes every event, moves included, so each one sets the rating.
                    mRatingBar.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                    // Maps the touch x across the width to a whole rating. E.g. width 500, x 230:
                    // 230/500*5 = 2.3, cast to 2, plus 1 gives 3.
                    int mRating = (int) ((event.getX() / v.getWidth()) * 5) + 1;
                    RatingBar bar = (RatingBar) v;
                    bar.setRating(mRating);
                            // The value is read back from the bar, so whatever limit the bar puts
                            // on the rating is what gets stored.
                            answers.put(question.getId(), String.valueOf((int)bar.getRating()));
                            answerChecked.put(question.getId(), true);
                            question.setMy_answer(String.valueOf((int)bar.getRating()));
                    return true;
                        }
                    });
                    break;
            }
            if (ll != null) {
                mLayoutQuestions.addView(ll);
            }
        }
    }

    @OnClick(R.id.button_close)
    public void goBack(View view) {
        // Leaving drops every answer; nothing is stored locally.
        finish();
    }

    @OnClick(R.id.button_finish)
    public void sendSurvey(View view) {

        // Stops a double tap from sending twice.
        CommonUtils.ClickGuard.debounceClick(view);
        // Without a connection nothing is sent or shown.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

            progressDialog.setMessage(getString(R.string.survey_send));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Generamos el JSON con las respuestas
            ArrayList<OptionSurvey> listJson = new ArrayList<>();

            // Becomes false at the first question whose my_answer is empty. The loop stops there,
            // nothing is sent, and the partly built list is discarded.
            boolean completeForm = true;

            // Recorremos las preguntas generando un nuevo modelo para pasar al json
            for (int i = 0; i < questions.size(); i++) {
                QuestionSurvey tmp_question = questions.get(i);
                OptionSurvey tmp_option = new OptionSurvey();
                tmp_option.setId(tmp_question.getId());
                // The sent answer is trimmed, but the empty check below uses the untrimmed value,
                // so a text answer of only spaces counts as answered.
                tmp_option.setAnswer(tmp_question.getMy_answer().trim().replace("'", "\\u0027"));
                listJson.add(tmp_option);

                // Si la pregunta no tiene respuesta completeForm será false
                if (tmp_question.getMy_answer().equals("")) {
                    completeForm = false;
                    break;
                }
            }

            // Si completeForm es true jsonizamos las opciones
            if (completeForm) {
                // The payload is the list's string form, built from each OptionSurvey's toString,
                // with every single quote turned into a double quote. Quotes inside answer text
                // were written as JSON escapes above, so they stay part of the answer.
                String json_data = listJson.toString().replace("'", "\"");

                // Llamada a la API
                ApiClient.getSurveyService(getApplicationContext()).sendSurvey(user.getToken(), survey.getId(), json_data, new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        // Leer la respuesta
                        String json = CommonUtils.readTypedInput(response.getBody());
                        try {

                            JSONObject json_response = new JSONObject(json);
                            String status = json_response.getString("status");

                            if (status.equals("200")) {

                                //Adjust event we track when a survey is sent
                                AdjustEvent adjustEvent = new AdjustEvent(AdjustEventTokens.surveySent);
                                Adjust.trackEvent(adjustEvent);

                                // Mostrar resultado
                                CommonUtils.showResultDialog(DetailSurveyActivity.this, getApplicationContext(), getString(R.string.survey_send_ok), getString(R.string.survey_sent_ok_description));

                                // Borrar la encuesta de la bbdd
                                try {
                                    // The local survey row is deleted by id only after the server
                                    // confirms, so a failed send leaves it in the database.
                                    DeleteBuilder<Survey, Integer> userBuilder = CommonUtils.getDbHelper(getApplicationContext())
                                            .getSurveyDao().deleteBuilder();
                                    userBuilder.where().eq("id", survey.getId());
                                    userBuilder.delete();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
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

                        if (error != null) {
                            if (error.getResponse() != null) {
                                CommonUtils.readTypedInput(error.getResponse().getBody());

                                // Si el error es 500 mostrar error de envío
                                if (error.getResponse().getStatus() == 500) {
                                    // Mostrar dialog de error
                                    CommonUtils.showErrorDialog(DetailSurveyActivity.this, getApplicationContext(), getResources().getString(R.string.survey_error_send));
                                } else if (error.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(DetailSurveyActivity.this);
                                }
                            }
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                // Si completeForm es false pedimos completar todas las preguntas
            } else {
                // The dialog was shown before validation, so it is closed before the error
                // appears.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CommonUtils.showErrorDialog(DetailSurveyActivity.this, getApplicationContext(), getString(R.string.request_survey_complete));
            }
        }
    }
}
