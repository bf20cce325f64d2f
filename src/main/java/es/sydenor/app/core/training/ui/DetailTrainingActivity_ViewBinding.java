/*
 * Connects DetailTrainingActivity to its layout: it fills the five view fields and routes the back
 * and questionnaire buttons to goBack and doQuestionnaire. ButterKnife.bind in the activity's
 * onCreate creates it after setContentView, so the views exist when looked up. unbind clears the
 * fields and detaches both listeners.
 */
package es.sydenor.app.core.training.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DetailTrainingActivity_ViewBinding implements Unbinder {
    public DetailTrainingActivity target;
    /**
     * Both button views are kept so unbind can remove their listeners.
     */
    public View viewGoBack;
    public View viewQuestionnaire;

    public DetailTrainingActivity_ViewBinding(DetailTrainingActivity detailTrainingActivity, View view) {
        this.target = detailTrainingActivity;
        detailTrainingActivity.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(view, R.id.image_background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
        detailTrainingActivity.mTitleCategory = Utils.findRequiredViewAsType(view, R.id.title_category, "field 'mTitleCategory'", TextView.class);
        detailTrainingActivity.mImageTraining = Utils.findRequiredViewAsType(view, R.id.image_training, "field 'mImageTraining'", ImageView.class);
        detailTrainingActivity.mTextTitle = Utils.findRequiredViewAsType(view, R.id.text_title, "field 'mTextTitle'", TextView.class);
        detailTrainingActivity.mTextDescription = Utils.findRequiredViewAsType(view, R.id.text_description, "field 'mTextDescription'", TextView.class);
        // findRequiredView throws IllegalStateException naming the method if the button id is
        // absent.
        View findRequiredView = Utils.findRequiredView(view, R.id.go_back, "method 'goBack'");
        this.viewGoBack = findRequiredView;
        // DebouncingOnClickListener ignores further clicks until the main thread runs the
        // re-enable it posts after an accepted click, so rapid taps reach goBack once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                detailTrainingActivity.goBack(view2);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.button_questionnaire, "method 'doQuestionnaire'");
        this.viewQuestionnaire = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                detailTrainingActivity.doQuestionnaire(view2);
            }
        });
    }

    @Override
    public void unbind() {
        DetailTrainingActivity detailTrainingActivity = this.target;
        // Clearing target first means a second unbind throws here instead of touching the views
        // again.
        if (detailTrainingActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        detailTrainingActivity.mImageBackgroundHeadbar = null;
        detailTrainingActivity.mTitleCategory = null;
        detailTrainingActivity.mImageTraining = null;
        detailTrainingActivity.mTextTitle = null;
        detailTrainingActivity.mTextDescription = null;
        // Removing the listeners drops the references to the activity that the views held through
        // them.
        this.viewGoBack.setOnClickListener(null);
        this.viewGoBack = null;
        this.viewQuestionnaire.setOnClickListener(null);
        this.viewQuestionnaire = null;
    }
}
