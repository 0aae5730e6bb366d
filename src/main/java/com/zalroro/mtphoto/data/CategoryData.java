/*
 * Immutable pair of strings for one category, set once in the constructor and only read back
 * through the getters.
 */
package com.zalroro.mtphoto.data;

/**
 * One category of the bottom bar: its name, which is also its asset folder, and its thumbnail
 * file in assets/tatoos/category/.
 */
public class CategoryData {
    private final String cat_name;
    private final String cat_image;

    public CategoryData(String cat_name, String cat_image) {
        this.cat_name = cat_name;
        this.cat_image = cat_image;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_image() {
        return cat_image;
    }
}
