/*
 * Shows the signed-in user's buy lists and lets them open, create and delete lists against the
 * server through ApiClient. onCreate binds the views, sets the shared context, progressDialog and
 * user fields, then requests the lists; listsCallback refills buyLists and showLists rebuilds one
 * row per list. The create dialog appends the returned list and the delete dialog removes the
 * chosen one, both redrawing from the same buyLists. Opening a row starts DetailListActivity for a
 * result, and a result code of 1 fetches the lists again. Requests read user and context, so they
 * only work after onCreate has set them.
 */
package es.sydenor.app.core.buylist.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import es.sydenor.app.R;
import es.sydenor.app.model.BuyList;
import es.sydenor.app.model.User;

import java.util.ArrayList;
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

public class MyBuyListActivity extends Activity {

    @BindView(R.id.text_title_category)
    public TextView mTitleCategory;
    @BindView(R.id.layout_container_buylist)
    public LinearLayout mLayoutContainerLists;
    @BindView(R.id.text_number_buylists)
    public TextView mTextNumberLists;
    @BindView(R.id.text_label_buylists)
    public TextView mLabelTotalLists;
    /**
     * Holds this activity once onCreate runs and is null before; the API service and the delete
     * flow's network check use it.
     */
    public Context context;
    /**
     * A single progress dialog created in onCreate and reused for every delete; it is shown before
     * the request and dismissed in both callbacks.
     */
    public ProgressDialog progressDialog;
    /**
     * Passed to startActivityForResult when a row is opened and compared again in
     * onActivityResult, so only results from DetailListActivity trigger a refetch.
     */
    public int requestCode = 1000;

    /**
     * Loaded in loadUserAndTitle; its token goes with every getLists, createList and deleteList
     * call.
     */
    public User user;

    /**
     * The in-memory copy that showLists draws: replaced on a successful fetch, appended to on
     * create, and shrunk on delete. Its size also drives the limit in createNewList.
     */
    public List<BuyList> buyLists = new ArrayList<>();

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context, so resources and strings in this activity are resolved through
        // ViewPumpContextWrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    @OnClick(R.id.button_new_buylist)
    public void createNewList(View view){
        CommonUtils.clickGuard.debounceClick(view);
        // The limit of 10 is checked against the local list only; the server can still refuse a
        // new list with 405, which the create callback reports with the same message.
        if(buyLists.size() < 10) {
            showCreateListDialog(this, getApplicationContext());
        }else{
            CommonUtils.showErrorDialog(this,getApplicationContext(),getString(R.string.error_too_many_lists));
        }
    }

    public Callback<Response> listsCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // The body is read as text and parsed with org.json rather than mapped to a type.
            String json = CommonUtils.readTypedInput(result.getBody());
            JSONObject resultObj;
            try {
                resultObj = new JSONObject(json);
                Gson serializer = new Gson();
                // getString turns a numeric status into text as well, so 200 and "200" both pass.
                // Any other status leaves buyLists untouched, but showLists below still redraws
                // it.
                if(resultObj.getString("status").equals("200")){
                    // Clearing happens before parsing the items, so if item 3 of 5 is malformed
                    // the JSONException leaves only the first two in buyLists and those are what
                    // gets shown.
                    buyLists.clear();
                    JSONArray listsArray = new JSONArray(resultObj.getString("result"));
                    for(int i=0;i<listsArray.length();i++){
                        JSONObject listObj = listsArray.getJSONObject(i);
                        BuyList buyList = new BuyList();
                        buyList.setId(listObj.getString("id"));
                        buyList.setTitle(listObj.getString("name"));
                        buyList.setTotal_products(listObj.getString("total_products"));
                        buyLists.add(buyList);
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }

            // Runs even after a parse error or a non-200 status, so the screen always reflects
            // whatever buyLists holds at this point.
            showLists(buyLists);
        }

        @Override
        public void failure(RetrofitError error) {
            // A 403 signs the user out and a 500 shows a generic error; other statuses, and
            // failures with no HTTP response such as a timeout, show nothing and leave the old
            // rows on screen.
            if (error != null) {
                if (error.getResponse() != null) {
                    String responseJSON = CommonUtils.readTypedInput(error.getResponse().getBody());
                    if (error.getResponse().getStatus() == 403) {
                        CommonUtils.logout(MyBuyListActivity.this);
                    } else if (error.getResponse().getStatus() == 500) {
                        CommonUtils.showErrorDialog(MyBuyListActivity.this, getApplicationContext(), getResources().getString(R.string.error_frame_back));
                    }
                }

            }
        }
    };

    /**
     * Rebuilds the whole list UI from the given list; a null argument leaves the screen unchanged.
     */
    public void showLists(List<BuyList> lists){
        if(lists != null){
            mTextNumberLists.setText(String.valueOf(lists.size()));
            // Removing the old rows first keeps repeated calls from stacking duplicates after a
            // fetch, create or delete.
            mLayoutContainerLists.removeAllViews();
            for (int i = 0; i < lists.size(); i++) {
                final BuyList buyList = lists.get(i);
                LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the root layout parameters in item_buy_list are
                // not applied until addView gives the row default ones.
                LinearLayout layoutBuyList = (LinearLayout) li.inflate(R.layout.item_buy_list, null);

                layoutBuyList.setTag(buyList);
                layoutBuyList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.clickGuard.debounceClick(v);
                        Intent i = new Intent();
                        Gson serializer = new Gson();
                        // The row's BuyList is handed to DetailListActivity as Gson JSON under
                        // "json_list".
                        String listJSON = serializer.toJson(buyList);
                        i.setClass(MyBuyListActivity.this, DetailListActivity.class);
                        i.putExtra("json_list", listJSON);
                        startActivityForResult(i,requestCode);

                    }
                });

                TextView titleBuyList = layoutBuyList.findViewById(R.id.buy_list_title);
                titleBuyList.setText(buyList.getTitle());

                TextView descriptionBuyList = layoutBuyList.findViewById(R.id.buy_list_item_number);
                descriptionBuyList.setText(buyList.getTotal_products());

                // Each row's options area opens the delete confirmation for that row's list,
                // through the static confirmDeleteList.
                LinearLayout menuButton = layoutBuyList.findViewById(R.id.buy_list_options);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.clickGuard.debounceClick(v);
                        // The captured buyList is the same instance stored in buyLists, which lets
                        // the delete flow remove it by reference.
                        confirmDeleteList(MyBuyListActivity.this, buyList);
                    }
                });


                //Añadimos al layout general
                mLayoutContainerLists.addView(layoutBuyList);
            }
        }
    }

    /**
     * Must run before any request, since the calls read the token from user.
     */
    public final void loadUserAndTitle(){
        this.user = CommonUtils.getSavedUser(getApplicationContext());
        this.mTitleCategory.setText(getString(R.string.my_buy_lists));
    }

    @OnClick(R.id.back_button)
    public void goBack(View view){
        CommonUtils.clickGuard.debounceClick(view);
        finish();
    }

    /**
     * Builds a non-cancelable dialog, so only its cancel and OK buttons close it. OK checks
     * connectivity first, then rejects a name that is empty after trimming, and only then sends
     * the trimmed name.
     */
    public void showCreateListDialog(Activity activity, Context context) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_create_list);
        LinearLayout buttonLayout = dialog.findViewById(R.id.content);

        final EditText newListInput = dialog.findViewById(R.id.create_list_input);

        Button dialogButton = dialog.findViewById(R.id.create_list_button_cancel);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.clickGuard.debounceClick(v);
                dialog.dismiss();
            }
        });
        Button okButton = dialog.findViewById(R.id.create_list_button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.clickGuard.debounceClick(v);
                if (CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    if(newListInput.getText().toString().trim().isEmpty()) {
                        CommonUtils.showErrorDialog(activity,getApplicationContext(),activity.getString(R.string.error_name_list));
                    }else {
                        // Uses the context field rather than the activity argument, so this path
                        // depends on onCreate having set it.
                        ApiClient.getService(MyBuyListActivity.this.context).
                                createList(user.getToken(),newListInput.getText().toString().trim(), new Callback<Response>() {
                                    @Override
                                    public void success(Response result, Response response) {
                                        String json = CommonUtils.readTypedInput(result.getBody());
                                        JSONObject resultObj;
                                        try {
                                            resultObj = new JSONObject(json);
                                            Gson serializer = new Gson();
                                            // Only status "200" adds the returned "list" object,
                                            // redraws and records the Adjust and analytics events;
                                            // any other status just closes the dialog.
                                            if(resultObj.getString("status").equals("200")){
                                                JSONObject listObj = resultObj.getJSONObject("list");
                                                BuyList buyList = new BuyList();
                                                buyList.setId(listObj.getString("id"));
                                                buyList.setTitle(listObj.getString("name"));
                                                buyList.setTotal_products(listObj.getString("total_products"));
                                                buyLists.add(buyList);
                                                showLists(buyLists);

                                                Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.listCreated));

                                                //Analytics
                                                CommonUtils.logAnalyticsEvent(MyBuyListActivity.this,"CustomizeProduct",null);
                                            }
                                        }catch(JSONException e){
                                            e.printStackTrace();
                                        }
                                        // Dismissed after any successful HTTP response, including
                                        // a non-200 status or a parse error, while a failure keeps
                                        // the dialog open so the user can retry or cancel.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        if (error != null) {
                                            if (error.getResponse() != null) {
                                                String responseJSON = CommonUtils.readTypedInput(error.getResponse().getBody());
                                                // 403 signs the user out; 405 means the server
                                                // refused another list and shows the too-many-lists
                                                // message.
                                                if (error.getResponse().getStatus() == 403) {
                                                    CommonUtils.logout(MyBuyListActivity.this);
                                                } else if (error.getResponse().getStatus() == 405) {
                                                    CommonUtils.showErrorDialog(MyBuyListActivity.this, getApplicationContext(), getString(R.string.error_too_many_lists));
                                                }
                                            }

                                        }
                                    }
                                });
                    }

                } else {
                    CommonUtils.showErrorDialog(activity,getApplicationContext(), activity.getString(R.string.error_no_connection));
                }
            }
        });

        dialog.show();

    }

    /**
     * Asks for confirmation before deleting the given list, using the shared progressDialog and
     * context set in onCreate.
     */
    public final void showDeleteDialog(BuyList buyList) {
        final BuyList list = buyList;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_message);
        LinearLayout buttonLayout = dialog.findViewById(R.id.content);
        ((TextView) dialog.findViewById(R.id.dialog_message_title)).setText(getResources().getString(R.string.buy_list_delete_title));
        ((TextView) dialog.findViewById(R.id.body_text)).setText(getResources().getString(R.string.buy_list_delete_text) + " " + buyList.getTitle() + "?");
        // The prompt is the delete text, a space, the list title and "?", so a list titled Weekly
        // ends with " Weekly?".
        Button dialogButton = dialog.findViewById(R.id.dialog_message_button_cancel);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.clickGuard.debounceClick(v);
                dialog.dismiss();

            }
        });
        Button okButton = dialog.findViewById(R.id.dialog_message_button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.clickGuard.debounceClick(v);
                // Uses the context field, which is null until onCreate has run.
                if (CommonUtils.isNetworkAvailable(context)) {

                    progressDialog.setMessage(getString(R.string.dialog_delete_new));
                    progressDialog.setCancelable(false);
                    progressDialog.show();


                    ApiClient.getService(context).
                            deleteList(user.getToken(),list.getId(), new Callback<Response>() {
                                @Override
                                public void success(Response result, Response response) {
                                    String json = CommonUtils.readTypedInput(result.getBody());
                                    JSONObject resultObj;
                                    try {
                                        resultObj = new JSONObject(json);
                                        // Removal only needs the body to parse as a JSON object;
                                        // the status inside it is not read. If parsing fails, the
                                        // list stays and the confirmation dialog stays open.
                                        buyLists.remove(list);
                                        showLists(buyLists);
                                        dialog.dismiss();
                                    }catch(JSONException e){
                                        e.printStackTrace();
                                    }
                                    // The spinner is closed whether or not parsing succeeded, so
                                    // it never stays up after a reply.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    if (error != null) {
                                        if (error.getResponse() != null) {
                                            String responseJSON = CommonUtils.readTypedInput(error.getResponse().getBody());
                                            // 405 shows a delete error and 403 signs the user out;
                                            // the confirmation dialog is not dismissed in either
                                            // case.
                                            if (error.getResponse().getStatus() == 405) {
                                                CommonUtils.showErrorDialog(MyBuyListActivity.this, MyBuyListActivity.this.context, MyBuyListActivity.this.getString(R.string.error_delete_list));
                                            } else if (error.getResponse().getStatus() == 403) {
                                                CommonUtils.logout(MyBuyListActivity.this);
                                            }
                                        }

                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });


                } else {
                    // Offline, only a snackbar is shown and the confirmation dialog stays open.
                    CommonUtils.showSnackbar(MyBuyListActivity.this, MyBuyListActivity.this.getResources().getString(R.string.error_no_connection));
                }
            }
        });

        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from DetailListActivity refetches the lists; when offline
        // nothing is requested and no message is shown.
        if(requestCode == this.requestCode){
            if(resultCode==1){
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    ApiClient.getService(this.context).getLists(this.user.getToken(), listsCallback);
                }
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind so the bound views exist.
        setContentView(R.layout.activity_my_buy_lists);

        ButterKnife.bind(this);

        // These fields must be set before the first request, because the callbacks and dialogs
        // read them.
        this.context = this;
        this.progressDialog = new ProgressDialog(this);
        loadUserAndTitle();

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ApiClient.getService(this.context).getLists(this.user.getToken(), listsCallback);
        } else {
            CommonUtils.showSnackbar(MyBuyListActivity.this, MyBuyListActivity.this.getResources().getString(R.string.error_no_connection));
        }
    }



    /**
     * Static entry point used by the row's options listener; it simply forwards to
     * showDeleteDialog on the given activity.
     */
    public static void confirmDeleteList(MyBuyListActivity myBuyListActivity, BuyList buyList) {
        myBuyListActivity.showDeleteDialog(buyList);

    }
}
