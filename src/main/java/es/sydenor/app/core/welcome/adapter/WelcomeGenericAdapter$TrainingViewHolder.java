/*
 * A RecyclerView.ViewHolder subclass that its matching _ViewBinding class takes as the binding
 * target.
 */
package es.sydenor.app.core.welcome.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class WelcomeGenericAdapter$TrainingViewHolder extends RecyclerView.ViewHolder {
    protected WelcomeGenericAdapter$TrainingViewHolder() {
        super(null);
    }
}
