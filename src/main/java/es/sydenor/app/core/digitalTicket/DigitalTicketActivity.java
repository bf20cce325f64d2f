/*
 * Asks the user to accept or decline a digital ticket and sends the answer to the ticket service.
 * Each button posts a flag, 1 for confirm and 0 for cancel, with the saved user's token, and a
 * progress dialog shows until the reply arrives. Success closes the screen. A 403 logs the user
 * out. Any other failure dismisses the dialog and shows an invalid-request error, leaving the
 * screen open so the user can choose again.
 */
package es.sydenor.app.core.digitalTicket;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class DigitalTicketActivity extends AppCompatActivity {


    public ProgressDialog progressDialog;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies ViewPumpContextWrapper before any resources are
        // loaded.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.cancel_btn)
    public void onCancelClicked() {
        sendDigitalTicket(0);
    }

    @OnClick(R.id.ok_btn)
    public void onConfirmClicked(){
        sendDigitalTicket(1);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_ticket);
        ButterKnife.bind(this);
        // The dialog is created here, so sendDigitalTicket depends on onCreate having run. The
        // button handlers exist only after ButterKnife.bind above, which keeps that order.
        progressDialog =  new ProgressDialog(this);
        progressDialog.setTitle("Enviando informaci\u00f3n");
    }

    /**
     * The response body is never read, so any successful HTTP reply counts as done.
     */
    public final void sendDigitalTicket(int number){
        User user = CommonUtils.getSavedUser(getApplicationContext());
        progressDialog.show();
        ApiClient.getTicketService(this).setTicketDigital(user.getToken(), number, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // getResponse is null for errors with no HTTP reply, such as a lost connection, so
                // those go to the generic error branch.
                if (error.getResponse() != null && error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(DigitalTicketActivity.this);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    CommonUtils.showErrorDialog(DigitalTicketActivity.this, getApplicationContext(), getResources().getString(R.string.invalid_request));
                }
            }
        });
    }
}
