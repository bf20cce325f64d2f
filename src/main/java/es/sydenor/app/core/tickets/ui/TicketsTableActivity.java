/*
 * Loads the user's tickets into a table, then lets a tapped ticket be fetched as HTML, shown in a
 * dialog and exported. onCreate builds the adapter on the tickets list and calls loadTickets, and
 * ticketsCallback refills that same list in place. A tap goes from onTicketClick through
 * getTicketDetail to showTicketDetail, whose export button leads to exportTicket; every request
 * names the ticket by pg, fecha, caja and numticket. One ProgressDialog is shown before each
 * request and dismissed first in each callback, and every failure goes through handleFailure.
 */
package es.sydenor.app.core.tickets.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.tickets.adapter.TicketTableAdapter;
import es.sydenor.app.model.Ticket;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Table of the user's purchase tickets (date, shop, amount). Tapping a row fetches that ticket as
 * HTML and shows it in a dialog, from which it can be exported.
 */
public class TicketsTableActivity extends Activity implements TicketTableAdapter.OnTicketClickListener {

    /**
     * Handed to the adapter in onCreate; the callback clears and refills it instead of replacing
     * it, so the adapter sees the new rows.
     */
    public List<Ticket> tickets = new ArrayList<>();
    public User user;
    public TicketTableAdapter adapter;
    /**
     * One dialog is reused for all three requests; it is created in onCreate before any request
     * can call showProgress.
     */
    public ProgressDialog progressDialog;

    @BindView(R.id.mTitleCategory)
    public TextView mTitleCategory;
    @BindView(R.id.mImageBackgroundHeadbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.text_empty_list)
    public TextView mTextEmpty;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Fills the table from "result", one Ticket per item.
     */
    public Callback<Response> ticketsCallback = new Callback<Response>() {

        @Override
        public void success(Response result, Response response) {
            // Dismissed before parsing, so a malformed body still ends the wait.
            dismissProgress();
            String json = CommonUtils.readTypedInput(result.getBody());
            try {
                JSONObject jsonResponse = new JSONObject(json);

                // On another status the earlier rows stay, and the empty text below reflects them.
                if (jsonResponse.getString("status").equals("200")) {
                    // Cleared only once the status is 200; a JSONException on a later item leaves
                    // the rows parsed so far in the table.
                    tickets.clear();
                    JSONArray jsonArray = new JSONArray(jsonResponse.getString("result"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String pg = jsonObject.getString("pg");
                        String fecha = jsonObject.getString("fecha");
                        String caja = jsonObject.getString("caja");
                        String numticket = jsonObject.getString("numticket");
                        String establecimiento = jsonObject.getString("establecimiento");
                        String importe = jsonObject.getString("importe");
                        tickets.add(new Ticket(pg, fecha, caja, numticket, establecimiento, importe));
                    }
                    // adapter is never null here, because onCreate sets it before loadTickets
                    // sends the request.
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mTextEmpty.setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void failure(RetrofitError error) {
            dismissProgress();
            handleFailure(error);
        }
    };

    @OnClick(R.id.mGoBack)
    public void goBack(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_table);

        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        // The saved user is read before loadTickets, which sends nothing while it is null.
        user = CommonUtils.getSavedUser(getApplicationContext());

        mImageBackgroundHeadbar.setImageResource(R.drawable.bg_headbar);
        mTitleCategory.setText(getString(R.string.title_tickets));
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorAccent));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The activity is passed as the OnTicketClickListener, so a tap on a row reaches
        // onTicketClick.
        adapter = new TicketTableAdapter(tickets, this);
        mRecyclerView.setAdapter(adapter);

        loadTickets();
    }

    public final void loadTickets() {
        if (user != null && CommonUtils.isNetworkAvailable(getApplicationContext())) {
            showProgress();
            ApiClient.getTicketService(getApplicationContext()).getTickets(user.getToken(), ticketsCallback);
        } else {
            CommonUtils.showErrorDialog(TicketsTableActivity.this, getApplicationContext(), getString(R.string.common_error_connection));
        }
    }

    /**
     * Asks for the ticket as HTML (html=1); pg is the shop code the server calls centro.
     */
    @Override
    public void onTicketClick(final Ticket ticket) {
        // The connection is checked before the progress dialog, so an offline tap shows only a
        // snackbar.
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            CommonUtils.showSnackbar(TicketsTableActivity.this, getString(R.string.text_check_connection));
            return;
        }

        showProgress();
        ApiClient.getTicketService(getApplicationContext()).getTicketDetail(user.getToken(), ticket.getPg(),
                ticket.getFecha(), ticket.getCaja(), ticket.getNumticket(), 1, new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        dismissProgress();
                        String json = CommonUtils.readTypedInput(result.getBody());
                        try {
                            JSONObject jsonResponse = new JSONObject(json);
                            if (jsonResponse.getString("status").equals("200")) {
                                // "result" holds the HTML string itself, which goes straight into
                                // the dialog's WebView; any other status shows nothing.
                                showTicketDetail(ticket, jsonResponse.getString("result"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissProgress();
                        handleFailure(error);
                    }
                });
    }

    /**
     * Shows the ticket's HTML in a dialog with export and close buttons.
     */
    public final void showTicketDetail(final Ticket ticket, String html) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ticket_detail);

        WebView webView = dialog.findViewById(R.id.web_view);
        // With a null base URL the page loads as about:blank, so relative paths inside the HTML do
        // not resolve against the server.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        Button buttonClose = dialog.findViewById(R.id.button_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button buttonExport = dialog.findViewById(R.id.button_export);
        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                // The dialog closes before the export starts, so only the progress dialog is shown
                // during the request.
                dialog.dismiss();
                exportTicket(ticket);
            }
        });

        dialog.show();
    }

    /**
     * Asks the server to export the ticket; the server's "message", when it sends one, is shown.
     */
    public final void exportTicket(Ticket ticket) {
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            CommonUtils.showSnackbar(TicketsTableActivity.this, getString(R.string.text_check_connection));
            return;
        }

        showProgress();
        ApiClient.getTicketService(getApplicationContext()).exportTicket(user.getToken(), ticket.getPg(),
                ticket.getFecha(), ticket.getCaja(), ticket.getNumticket(), new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        dismissProgress();
                        // Default text, kept when the body is not JSON or has no "message".
                        String message = getString(R.string.ticket_exported);
                        try {
                            message = new JSONObject(CommonUtils.readTypedInput(result.getBody())).optString("message", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Shown after both a parsed and an unparsed body, so every successful
                        // export gets a dialog.
                        CommonUtils.showTwoLineDialog(TicketsTableActivity.this, getApplicationContext(),
                                getString(R.string.info), message);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissProgress();
                        handleFailure(error);
                    }
                });
    }

    /**
     * 403 logs out, 500 shows the server error; anything else only ends the wait.
     */
    public final void handleFailure(RetrofitError error) {
        // Without a response, as with a network error, nothing is shown.
        if (error != null && error.getResponse() != null) {
            // The body is read, but its text is not used.
            CommonUtils.readTypedInput(error.getResponse().getBody());

            if (error.getResponse().getStatus() == 403) {
                CommonUtils.logout(TicketsTableActivity.this);
            } else if (error.getResponse().getStatus() == 500) {
                CommonUtils.showErrorDialog(TicketsTableActivity.this, getApplicationContext(), getString(R.string.error_server));
            }
        }
    }

    public final void showProgress() {
        progressDialog.setMessage(getString(R.string.dialog_loading_content));
        // Not cancelable, so the wait can end only through dismissProgress in a callback.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public final void dismissProgress() {
        // The isShowing check makes a dismiss with no dialog on screen do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
