/*
 * Shows payrolls as rows, each with a month label, a period and a click listener that opens the
 * payroll PDF. The adapter also holds the state the click path shares: the payroll list, the host
 * activity, one progress dialog and the saved user whose token authorizes downloads.
 * DetailCallback uses downloadFile to copy a response stream into a PDF file.
 */
package es.sydenor.app.core.payroll.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.model.Payroll;
import es.sydenor.app.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unnamed.CommonUtils;

public class PayrollAdapter extends RecyclerView.Adapter<PayrollAdapter.SurveyViewHolder> {

    /**
     * The same list instance that ListPayrollsActivity fills, clears and reverses before notifying
     * this adapter.
     */
    public List<Payroll> payrolls;
    public Context context;
    public Activity activity;
    /**
     * One dialog serves all rows: ItemClickListener shows it and DetailCallback dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Loaded once at construction; ItemClickListener reads its token for each download request.
     */
    public User user;

    public PayrollAdapter(List<Payroll> payrolls, Context context, Activity activity) {
        this.payrolls = payrolls;
        this.context = context;
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        user = CommonUtils.getSavedUser(this.context);
    }

    @Override
    public void onBindViewHolder(final SurveyViewHolder holder, final int position) {
        // Builds the row label from the formatted month, a localized connector string and the
        // period.
        holder.mTextDate.setText(payrolls.get(position).getMonthFormatted()+ activity.getString(R.string.common_and) +payrolls.get(position).getPeriod());
        // A new listener on each bind captures the position of the row now shown, so a recycled
        // holder gets its current position.
        holder.mRootNode.setOnClickListener(new ItemClickListener(this,holder,position));
    }

    public static class SurveyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textDate)
        public TextView mTextDate;

        @BindView(R.id.root_node)
        public LinearLayout mRootNode;

        public SurveyViewHolder(View pView) {
            super(pView);
            ButterKnife.bind(this, pView);
        }
    }

    @Override
    public SurveyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payrolls, parent, false);
        return new SurveyViewHolder(vLayout);
    }

    public void downloadFile(String filePath, InputStream input, String name) throws IOException {
        try {
            File cFile = new File(filePath);
            if (!cFile.exists()) {
                // mkdir creates only the last directory level; DetailCallback has already made the
                // full path with mkdirs.
                cFile.mkdir();
            }
            // Canonical paths resolve "." and ".." segments, so the check below compares the
            // locations the names actually point to.
            String basePath = new File(filePath).getCanonicalPath();
            cFile = new File(filePath + "/" + name + ".pdf");
            // Rejects a name whose resolved file lies outside the folder. For example, name "../x"
            // resolves into the parent folder and throws before anything is written.
            if (!cFile.getCanonicalPath().startsWith(basePath + File.separator)) {
                input.close();
                throw new IOException("Invalid file name: " + name);
            }

            FileOutputStream output = new FileOutputStream(cFile);
            int len;

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            int size = 1024;
            byte[] buf = new byte[size];
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
            input.close();
            output.close();

        } catch (Exception e) {
            // Every failure, including the name check above, is rethrown as an IOException with
            // the cause attached, and DetailCallback catches it.
            String error = "Unable to download" + e.getMessage();
            throw new IOException(error, e);
        }
    }

    @Override
    public int getItemCount() {

        return payrolls.size();
    }
}
