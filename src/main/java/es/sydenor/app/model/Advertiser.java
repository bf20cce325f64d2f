/*
 * Holds an advertiser's contact details, text content and web and social links as plain strings,
 * with a getter and setter for each and no other logic. The class declares no constructor, so an
 * instance starts with every field null and is filled through the setters. Nothing here checks
 * formats or trims values, so a null or empty string passed to a setter comes back unchanged from
 * the matching getter.
 */
package es.sydenor.app.model;

public class Advertiser {

    private String name;
    private String email;
    private String phone;
    /**
     * about_us, terms, recipes and blog are stored exactly as given, so whether they hold text,
     * markup or a link depends only on what the caller sets.
     */
    private String about_us;
    private String terms;
    private String recipes;
    private String blog;
    private String shop_url;
    /**
     * web and the url_ fields are raw strings with no URL parsing, so a malformed value is only
     * noticed by whatever code later opens it.
     */
    private String web;
    private String url_yt;
    private String url_fb;
    private String url_tw;
    private String url_lk;
    private String url_ig;
    /**
     * This field is reached through getWelcomeVideoUrl and setWelcomeVideoUrl rather than through
     * accessors named after it. Anything that maps by field name sees url_video_welcome, while
     * Java callers use the accessor names.
     */
    private String url_video_welcome;

    public String getAbout_us() {
        return about_us;
    }

    public String getBlog() {
        return blog;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRecipes() {
        return recipes;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getTerms() {
        return terms;
    }

    public String getUrl_fb() {
        return url_fb;
    }

    public String getUrl_ig() {
        return url_ig;
    }

    public String getUrl_lk() {
        return url_lk;
    }

    public String getUrl_tw() {
        return url_tw;
    }

    public String getUrl_yt() {
        return url_yt;
    }

    public String getWeb() {
        return web;
    }

    public String getWelcomeVideoUrl() {
        return url_video_welcome;
    }

    public void setAbout_us(String about_us) {
        this.about_us = about_us;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecipes(String recipes) {
        this.recipes = recipes;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public void setUrl_fb(String url_fb) {
        this.url_fb = url_fb;
    }

    public void setUrl_ig(String url_ig) {
        this.url_ig = url_ig;
    }

    public void setUrl_lk(String url_lk) {
        this.url_lk = url_lk;
    }

    public void setUrl_tw(String url_tw) {
        this.url_tw = url_tw;
    }

    public void setUrl_yt(String url_yt) {
        this.url_yt = url_yt;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setWelcomeVideoUrl(String url_video_welcome) {
        this.url_video_welcome = url_video_welcome;
    }
}
