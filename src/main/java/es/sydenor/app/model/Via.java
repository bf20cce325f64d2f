package es.sydenor.app.model;

/**
 * A street type (calle, avenida, ...) as the server lists it: id, type and title.
 */
public class Via {

    private String id;
    private String type;
    private String title;

    public Via(String id, String type, String title) {
        this.id = id;
        this.type = type;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
