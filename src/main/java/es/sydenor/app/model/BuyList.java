/*
 * Groups a list's id, title, product count and products, with the count kept as a separate string
 * that is never derived from the list.
 */
package es.sydenor.app.model;

import java.util.List;

public class BuyList {

    private String id;
    private String title;
    /**
     * setmListProducts does not update this value, so it can disagree with the size of
     * mListProducts.
     */
    private String total_products;
    private List<Product> mListProducts;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_products() {
        return total_products;
    }

    public List<Product> getmListProducts() {
        return mListProducts;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_products(String total_products) {
        this.total_products = total_products;
    }

    /**
     * Stores the caller's list reference itself. Later changes to that list, or to the list
     * returned by getmListProducts, show up in this object.
     */
    public void setmListProducts(List<Product> mListProducts) {
        this.mListProducts = mListProducts;
    }

    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", total_products='" + total_products + '\'' +
                ", mListProducts=" + mListProducts +
                '}';
    }
}
