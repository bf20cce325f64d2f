// Stand-in for the licences dialog of an attribution-presenter library (not served here): it shows
// the attributions it is given in an AlertDialog, one entry each with name, copyright notices,
// licences and website.
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ci {

    private final Context context;
    private final List<fi> attributions;

    private ci(Context context, List<fi> attributions) {
        this.context = context;
        this.attributions = attributions;
    }

    /** Shows the dialog with the given title. */
    public AlertDialog b(String title) {
        StringBuilder text = new StringBuilder();
        for (fi attribution : attributions) {
            if (text.length() != 0) {
                text.append("\n\n");
            }
            text.append(attribution.getName());
            for (String notice : attribution.getCopyrightNotices()) {
                text.append('\n').append(notice);
            }
            for (hi license : attribution.getLicenses()) {
                text.append('\n').append(license.getName());
            }
            if (attribution.getWebsite() != null) {
                text.append('\n').append(attribution.getWebsite());
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Collects the attributions, in the order they are added. */
    public static class b {

        private final Context context;
        private final List<fi> attributions = new ArrayList<>();

        public b(Context context) {
            this.context = context;
        }

        /** Adds attributions. */
        public b a(fi... attributions) {
            for (fi attribution : attributions) {
                this.attributions.add(attribution);
            }
            return this;
        }

        /** Adds the attributions of well-known libraries. */
        public b b(gi... libraries) {
            for (gi library : libraries) {
                this.attributions.add(library.getAttribution());
            }
            return this;
        }

        /** Builds the presenter. */
        public ci c() {
            return new ci(context, attributions);
        }
    }
}
