package es.sydenor.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Persisted by ORMLite like Coupon: table and column names follow the class and field names.
 * category is not sent by the server; the caller tags each entry with the list it belongs to
 * ("training", "nature", "job", "client" or "challenge").
 */
@DatabaseTable
public class Training {

    @DatabaseField(id=true)
    private String id;
    @DatabaseField
    private String sent_at;
    @DatabaseField
    private String type;
    @DatabaseField
    private String title;
    @DatabaseField
    private String post;
    @DatabaseField
    private String image;
    @DatabaseField
    private String url;
    @DatabaseField
    private String version;
    @DatabaseField
    private String category;

    /**
     * ORMLite needs this no-arg constructor to build objects from rows.
     */
    public Training(){

    }

    public Training(String id, String sent_at, String type, String title, String post, String image, String url, String version, String category) {
        this.id = id;
        this.sent_at = sent_at;
        this.type = type;
        this.title = title;
        this.post = post;
        this.image = image;
        this.url = url;
        this.version = version;
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPost() {
        return post;
    }

    public String getSent_at() {
        return sent_at;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }
}
