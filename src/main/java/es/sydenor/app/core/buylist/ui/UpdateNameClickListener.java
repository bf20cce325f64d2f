/*
 * Handles Accept in the rename dialog. It checks connectivity, then checks that the typed name is
 * not blank, and sends the trimmed name for the current list with an UpdateNameCallback that
 * completes the change. When a check fails, an error dialog is shown and the rename dialog stays
 * open.
 */
package es.sydenor.app.core.buylist.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import es.sydenor.app.R;

import unnamed.ApiClient;
import unnamed.CommonUtils;

/** Listener del botón Ok del diálogo de edición de nombre */
public class UpdateNameClickListener implements View.OnClickListener {

    public final DetailListActivity detailListActivity;
    public final Activity hostActivity;
    public final EditText nameField;
    public final Dialog dialog;

    public UpdateNameClickListener(DetailListActivity detailListActivity, Activity hostActivity, EditText nameField, Dialog dialog) {
        this.detailListActivity = detailListActivity;
        this.hostActivity = hostActivity;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        // String resource id of the error to show; 0 means there is none.
        int error = 0;
        String errorMsg = "";

        // Connectivity is checked first, so offline a blank name reports no internet rather than
        // the empty-name error.
        if (CommonUtils.isNetworkAvailable(hostActivity.getApplicationContext())) {
            // Input made only of spaces, such as "   ", trims to empty and is rejected.
            if (nameField.getText().toString().trim().isEmpty()) {
                error = R.string.errorUpdateList;
            } else {
                ApiClient.getClient(DetailListActivity.getContext(detailListActivity)).updateList(DetailListActivity.getUser(detailListActivity).getToken(), DetailListActivity.getBuyList(detailListActivity).getId(), nameField.getText().toString().trim(), new UpdateNameCallback(this));
                // Returning here skips the error block below; the callback dismisses the dialog
                // once the response arrives.
                return;
            }
        } else {
            error = R.string.error_no_internet;
        }

        if (error != 0) {
            errorMsg = hostActivity.getString(error);
            CommonUtils.showErrorDialog(hostActivity, detailListActivity.getApplicationContext(), errorMsg);
        }
    }
}
