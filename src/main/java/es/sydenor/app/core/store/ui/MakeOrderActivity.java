/*
 * Lets the user send an order. onCreate binds the views, creates the progress dialog and calls
 * loadShopData, which loads the saved user and shows the name and address of the shop that
 * DetailMyStoreActivity passes as JSON. makeOrder checks connectivity, then the phone, then the
 * address and detail fields, and only then posts them with the user's token and reports the
 * outcome in a dialog.
 */
package es.sydenor.app.core.store.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.Shop;
import es.sydenor.app.model.User;

import java.lang.reflect.Type;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.google.gson.reflect.TypeToken;

public class MakeOrderActivity extends FragmentActivity {

  @BindView(R.id.text_title_category)
  public TextView mTitleCategory;

  @BindView(R.id.text_name_shop)
  public TextView mTextNameShop;

  @BindView(R.id.text_address_shop)
  public TextView mTextAddressShop;

  @BindView(R.id.edit_address_order)
  public EditText mEditAddressOrder;

  @BindView(R.id.edit_phone_order)
  public EditText mEditPhoneOrder;

  @BindView(R.id.edit_detail_order)
  public EditText mEditDetailOrder;

  @BindView(R.id.button_make_order)
  public Button mButtonMakeOrder;

  public Shop shop;
  public Context context;

  public User user;

  public ProgressDialog progressDialog;

  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * Gson returns null for a missing "json_shop" extra, so the shop texts keep their layout values
   * in that case.
   */
  public final void loadShopData() {

    user = CommonUtils.getSavedUser(getApplicationContext());

    mTitleCategory.setText(R.string.title_order);

    String json = getIntent().getStringExtra("json_shop");
    Type typeShop = new TypeToken<Shop>() {
    }.getType();
    Gson serializer = new Gson();
    shop = serializer.fromJson(json, typeShop);

    if (shop != null) {
      mTextNameShop.setText(shop.getTitle());
      mTextAddressShop.setText(shop.getAddress());
    }
  }

  @OnClick(R.id.button_back)
  public void goBack(View view) {
    finish();
  }

  /**
   * The request carries only the token, address, phone and detail; the shop loaded from the extra
   * is not sent.
   */
  @OnClick(R.id.button_make_order)
  public void makeOrder(final View view) {
    CommonUtils.clickGuard.debounceClick(view);

    if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

      // The phone is trimmed before it is checked and sent, but address and detail are checked
      // untrimmed, so an address of two spaces passes.
      if (CommonUtils.isValidPhone(mEditPhoneOrder.getText().toString().trim())) {

        if (mEditAddressOrder.getText().toString().isEmpty()
          || mEditDetailOrder.getText().toString().isEmpty()) {
          CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.error_info_order));
          return;
        }

        // Not cancelable, so the screen stays blocked until one of the callbacks dismisses the
        // dialog.
        progressDialog.setMessage(getString(R.string.loading_order));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ApiClient.getOrderService(getApplicationContext()).makeOrder(user.getToken(),
          mEditAddressOrder.getText().toString(),
          mEditPhoneOrder.getText().toString().trim(),
          mEditDetailOrder.getText().toString(),
          new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
              String json = CommonUtils.readTypedInput(result.getBody());

              // Success shows the confirmation whatever the response body contains.
              CommonUtils.showResultDialog(MakeOrderActivity.this,
                getApplicationContext(),
                getString(R.string.title_order),
                getString(R.string.make_order));

              if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
            }

            @Override
            public void failure(RetrofitError error) {
              if (error != null && error.getResponse() != null) {
                String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                int status = error.getResponse().getStatus();
                // A 403 ends the session through logout; other failures close the dialog and
                // show an error message.
                if (status == 403) {
                  CommonUtils.logout(MakeOrderActivity.this);
                }
              }

              if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
              }

              // A null error, or an HTTP error other than 403, gets the generic internal-error
              // message unless the error kind is NETWORK.
              if (error == null || error.getResponse() == null || error.getResponse().getStatus() != 403) {
                CommonUtils.showErrorDialog(MakeOrderActivity.this, getApplicationContext(),
                  getString(error != null && error.getKind() == RetrofitError.Kind.NETWORK
                    ? R.string.error_no_internet : R.string.msg_error_internal));
              }
            }
          });
      } else {
        CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.error_phone_number));
      }
    } else {
      CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.error_no_internet));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_make_order);
    ButterKnife.bind(this);

    // Created before any click can reach makeOrder, which shows it without a null check.
    progressDialog = new ProgressDialog(this);
    context = this;

    loadShopData();
  }
}
