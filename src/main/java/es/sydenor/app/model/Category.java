package es.sydenor.app.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * A tile of the home grid. key routes the tap (MainActivity switches on it); name and icon are
 * resource ids, so the list can be built without a Context.
 */
public class Category {

    private String key;
    @StringRes
    private int name;
    @DrawableRes
    private int icon;

    public Category(String key, @StringRes int name, @DrawableRes int icon) {
        this.key = key;
        this.name = name;
        this.icon = icon;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    @StringRes
    public int getName() {
        return name;
    }
}
