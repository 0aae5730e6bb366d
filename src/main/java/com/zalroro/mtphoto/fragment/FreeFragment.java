/*
 * Shows one asset folder as an image grid. onCreateView builds the folder path from the "category"
 * argument and lists its file names once. The adapter and the click listener both index into that
 * same names array by position. Thumbnails load through Glide from android_asset URLs. A tap
 * decodes the full asset with BitmapFactory and passes the bitmap to the hosting activity, which
 * must be an ImageEditorActivity for the cast to succeed.
 */
package com.zalroro.mtphoto.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalroro.mtphoto.ImageEditorActivity;
import com.zalroro.mtphoto.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * A grid of the images in assets/tatoos/CATEGORY/. A tap hands the decoded image to the editor.
 */
public class FreeFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // String concatenation turns the serializable argument into text, so its toString names
        // the sub-folder.
        final String folder = "tatoos/" + getArguments().getSerializable("category");
        final String[] names;
        try {
            names = getActivity().getAssets().list(folder);
        } catch (IOException e) {
            // A listing failure aborts view creation instead of showing an empty grid.
            throw new IllegalStateException(e);
        }
        GridView grid = (GridView) inflater.inflate(R.layout.free_fragment, container, false);
        // Layout id 0 is harmless because getView builds its own ImageView and never inflates from
        // the adapter's resource.
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, names) {
            @Override
            @NonNull
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Recycled cells are reused; Glide then loads the new asset into the same
                // ImageView.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                // Every cell fills the column width with a fixed height of 200 pixels.
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                Glide.with(FreeFragment.this).load("file:///android_asset/" + folder + "/" + names[position]).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try (InputStream in = getActivity().getAssets().open(folder + "/" + names[position])) {
                    ((ImageEditorActivity) getActivity()).openEditTatoo(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    // An asset that fails to open is only logged, and the editor is not called.
                    e.printStackTrace();
                }
            }
        });
        return grid;
    }
}
