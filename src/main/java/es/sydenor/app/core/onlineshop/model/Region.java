package es.sydenor.app.core.onlineshop.model;

/**
 * A region (province) an address can take: id, code and name as the server lists them.
 */
public class Region {

    private String id;
    private String code;
    private String name;

    public Region(String id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
