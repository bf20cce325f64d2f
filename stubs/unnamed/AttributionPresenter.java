// Stand-in for the licences dialog of an attribution-presenter library (not served here): it shows
// the attributions it is given in an AlertDialog, one entry each with name, copyright notices,
// licences and website.
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class AttributionPresenter {

    private final Context context;
    private final List<Attribution> attributions;

    private AttributionPresenter(Context context, List<Attribution> attributions) {
        this.context = context;
        this.attributions = attributions;
    }

    /** Shows the dialog with the given title. */
    public AlertDialog showDialog(String title) {
        StringBuilder text = new StringBuilder();
        for (Attribution attribution : attributions) {
            if (text.length() != 0) {
                text.append("\n\n");
            }
            text.append(attribution.getName());
            for (String notice : attribution.getCopyrightNotices()) {
                text.append('\n').append(notice);
            }
            for (License license : attribution.getLicenses()) {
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
    public static class Builder {

        private final Context context;
        private final List<Attribution> attributions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Adds attributions. */
        public Builder addAttributions(Attribution... attributions) {
            for (Attribution attribution : attributions) {
                this.attributions.add(attribution);
            }
            return this;
        }

        /** Adds the attributions of well-known libraries. */
        public Builder addLibraries(Library... libraries) {
            for (Library library : libraries) {
                this.attributions.add(library.getAttribution());
            }
            return this;
        }

        /** Builds the presenter. */
        public AttributionPresenter build() {
            return new AttributionPresenter(context, attributions);
        }
    }
}
