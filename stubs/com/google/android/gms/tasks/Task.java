// Stand-in for Play services' Task (Google Play services is absent here): a task already completed
// with its result. Completion listeners are called on the main thread, after the caller returns,
// as the host does.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;

    /** A task that completed successfully with result (which may be null). */
    public Task(TResult result) {
        this.result = result;
    }

    /** The stand-in only makes tasks that completed without failure. */
    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
