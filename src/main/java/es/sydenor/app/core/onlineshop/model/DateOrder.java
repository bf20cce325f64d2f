package es.sydenor.app.core.onlineshop.model;

/**
 * A delivery slot: id is the slot value sent back to the server, hour the text shown.
 */
public class DateOrder {

    private String id;
    private String hour;
    private boolean disabled;

    public DateOrder() {
    }

    public String getHour() {
        return hour;
    }

    public String getId() {
        return id;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setId(String id) {
        this.id = id;
    }
}
