package es.sydenor.app.core.onlineshop.model;

/**
 * A featured block of the shop home. id holds the category filter the block opens.
 */
public class Featured {

    private String id;
    private String title;
    private String image;

    public Featured() {
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
