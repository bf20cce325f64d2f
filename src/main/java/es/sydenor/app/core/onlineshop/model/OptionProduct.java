/*
 * Describes one option a product offers: an option id, a title, a price type, a value id and a
 * price. The class has no explicit constructor, so it starts empty and is filled through its
 * setters.
 */
package es.sydenor.app.core.onlineshop.model;

public class OptionProduct {

    /**
     * A String here, while OptionProductSelectable stores its option id as an Integer, so matching
     * the two means converting one of them.
     */
    private String option_id;
    private String title;
    private String price_type;
    private String option_id_value;
    /**
     * A boxed Double that is null until it is set; unboxing it before then throws.
     */
    private Double price;

    public String getOption_id() {
        return option_id;
    }

    public String getOption_id_value() {
        return option_id_value;
    }

    public Double getPrice() {
        return price;
    }

    public String getPrice_type() {
        return price_type;
    }

    public String getTitle() {
        return title;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public void setOption_id_value(String option_id_value) {
        this.option_id_value = option_id_value;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
