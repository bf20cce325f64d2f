/*
 * Wraps one text property, and it can only be built with that text.
 */
package es.sydenor.app.core.onlineshop.model;

public class CustomProperty {

    private String textProperty;

    public CustomProperty(String textProperty) {
        this.textProperty = textProperty;
    }

    public String getTextProperty() {
        return textProperty;
    }

    public void setTextProperty(String textProperty) {
        this.textProperty = textProperty;
    }
}
