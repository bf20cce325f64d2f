/*
 * A LinearLayoutManager with auto-measure turned off and predictive item animations disabled. It
 * discards any IndexOutOfBoundsException raised during a layout pass, so that pass ends early
 * instead of crashing.
 */
package es.sydenor.app.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // With auto-measure off, RecyclerView sizes itself from its own measure specs rather than
        // from its children.
        this.setAutoMeasureEnabled(false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the superclass throws partway through, the exception is dropped and the pass
            // keeps whatever children it had laid out.
            super.onLayoutChildren(recycler, state);
            this.setAutoMeasureEnabled(false);
        } catch (IndexOutOfBoundsException e) {

        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
