/*
 * Binds a view holder to its item view by looking up the required CardView with id root_node,
 * which is reported as field mRootNode if it is missing or has another type. Unbind rejects any
 * call made once the target reference is null.
 */
package es.sydenor.app.core.welcome.adapter;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class WelcomeGenericAdapter$TrainingViewHolder_ViewBinding implements Unbinder {
    public WelcomeGenericAdapter$TrainingViewHolder target;

    public WelcomeGenericAdapter$TrainingViewHolder_ViewBinding(WelcomeGenericAdapter$TrainingViewHolder target, View source) {
        CardView rootNode = Utils.findRequiredViewAsType(source, R.id.root_node, "field 'mRootNode'", CardView.class);
        throw null;
    }

    @Override
    public void unbind() {
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        throw null;
    }
}
