/*
 * Displays one image as the whole screen: onCreate makes an ImageView its content view and loads
 * the Uri given as the "imageUri" string extra.
 */
package com.zalroro.mtphoto;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the saved image named by the "imageUri" extra.
 */
public class ResultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageURI(Uri.parse(getIntent().getStringExtra("imageUri")));
        setContentView(image);
    }
}
