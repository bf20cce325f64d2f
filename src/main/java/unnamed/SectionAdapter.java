/*
 * Shows a list of ProductSection objects in a spinner, keeping the order of the list and using the
 * platform's simple spinner layouts.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.sydenor.app.model.ProductSection;

import java.util.List;

/**
 * Spinner of product sections by name, in the order of the list.
 */
public class SectionAdapter extends ArrayAdapter<ProductSection> {

    public SectionAdapter(Activity activity, List<ProductSection> sections) {
        super(activity, android.R.layout.simple_spinner_item, sections);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates or recycles simple_spinner_item, a TextView filled from toString;
        // replacing its text with getName makes the closed spinner show the section's name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are overridden the same way, so both views show the name rather than
        // toString.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
