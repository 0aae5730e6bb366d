/*
 * Builds the category list from the categories string array, keeping its order and pairing each
 * entry with its name plus ".png", so "Necklace" becomes ("Necklace", "Necklace.png").
 */
package com.zalroro.mtphoto.data;

import android.content.Context;

import com.zalroro.mtphoto.R;

import java.util.ArrayList;

/**
 * The categories of the bottom bar, in the order of the categories array.
 */
public class Dragon {
    public static ArrayList<CategoryData> getCategoryList(Context context) {
        ArrayList<CategoryData> list = new ArrayList<>();
        for (String name : context.getResources().getStringArray(R.array.categories)) {
            list.add(new CategoryData(name, name + ".png"));
        }
        return list;
    }
}
