/*
 * Shows a savings screen. onCreate inflates the layout and lets ButterKnife fill the annotated
 * views through the generated binding class, then calls loadSavings, which reads the stored user
 * and fills the title and total. The back button's click handler closes the screen.
 */
package es.sydenor.app.core.saving.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MySavingsActivity extends Activity {

  @BindView(R.id.text_title_category)
  public TextView mTitleCategory;

  @BindView(R.id.text_total_savings)
  public TextView mTextTotalSavings;

  public Context activity;

  public User user;

  @Override
  public void attachBaseContext(final Context newBase) {
    // Wrapping the base context with ViewPump lets its interceptors act on views inflated through
    // this context, so it has to happen before setContentView.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  @OnClick(R.id.button_back)
  public void goBack(final View view) {
    finish();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_savings);
    // Binding must follow setContentView, because the binding looks up the annotated views in the
    // inflated layout and throws if they are not there.
    ButterKnife.bind(this);

    activity = this;

    loadSavings();
  }

  public final void loadSavings() {
    user = CommonUtils.getSavedUser(getApplicationContext());
    mTitleCategory.setText(getString(R.string.title_savings));

    // The total is a fixed literal string; it is not derived from the user loaded above.
    mTextTotalSavings.setText("145,23 €");
  }
}
