/*
 * Fills a FAQ row holder's card, question and answer fields from an inflated item view, and fails
 * if any id is missing or holds the wrong view type. unbind nulls the fields again. A local copy
 * of target lets unbind clear the holder's fields after the binding's own reference is dropped,
 * and a second call throws.
 */
package es.sydenor.app.core.faq.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class FaqAdapter$TrainingViewHolder_ViewBinding implements Unbinder {
  public FaqAdapter.TrainingViewHolder target;

  public FaqAdapter$TrainingViewHolder_ViewBinding(FaqAdapter.TrainingViewHolder target,
      View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.cardRootFaqNode, "field 'mRootNode'", CardView.class);
    target.mTextQuestion = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'mTextQuestion'", TextView.class);
    target.mTextAnswer = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'mTextAnswer'", TextView.class);
  }

  @Override
  public void unbind() {
    FaqAdapter.TrainingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootNode = null;
    target.mTextQuestion = null;
    target.mTextAnswer = null;
  }
}
