// Stand-in for the update-checker library's update dialog (not served here): a thin wrapper
// around androidx.appcompat.app.AlertDialog.Builder.
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogBuilder {

    private final AlertDialog.Builder builder;
    private StoreType storeType;
    private int positiveText;
    private int negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public AlertDialogBuilder(Activity activity) {
        this.builder = new AlertDialog.Builder(activity);
    }

    public AlertDialogBuilder setStoreType(StoreType storeType) {
        this.storeType = storeType;
        return this;
    }

    public AlertDialogBuilder setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(int message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int text) {
        this.positiveText = text;
        return this;
    }

    public AlertDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int text) {
        this.negativeText = text;
        return this;
    }

    public AlertDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog show() {
        // Only GOOGLE_PLAY exists, so the store choice changes nothing in the dialog itself.
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.show();
    }
}
