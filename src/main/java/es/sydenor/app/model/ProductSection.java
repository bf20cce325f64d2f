package es.sydenor.app.model;

/**
 * A product section of the shopping-list search, read with Gson from the server, so the field
 * names are the JSON keys. An empty code stands for all sections.
 */
public class ProductSection {

    private String code;
    private String name;

    public ProductSection() {
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
