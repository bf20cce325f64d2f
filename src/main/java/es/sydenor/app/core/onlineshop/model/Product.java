/*
 * Carries one catalogue product: identity, text, prices, stock, images, brand, categories, weight,
 * custom properties, type and purchasable options. It is filled through the setters after the
 * no-argument constructor, with no checks and no defensive copies, so the lists stay shared with
 * whoever passed them in. Several fields come in pairs that are never kept in step by this class:
 * price and price_offer, image and images, hasOptions and mListOptionsProduct.
 */
package es.sydenor.app.core.onlineshop.model;

import java.util.List;

public class Product {

    private String id;
    private String sku;
    private String name;
    private String description;
    /**
     * price_unit is a String while price and price_offer are Doubles. Only the Doubles can be used
     * as numbers without parsing.
     */
    private String price_unit;
    /**
     * offer and offer_text are plain strings, so whether an offer applies has to be decided by the
     * caller.
     */
    private String offer;
    private String offer_text;
    /**
     * Both prices are null until set. When the offer price is absent it stays null and does not
     * fall back to price.
     */
    private Double price;
    private Double price_offer;
    /**
     * A single image string kept apart from the images list. Setting one leaves the other
     * unchanged.
     */
    private String image;
    /**
     * A primitive int, so it reads 0 when it is never set and cannot tell "unset" apart from zero.
     */
    private int quantity;
    private String barcode;
    private List<String> images;
    private String brand;
    /**
     * Held as a String rather than a boolean, so callers compare it as text.
     */
    private String favourite;
    private List<String> categories;
    /**
     * A separate list from categories. Each list can be null on its own.
     */
    private List<String> specialCategory;
    private Double weight;
    /**
     * Kept as a list of raw strings even though a CustomProperty type exists; wrapping them is up
     * to the caller.
     */
    private List<String> custom_properties;
    private String product_type;
    /**
     * Public, so callers can change it directly, and it is not checked against hasOptions.
     */
    public List<OptionProduct> mListOptionsProduct;
    /**
     * False by default and set only through setHasOptions. A product can have a non-empty options
     * list while this stays false.
     */
    private boolean hasOptions;

    public Product() {
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBrand() {
        return brand;
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<String> getCustom_properties() {
        return custom_properties;
    }

    public String getDescription() {
        return description;
    }

    public String getFavourite() {
        return favourite;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getOffer() {
        return offer;
    }

    public String getOffer_text() {
        return offer_text;
    }

    public Double getPrice() {
        return price;
    }

    public Double getPrice_offer() {
        return price_offer;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public String getProduct_type() {
        return product_type;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSku() {
        return sku;
    }

    public List<String> getSpecialCategory() {
        return specialCategory;
    }

    public Double getWeight() {
        return weight;
    }

    public List<OptionProduct> getmListOptionsProduct() {
        return mListOptionsProduct;
    }

    public boolean isHasOptions() {
        return hasOptions;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setCustom_properties(List<String> custom_properties) {
        this.custom_properties = custom_properties;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setHasOptions(boolean hasOptions) {
        this.hasOptions = hasOptions;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public void setOffer_text(String offer_text) {
        this.offer_text = offer_text;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPrice_offer(Double price_offer) {
        this.price_offer = price_offer;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSpecialCategory(List<String> specialCategory) {
        this.specialCategory = specialCategory;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setmListOptionsProduct(List<OptionProduct> mListOptionsProduct) {
        this.mListOptionsProduct = mListOptionsProduct;
    }
}
