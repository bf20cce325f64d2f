package es.sydenor.app.core.onlineshop.model;

/**
 * An active search filter shown as a chip: key names the filter, value is the text shown.
 */
public class FilterChip {

    private String key;
    private String value;

    public FilterChip(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
