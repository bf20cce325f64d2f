/*
 * Opens a payroll's PDF when its list row is clicked. With network, it shows a blocking progress
 * dialog and requests the PDF from the API, handing the result to DetailCallback. Without network,
 * it falls back to a file downloaded earlier into the same external-storage folder. If no such
 * file exists, it shows a network error dialog.
 */
package es.sydenor.app.core.payroll.adapter;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import es.sydenor.app.R;
import es.sydenor.app.core.payroll.ui.PDFPayrollActivity;

import java.io.File;

import unnamed.ApiClient;
import unnamed.CommonUtils;

public class ItemClickListener implements View.OnClickListener {

    public final PayrollAdapter adapter;
    public final PayrollAdapter.SurveyViewHolder holder;
    /**
     * Position captured when the row was bound; DetailCallback also reads it to build the file
     * name.
     */
    public final int position;

    public ItemClickListener(PayrollAdapter adapter, PayrollAdapter.SurveyViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        if (CommonUtils.isNetworkAvailable(adapter.context)) {
            adapter.progressDialog.setMessage(adapter.context.getString(R.string.dialog_wait_message));
            // Not cancelable, so the dialog stays up until DetailCallback dismisses it in success
            // or failure.
            adapter.progressDialog.setCancelable(false);
            adapter.progressDialog.show();

            // Passes this listener to the callback so the adapter and position are still reachable
            // when the response arrives.
            ApiClient.getService(adapter.context).getPayrollsDetail(adapter.user.getToken(), adapter.payrolls.get(holder.getAdapterPosition()).getMonth(), adapter.payrolls.get(position).getPeriod(), new DetailCallback(this));
        } else {
            // This is the same "<month>-<period>" name that DetailCallback saves under, so a
            // previous download is found here.
            String name = adapter.payrolls.get(position).getMonth() + "-" + adapter.payrolls.get(position).getPeriod();
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Mis nóminas Acme" + "/" + name + ".pdf");
            if (file.exists()) {
                Intent intentPayroll = new Intent();
                intentPayroll.setClass(adapter.activity, PDFPayrollActivity.class);
                intentPayroll.putExtra("pdf_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Mis nóminas Acme" + "/" + name + ".pdf");
                adapter.activity.startActivity(intentPayroll);
            } else {
                // Reached only when offline with no saved PDF for this row.
                CommonUtils.showErrorDialog(adapter.activity, adapter.context, adapter.activity.getString(R.string.common_error_network));
            }
        }

    }
}
