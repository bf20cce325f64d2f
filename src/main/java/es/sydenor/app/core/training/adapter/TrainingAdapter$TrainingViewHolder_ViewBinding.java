/*
 * Fills the three view fields of a TrainingAdapter.TrainingViewHolder from an item view and clears
 * them again on unbind. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's class name and calls this constructor, so the fields are set before the adapter binds
 * any data to them.
 */
package es.sydenor.app.core.training.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class TrainingAdapter$TrainingViewHolder_ViewBinding implements Unbinder {
    public TrainingAdapter.TrainingViewHolder target;

    public TrainingAdapter$TrainingViewHolder_ViewBinding(TrainingAdapter.TrainingViewHolder trainingViewHolder, View view) {
        this.target = trainingViewHolder;
        // Each lookup throws IllegalStateException naming the field if the id is absent or its
        // view has another class.
        trainingViewHolder.mRootNode = Utils.findRequiredViewAsType(view, R.id.root_node, "field 'mRootNode'", CardView.class);
        trainingViewHolder.mImageTraining = Utils.findRequiredViewAsType(view, R.id.image_training, "field 'mImageTraining'", ImageView.class);
        trainingViewHolder.mTextTitle = Utils.findRequiredViewAsType(view, R.id.text_title, "field 'mTextTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        TrainingAdapter.TrainingViewHolder trainingViewHolder = this.target;
        if (trainingViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a second unbind call finds null above and throws.
        this.target = null;
        trainingViewHolder.mRootNode = null;
        trainingViewHolder.mImageTraining = null;
        trainingViewHolder.mTextTitle = null;
    }
}
