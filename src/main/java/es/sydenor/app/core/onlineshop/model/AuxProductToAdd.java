/*
 * Holds one product line to be added: a SKU, a quantity, an optional image and a list of chosen
 * options. Every accessor reads or replaces a field directly, so any caller holding the options
 * list shares it with this object.
 */
package es.sydenor.app.core.onlineshop.model;

import java.util.ArrayList;

public class AuxProductToAdd {

    private String sku;
    private Integer qty;
    private String image;
    /**
     * Stays null unless setOptions is called, and neither constructor fills it.
     */
    private ArrayList<OptionProductSelectable> options;

    public AuxProductToAdd() {
    }

    /**
     * The image and the options stay null after this constructor.
     */
    public AuxProductToAdd(String sku, Integer qty) {
        this.sku = sku;
        this.qty = qty;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<OptionProductSelectable> getOptions() {
        return options;
    }

    public Integer getQty() {
        return qty;
    }

    public String getSku() {
        return sku;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOptions(ArrayList<OptionProductSelectable> options) {
        this.options = options;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Writes only sku, qty and options, for example {sku='A1', qty=2, options=[{option_id=5,
     * option_value='red'}]}, and leaves out the image.
     */
    @Override
    public String toString() {
        return "{" +
                "sku='" + sku + '\'' +
                ", qty=" + qty +
                ", options=" + options +
                '}';
    }
}
