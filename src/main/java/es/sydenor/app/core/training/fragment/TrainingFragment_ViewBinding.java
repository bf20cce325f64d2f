/*
 * Sets the four view fields of a TrainingFragment from a given view and nulls them on unbind, so
 * the fragment keeps no views after unbinding.
 */
package es.sydenor.app.core.training.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class TrainingFragment_ViewBinding implements Unbinder {
    public TrainingFragment target;

    public TrainingFragment_ViewBinding(TrainingFragment trainingFragment, View view) {
        this.target = trainingFragment;
        // Each lookup throws IllegalStateException naming the field when the id is absent or its
        // view is of another class.
        trainingFragment.mRootNode = Utils.findRequiredViewAsType(view, R.id.root_node, "field 'mRootNode'", CardView.class);
        trainingFragment.mImageTraining = Utils.findRequiredViewAsType(view, R.id.image_training, "field 'mImageTraining'", ImageView.class);
        trainingFragment.mLayoutInfo = Utils.findRequiredViewAsType(view, R.id.layout_info, "field 'mLayoutInfo'", LinearLayout.class);
        trainingFragment.mTextTitle = Utils.findRequiredViewAsType(view, R.id.text_title, "field 'mTextTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        TrainingFragment trainingFragment = this.target;
        // A second unbind finds target already null and throws, because target is cleared before
        // the fields.
        if (trainingFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        trainingFragment.mRootNode = null;
        trainingFragment.mImageTraining = null;
        trainingFragment.mLayoutInfo = null;
        trainingFragment.mTextTitle = null;
    }
}
