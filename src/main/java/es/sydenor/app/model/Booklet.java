/*
 * Plain holder of a booklet's id, title and PDF address. Every field starts null and is filled
 * through the setters, and the id has no getter.
 */
package es.sydenor.app.model;

/**
 * A booklet (brochure) with the URL of its PDF.
 */
public class Booklet {

    private String id;
    private String title;
    private String url;

    public Booklet() {
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
