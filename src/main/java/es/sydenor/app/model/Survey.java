/*
 * Stores a survey in an ORMLite table keyed by id, with its start, title, version and a done flag
 * as columns. The four-argument constructor does not touch done, so it stays false until setDone
 * is called. ORMLite uses the empty constructor when it reads rows back.
 */
package es.sydenor.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Survey {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String start_at;
    @DatabaseField
    private String title;
    @DatabaseField
    private String version;
    /**
     * A primitive boolean, so it defaults to false and is never null, unlike the string columns.
     */
    @DatabaseField
    private boolean done;

    public Survey(){

    }

    public Survey(String id, String start_at, String title, String version) {
        this.id = id;
        this.start_at = start_at;
        this.title = title;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // done is left out of this output, so logged surveys do not show whether they were
        // completed.
        return "{" +
                "id='" + id + '\'' +
                ", start_at='" + start_at + '\'' +
                ", title='" + title + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
