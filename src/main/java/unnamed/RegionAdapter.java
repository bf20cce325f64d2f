/*
 * Shows an array of Region objects in a spinner, in array order, using the platform's simple
 * spinner layouts.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.sydenor.app.core.onlineshop.model.Region;

/**
 * Spinner of regions by name, in the order given.
 */
public class RegionAdapter extends ArrayAdapter<Region> {

    public RegionAdapter(Activity activity, Region[] regions) {
        super(activity, android.R.layout.simple_spinner_item, regions);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates or recycles simple_spinner_item, a TextView whose text it sets from
        // toString; overwriting it with getName makes the closed spinner show the region's name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows get the same name override, so the list and the closed spinner read
        // alike.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
