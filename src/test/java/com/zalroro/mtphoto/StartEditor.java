/*
 * Builds the activity with the imageUri extra, runs setup and makes it visible, drains the main
 * looper for about two seconds, then draws the decor view into an ARGB bitmap and compresses it to
 * PNG. The photo property must be set, since new File throws on a null path.
 */
package com.zalroro.mtphoto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not part of the test suite: opens ImageEditorActivity as a launcher would,
 * on the photo named by -Dphoto, and writes the laid-out screen to the PNG named by -Dout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEditor {
    @Test
    public void start() throws Exception {
        // An absolute file: Uri, so a relative -Dphoto path resolves against the working
        // directory.
        String photo = Uri.fromFile(new File(System.getProperty("photo")).getAbsoluteFile()).toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class).putExtra("imageUri", photo);
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().visible().get();
        // Twenty idle passes 100 ms apart, about two seconds in all, let work posted to the main
        // thread meanwhile run before the screen is drawn.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, and a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("out", "editor.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Editor screen written to " + out);
    }
}
