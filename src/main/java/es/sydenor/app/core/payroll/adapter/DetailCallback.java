/*
 * Handles the result of a payroll PDF download started by a list row click. On success it closes
 * the shared progress dialog and writes the response body to a PDF in a fixed folder on external
 * storage, named "<month>-<period>.pdf". It then opens that file in PDFPayrollActivity. On failure
 * it reads the error body, logs the user out on HTTP 403 and closes the dialog. All state comes
 * through the listener's adapter and position.
 */
package es.sydenor.app.core.payroll.adapter;

import android.content.Intent;
import android.os.Environment;

import es.sydenor.app.core.payroll.ui.PDFPayrollActivity;

import java.io.File;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.CommonUtils;

public class DetailCallback implements Callback<Response> {

    /**
     * Supplies the adapter (payroll list, activity, progress dialog) and the clicked position used
     * to name the saved file.
     */
    public final ItemClickListener listener;

    public DetailCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(Response response, Response response2) {
        try {
            if (listener.adapter.progressDialog != null && listener.adapter.progressDialog.isShowing()) {
                listener.adapter.progressDialog.dismiss();
            }

            // This folder path must match the one ItemClickListener checks when offline, or
            // earlier downloads would not be found there.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Mis nóminas Acme" + "/";
            File folder = new File(filePath);

            if (!folder.exists()) {
                folder.mkdirs();
            }
            // For example, month "03" and period "2020" give "03-2020", which is saved as
            // "03-2020.pdf".
            String name = listener.adapter.payrolls.get(listener.position).getMonth() + "-" + listener.adapter.payrolls.get(listener.position).getPeriod();


            listener.adapter.downloadFile(filePath, response.getBody().in(), name);
            Intent intentPayroll = new Intent();
            intentPayroll.setClass(listener.adapter.activity, PDFPayrollActivity.class);
            // The path is rebuilt from the same parts that downloadFile used, so the viewer opens
            // the file just written.
            intentPayroll.putExtra("pdf_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Mis nóminas Acme" + "/" + name + ".pdf");
            listener.adapter.activity.startActivity(intentPayroll);

        } catch (IOException e) {
            // If writing fails, no viewer is started; the dialog has already been dismissed above.
            e.printStackTrace();
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (error != null && error.getResponse() != null) {
            CommonUtils.readTypedInput(error.getResponse().getBody());
            // Only a 403 status ends the session; any other failure just dismisses the dialog
            // below.
            if (error.getResponse().getStatus() == 403) {
                CommonUtils.logout(listener.adapter.activity);
            }
        }
        if (listener.adapter.progressDialog != null && listener.adapter.progressDialog.isShowing()) {
            listener.adapter.progressDialog.dismiss();
        }
    }
}
