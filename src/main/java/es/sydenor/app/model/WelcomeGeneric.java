package es.sydenor.app.model;

/**
 * A welcome entry, read with Gson from the "json_welcome_generic" extra, so the field names are
 * the JSON keys.
 */
public class WelcomeGeneric {

    private String type;
    private String title;
    private String post;
    private String image;

    public String getImage() {
        return image;
    }

    public String getPost() {
        return post;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
