package es.sydenor.app.core.onlineshop.model;

/**
 * A selectable "other" filter of the shop search. checked is list state set by the caller.
 */
public class OtherCategory {

    private String id;
    private String title;
    private boolean checked;

    public OtherCategory(String id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
