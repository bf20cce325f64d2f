package es.sydenor.app.model;

/**
 * A promotion as listed by the server. The server keys desc and short_desc are read by hand into
 * description and description_short. image and url hold "" when absent, never null, since callers
 * compare them with "".
 */
public class Promotion {

    private String id;
    private String sent_at;
    private String title;
    private String description;
    private String description_short;
    private String image;
    private String url;

    public Promotion(String id, String sent_at, String title, String description, String description_short, String image, String url) {
        this.id = id;
        this.sent_at = sent_at;
        this.title = title;
        this.description = description;
        this.description_short = description_short;
        this.image = image;
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_short() {
        return description_short;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getSent_at() {
        return sent_at;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
