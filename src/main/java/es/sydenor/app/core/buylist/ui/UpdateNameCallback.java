/*
 * Handles the server's answer to a rename request sent by UpdateNameClickListener, and reaches the
 * activity, the name field and the dialog through that listener. On a "200" status it copies the
 * returned list data into the activity's buyList, updates the name label and marks the list
 * changed. After any successful HTTP response the dialog is dismissed, whatever the status.
 * Failures leave the dialog open and react only to 403 and 500.
 */
package es.sydenor.app.core.buylist.ui;

import es.sydenor.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.CommonUtils;
import com.google.gson.Gson;

/** Callback de actualización de nombre de lista. */
public class UpdateNameCallback implements Callback<Response> {

    public final UpdateNameClickListener clickListener;

    public UpdateNameCallback(UpdateNameClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void success(Response result, Response response) {
        String text = CommonUtils.readTypedInput(result.getBody());
        try {
            JSONObject json = new JSONObject(text);
            Gson jsonSerializer = new Gson();
            // Any status other than "200" changes nothing but still falls through to the dismiss
            // below.
            if (json.getString("status").equals("200")) {
                JSONObject jsonlist = json.getJSONObject("list");
                DetailListActivity.getBuyList(clickListener.detailListActivity).setId(jsonlist.getString("id"));
                DetailListActivity.getBuyList(clickListener.detailListActivity).setTitle(jsonlist.getString("name"));
                DetailListActivity.getBuyList(clickListener.detailListActivity).setTotal_products(jsonlist.getString("total_products"));
                // The label takes the field's text as typed, without trimming, not the "name" the
                // server returned.
                clickListener.detailListActivity.mTextNameList.setText(clickListener.nameField.getText().toString());
                clickListener.detailListActivity.markListChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a parse error as well, so every successful HTTP response closes the rename
        // dialog.
        clickListener.dialog.dismiss();
    }

    @Override
    public void failure(RetrofitError error) {
        // A 403 logs out and a 500 shows the corrupt-data text; other statuses show nothing, and
        // the rename dialog stays open in every case.
        if (error != null && error.getResponse() != null) {
            String text = CommonUtils.readTypedInput(error.getResponse().getBody());
            if (error.getResponse().getStatus() == 403) {
                CommonUtils.logout(clickListener.detailListActivity);
            } else if (error.getResponse().getStatus() == 500){
                CommonUtils.showErrorDialog(clickListener.detailListActivity, this.clickListener.detailListActivity.getApplicationContext(), clickListener.detailListActivity.getResources().getString(R.string.corrupt_data));
            }
        }
    }
}
