package es.sydenor.app.model;

/**
 * A job offer. The server key date is read into sent_at and desc into description, which holds
 * HTML.
 */
public class JobOffer {

    private String sent_at;
    private String title;
    private String description;
    private String url;

    public JobOffer(String sent_at, String title, String description, String url) {
        this.sent_at = sent_at;
        this.title = title;
        this.description = description;
        this.url = url;
    }

    public String getDescription() {
        return description;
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
