/*
 * Stores a brand's id, title and a categories value, all kept as plain strings with no parsing or
 * checks.
 */
package es.sydenor.app.core.onlineshop.model;

public class Brand {

    private String id;
    private String title;
    /**
     * This field is public as well as having a getter and setter, so code can change it directly.
     */
    public String mListCategories;

    public Brand() {
    }

    /**
     * Fills all three fields in one call; the no-argument constructor leaves them null.
     */
    public Brand(String id, String title, String mListCategories) {
        this.id = id;
        this.title = title;
        this.mListCategories = mListCategories;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getmListCategories() {
        return mListCategories;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmListCategories(String mListCategories) {
        this.mListCategories = mListCategories;
    }
}
