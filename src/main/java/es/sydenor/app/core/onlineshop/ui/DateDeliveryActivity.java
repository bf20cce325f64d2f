/*
 * Shows a delivery-slot picker. On creation it binds the layout, loads the saved user, and
 * requests the available slots for that user's token from the shop API. A successful reply is
 * parsed into a map from day string to DateOrder slots, and one radio button is added per day.
 * Tapping a day rebuilds the hour radio group from that map and disables Accept until an enabled
 * hour is chosen. Accept returns the chosen day key and slot id to the caller through selectedDate
 * and selectedHour, which the listeners keep up to date.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.model.DateOrder;
import es.sydenor.app.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ShopApiClient;
import unnamed.CommonUtils;
import unnamed.TextNormalizer;

/**
 * The activity reports a choice only through setResult in acceptSlot; every other way out finishes
 * without a result.
 */
public class DateDeliveryActivity extends AppCompatActivity {
    @BindView(R.id.textViewActionTitle)
    public TextView mTitleCategory;

    @BindView(R.id.imageViewBack)
    public ImageView mImageBack;

    @BindView(R.id.linearContainer)
    public LinearLayout mLayoutContainer;

    @BindView(R.id.radioGroupDays)
    public RadioGroup mRadioGroupDays;

    @BindView(R.id.radioGroupHours)
    public RadioGroup mRadioGroupHours;
    @BindView(R.id.btnAccept)
    public Button mButtonAccept;

    /**
     * Filled by initViews(); it stays null until then, and loadSlots() dereferences it for the
     * token.
     */
    public User user;
    public Calendar calendar = Calendar.getInstance();
    public ProgressDialog progressDialog;
    /**
     * selectedDate holds the map key of the tapped day and selectedDateText its displayed label.
     * selectedHour holds the slot_value id of the tapped enabled hour, and an empty string means
     * nothing is chosen yet.
     */
    public String selectedDateText = "";
    public String selectedDate = "";
    public String selectedHour = "";

    /**
     * Keyed by the server's date string; each list keeps its slots in the order the response
     * listed them.
     */
    public HashMap<String, ArrayList<DateOrder> > dateOrdersByDay = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_delivery);
        ButterKnife.bind(this);
        // The dialog must exist before loadSlots() shows it, and initViews() must run first so
        // that user is set when the request reads its token.
        progressDialog = new ProgressDialog(this);
        initViews();
        loadSlots();
    }

    /**
     * Returns result code 1, the value of Activity.RESULT_FIRST_USER rather than RESULT_OK, so the
     * caller must compare against 1. hourSlot carries the slot's slot_value id, not the
     * slot_value_rdg label shown on the button.
     */
    @OnClick(R.id.btnAccept)
    public void acceptSlot(View view) {
        CommonUtils.clickGuard.debounceClick(view);
        Intent intent = new Intent();
        intent.putExtra("dateSlot", selectedDate);
        intent.putExtra("hourSlot", selectedHour);
        setResult(1, intent);
        finish();
    }

    /**
     * Finishing without setResult leaves the caller with RESULT_CANCELED and no extras.
     */
    @OnClick(R.id.btnBack)
    public void goBack(View view) {
        CommonUtils.clickGuard.debounceClick(view);
        finish();
    }

    /**
     * Rebuilds the hour group from scratch each time a day is tapped, so no hours from the
     * previously chosen day remain. A day missing from the map leaves the group empty.
     */
    public final void populateHours(String day) {
        mRadioGroupHours.removeAllViews();
        ArrayList<DateOrder> dayOrders = new ArrayList<>();
        dayOrders = dateOrdersByDay.get(day);

        if (dayOrders != null) {
            for (int i = 0; i < dayOrders.size(); i++) {
                final RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.item_radio_button, null);
                button.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dpToPxRounded(48)
                ));
                // A generated id gives each dynamic button a unique id, which RadioGroup relies on
                // to track and clear the checked child.
                button.setId(View.generateViewId());
                // The tag carries the slot_value id that the listener copies into selectedHour,
                // while the text shows the slot_value_rdg label.
                button.setTag(dayOrders.get(i).getId());
                final DateOrder dateOrder = dayOrders.get(i);
                try {
                    button.setText(dateOrder.getHour());
                    // Only enabled slots get a listener that turns Accept on at full opacity.
                    // Disabled slots are greyed to half opacity and cannot be checked, so Accept
                    // stays off until an enabled hour is tapped.
                    if (!dateOrder.isDisabled()) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedHour = button.getTag().toString();
                                mButtonAccept.setEnabled(true);
                                mButtonAccept.setAlpha(1);
                            }
                        });
                    } else {
                        button.setEnabled(false);
                        button.setAlpha(0.5f);
                    }
                    mRadioGroupHours.addView(button);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }

    /**
     * When offline it only shows a snackbar. Otherwise it shows a non-cancelable progress dialog
     * that both callbacks dismiss, so the user cannot leave the dialog until the request ends.
     */
    public final void loadSlots() {
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.label_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The second argument is a fixed value sent unchanged on every call.
            ShopApiClient.getInstance(getApplicationContext()).getSlots(user.getToken(), "41005",new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    String str = CommonUtils.readTypedInput(response.getBody());
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Expects {"result":[{"date":...,
                        // "slots":[{"slot_value","slot_value_rdg","disabled"}]}]}. A missing or
                        // empty result leaves the previous map and the day buttons untouched.
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        if (jsonArray != null) {
                            if (jsonArray.length() != 0) {
                                // The map is cleared only once a non-empty result arrives. If
                                // getString, getJSONArray or getBoolean throws partway through,
                                // the days parsed so far stay in the map and populateDays is not
                                // reached.
                                dateOrdersByDay.clear();
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject jsonObjElement = jsonArray.getJSONObject(index);
                                    String day = jsonObjElement.getString("date");
                                    JSONArray jsonArraySlots = jsonObjElement.getJSONArray("slots");
                                    ArrayList<DateOrder> dateOrders = new ArrayList<>();
                                    for (int iterSlot = 0; iterSlot < jsonArraySlots.length(); iterSlot++) {
                                        JSONObject jsonObjectSlot = jsonArraySlots.getJSONObject(iterSlot);
                                        DateOrder dateOrder = new DateOrder();
                                        dateOrder.setId(jsonObjectSlot.getString("slot_value"));
                                        dateOrder.setHour(jsonObjectSlot.getString("slot_value_rdg"));
                                        dateOrder.setDisabled(jsonObjectSlot.getBoolean("disabled"));
                                        dateOrders.add(dateOrder);
                                    }
                                    dateOrdersByDay.put(day, dateOrders);
                                }
                                populateDays(dateOrdersByDay);
                            }
                        }
                    } catch (JSONException e1) {

                    }

                    // Runs after parsing whether or not it succeeded, so a malformed body still
                    // releases the screen.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A 404 shows the server's message and a 403 logs the user out. Other
                    // statuses, and failures with no HTTP response such as network errors, only
                    // close the dialog.
                    if (error != null && error.getResponse() != null) {
                        String str = CommonUtils.readTypedInput(error.getResponse().getBody());
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            if (error.getResponse().getStatus() == 404) {
                                CommonUtils.showErrorDialog(DateDeliveryActivity.this, getApplicationContext(), jsonObject.getString("message"));
                            } else if (error.getResponse().getStatus() == 403) {
                                CommonUtils.logout(DateDeliveryActivity.this);
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            });
        } else {
            CommonUtils.showSnackbar(DateDeliveryActivity.this, getResources().getString(R.string.alert_titlenoconnection));
        }
    }

    /**
     * Days follow TreeSet's natural String order, which is chronological only when keys are
     * zero-padded and year-first. Buttons are appended to the group without clearing it first.
     */
    public final void populateDays(HashMap<String, ArrayList<DateOrder> > daysWithSlots) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd");
        Set<String> sortedSet = new TreeSet<>(daysWithSlots.keySet());
        for (final String day : sortedSet) {
            final RadioButton dayButton = (RadioButton) getLayoutInflater().inflate(R.layout.item_radio_button, null);
            dayButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    CommonUtils.dpToPxRounded(48)
            ));
            dayButton.setId(View.generateViewId());
            // The label is derived from the day key through CommonUtils.formatDayName and
            // TextNormalizer; the raw key is what goes into selectedDate.
            dayButton.setText(TextNormalizer.normalize(CommonUtils.formatDayName(day)));
            dayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.clickGuard.debounceClick(v);
                    // Switching day resets selectedHour and dims Accept to half opacity, because a
                    // previously chosen hour belongs to the old day.
                    populateHours(day);
                    selectedDate = day;
                    selectedDateText = dayButton.getText().toString();
                    selectedHour = "";
                    mButtonAccept.setEnabled(false);
                    mButtonAccept.setAlpha(0.5f);
                }
            });
            mRadioGroupDays.addView(dayButton);
        }
    }

    /**
     * Must run before loadSlots(). It sets the bar title in upper case and white, shows a white
     * back icon, and loads the saved user whose token the slot request needs.
     */
    public final void initViews() {
        mTitleCategory.setText(getString(R.string.textViewActionDeliveryAndDate).toUpperCase());
        mTitleCategory.setTextColor(getResources().getColor(R.color.white));
        mImageBack.setImageResource(R.drawable.back_white);
        user = CommonUtils.getSavedUser(getApplicationContext());
    }
}
