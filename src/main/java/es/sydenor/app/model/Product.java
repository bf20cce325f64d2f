package es.sydenor.app.model;

/**
 * A product of a shopping list (not the online-shop product). id_list is the id of the list that
 * holds it; it is set by the caller, not read from the server.
 */
public class Product {

    private String id;
    private String code;
    private String barcode;
    private String name;
    private String allergens;
    /**
     * Stays null when the server sends no image; the adapters test for null.
     */
    private String image;
    private String id_list;

    public Product() {
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getId_list() {
        return id_list;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setAllergens(String allergens) {
        this.allergens = allergens;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_list(String id_list) {
        this.id_list = id_list;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
