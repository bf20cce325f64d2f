/*
 * Wires a GetCardActivity to its inflated layout. The constructor looks up two text views into the
 * activity's fields and attaches click handlers to three views, which forward to jumpCardStuff,
 * doVinculate and getCard. It keeps each clicked view so unbind can detach its listener later.
 * Build one binding per layout, then call unbind exactly once, since a second call throws.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import es.sydenor.app.R;

public class GetCardActivity_ViewBinding implements Unbinder {
  public GetCardActivity target;

  public View viewGetCard;

  public View viewDoVinculate;

  public View viewJumpCardStuff;

  /**
   * Each lookup throws if the id is absent from source, and the quoted text names the field or
   * method in that error.
   */
  public GetCardActivity_ViewBinding(final GetCardActivity target, View source) {
    this.target = target;

    View view;
    target.mTextJump = Utils.findRequiredViewAsType(source, R.id.text_jump, "field 'mTextJump'", TextView.class);
    target.mTextThanksForRegister = Utils.findRequiredViewAsType(source, R.id.text_thanks_for_register, "field 'mTextThanksForRegister'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_jump, "method 'jumpCardStuff'");
    viewJumpCardStuff = view;
    // The debouncing listener drops a second click that arrives before the first one's re-enable
    // is posted back to the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpCardStuff(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_vinculate, "method 'doVinculate'");
    viewDoVinculate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doVinculate(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_get_card, "method 'getCard'");
    viewGetCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCard(v);
      }
    });
  }

  @Override
  public void unbind() {
    GetCardActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind fails here instead
    // of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextJump = null;
    target.mTextThanksForRegister = null;

    viewJumpCardStuff.setOnClickListener(null);
    viewJumpCardStuff = null;
    viewDoVinculate.setOnClickListener(null);
    viewDoVinculate = null;
    viewGetCard.setOnClickListener(null);
    viewGetCard = null;
  }
}
