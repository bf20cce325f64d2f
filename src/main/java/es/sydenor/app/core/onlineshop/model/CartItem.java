package es.sydenor.app.core.onlineshop.model;

import java.util.List;

/**
 * A line of the cart, stored in the cartitem table of ShopDatabase. The persistent fields are
 * exactly the table's ten columns, under the same names; add none without changing the schema.
 * id is the server's item_id and the primary key.
 */
public class CartItem {

    private int id;
    private String sku;
    private int qty;
    private String name;
    /**
     * A boxed Double, so it stays null until set.
     */
    private Double price;
    private String product_type;
    private String quote_id;
    /**
     * Null when the product has no images.
     */
    private String image;
    private boolean hasOptions;
    /**
     * Public like Product.mListOptionsProduct. Stored as JSON text in the mListOptions column.
     */
    public List<OptionProduct> mListOptions;

    public CartItem() {
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public String getProduct_type() {
        return product_type;
    }

    public int getQty() {
        return qty;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public String getSku() {
        return sku;
    }

    public List<OptionProduct> getmListOptions() {
        return mListOptions;
    }

    public boolean isHasOptions() {
        return hasOptions;
    }

    public void setHasOptions(boolean hasOptions) {
        this.hasOptions = hasOptions;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setmListOptions(List<OptionProduct> mListOptions) {
        this.mListOptions = mListOptions;
    }
}
