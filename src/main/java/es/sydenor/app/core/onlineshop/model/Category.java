/*
 * Describes one category node: its id, name, parent id and level, plus lists of child categories
 * and child ids. The setters do not keep these fields in step, so callers must fill them
 * consistently.
 */
package es.sydenor.app.core.onlineshop.model;

import java.util.List;

public class Category {
	
	private String id;
	private String name;
	/**
	 * Kept only as a string id, so finding the parent means a lookup by id.
	 */
	private String idParent;
	/**
	 * A primitive int, so it reads 0 until setLevel is called.
	 */
	private int level;
    /**
     * Both child lists are public and null until they are set, and nothing keeps them matched to
     * each other.
     */
    public List<Category> mChildren;
    public List<String> mIdsCategoriesChildren;

    public Category() {
    }

    public String getId() {
		return id;
	}

	public String getIdParent() {
		return idParent;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

    public List<Category> getmChildren() {
        return mChildren;
    }

    public List<String> getmIdsCategoriesChildren() {
        return mIdsCategoriesChildren;
    }

    public void setId(String id) {
		this.id = id;
	}

	public void setIdParent(String idParent) {
		this.idParent = idParent;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
        this.name = name;
    }

    public void setmChildren(List<Category> mChildren) {
        this.mChildren = mChildren;
    }

    public void setmIdsCategoriesChildren(List<String> mIdsCategoriesChildren) {
        this.mIdsCategoriesChildren = mIdsCategoriesChildren;
    }
}
