/*
 * Represents a notification stored through ORMLite, with id as the id column and eight more string
 * columns for type, timing, text, image and version. Instances come either from ORMLite through
 * the empty constructor or from the nine-argument constructor. The class has no logic beyond its
 * accessors and does not override toString, so logging one prints only the default object
 * identity.
 */
package es.sydenor.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Notifications {

    @DatabaseField(id=true)
    private String id;
    @DatabaseField
    private String type;
    /**
     * sent_at, start_at and end_at are plain strings, so any date parsing or time comparison has
     * to happen in the caller.
     */
    @DatabaseField
    private String sent_at;
    @DatabaseField
    private String title;
    @DatabaseField
    private String description;
    @DatabaseField
    private String image;
    @DatabaseField
    private String start_at;
    @DatabaseField
    private String end_at;
    @DatabaseField
    private String version;

    /**
     * ORMLite needs this no-argument constructor to create instances before it fills the annotated
     * fields from a row.
     */
    public Notifications(){

    }

    /**
     * Takes nine string parameters in field order. Because they share one type, a swapped argument
     * still compiles and ends up in the wrong column.
     */
    public Notifications(String id, String type, String sent_at, String title, String description, String image, String start_at, String end_at, String version) {
        this.id = id;
        this.type = type;
        this.sent_at = sent_at;
        this.title = title;
        this.description = description;
        this.image = image;
        this.start_at = start_at;
        this.end_at = end_at;
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_at() {
        return end_at;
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

    public String getStart_at() {
        return start_at;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSent_at(String sent_at) {
        this.sent_at = sent_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

 }
