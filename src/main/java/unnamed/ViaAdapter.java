/*
 * Shows an array of Via objects in a spinner, in array order, using the platform's simple spinner
 * layouts.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.sydenor.app.model.Via;

/**
 * Spinner of via types (street, avenue...) by title, in the order given.
 */
public class ViaAdapter extends ArrayAdapter<Via> {

    public ViaAdapter(Activity activity, Via[] vias) {
        super(activity, android.R.layout.simple_spinner_item, vias);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates or recycles a TextView filled from toString; setting getTitle
        // instead makes the closed spinner show the via's title.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows get the same title override as the closed view.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
