/*
 * Holds a user's profile as twenty-seven string fields, each with one getter and one setter and no
 * other behaviour. The class declares no constructor, so an instance begins with every field null
 * and is filled through the setters. Nothing validates, trims or converts values, so whatever a
 * caller sets is exactly what the matching getter returns. Identity, contact, address, card,
 * token, image and the remaining values all share the String type, so any numeric or yes/no
 * meaning is decided by the code that reads them.
 */
package es.sydenor.app.model;

public class User {

    /**
     * id and role_id are strings, so comparing them needs equals rather than ==.
     */
    private String id;
    private String role_id;
    private String name;
    /**
     * The name is split across name, first_surname and second_surname. A full name has to be
     * joined in the caller, and either surname is null if it was never set.
     */
    private String first_surname;
    private String second_surname;
    private String nif;
    private String email;
    private String phone;
    private String mobile_phone;
    /**
     * The address is kept as five separate parts plus city and province, with no combined form, so
     * each part is set and read on its own.
     */
    private String address_type;
    private String address_name;
    private String address_number;
    private String address_extra;
    private String address_zip;
    private String city;
    private String province;
    private String shop;
    private String card_no;
    /**
     * The token is a plain string with an ordinary getter and setter, so replacing it takes one
     * setToken call and leaves every other field untouched.
     */
    private String token;
    /**
     * image and image_tmb are independent fields, so setting one does not change the other.
     */
    private String image;
    private String image_tmb;
    /**
     * From facebook through coupons the values are not parsed, so any check on them depends on the
     * exact text the caller compares against.
     */
    private String facebook;
    private String child;
    private String promo;
    private String newsletter;
    /**
     * digitalTicket is the one camelCase field among snake_case names, so anything that maps by
     * field name must use that exact spelling.
     */
    private String digitalTicket;
    private String coupons;

    public String getAddress_extra() {
        return address_extra;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getAddress_number() {
        return address_number;
    }

    public String getAddress_type() {
        return address_type;
    }

    public String getAddress_zip() {
        return address_zip;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getChild() {
        return child;
    }

    public String getCity() {
        return city;
    }

    public String getCoupons() {
        return coupons;
    }

    public String getDigitalTicket() {
        return digitalTicket;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getFirst_surname() {
        return first_surname;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImage_tmb() {
        return image_tmb;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getName() {
        return name;
    }

    public String getNewsletter() {
        return newsletter;
    }

    public String getNif() {
        return nif;
    }

    public String getPhone() {
        return phone;
    }

    public String getPromo() {
        return promo;
    }

    public String getProvince() {
        return province;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getSecond_surname() {
        return second_surname;
    }

    public String getShop() {
        return shop;
    }

    public String getToken() {
        return token;
    }

    public void setAddress_extra(String address_extra) {
        this.address_extra = address_extra;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public void setAddress_number(String address_number) {
        this.address_number = address_number;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public void setAddress_zip(String address_zip) {
        this.address_zip = address_zip;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCoupons(String coupons) {
        this.coupons = coupons;
    }

    public void setDigitalTicket(String digitalTicket) {
        this.digitalTicket = digitalTicket;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setFirst_surname(String first_surname) {
        this.first_surname = first_surname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_tmb(String image_tmb) {
        this.image_tmb = image_tmb;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsletter(String newsletter) {
        this.newsletter = newsletter;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setSecond_surname(String second_surname) {
        this.second_surname = second_surname;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
