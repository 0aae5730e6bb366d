/*
 * Static holder of mutable app-wide values and two helpers. ShowSnackBar posts a long snackbar on
 * the activity's content root view. getFilePath returns the absolute path of the app-specific
 * external Pictures folder after making sure it exists.
 */
package com.zalroro.mtphoto.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.design.widget.Snackbar;

import java.io.File;

/**
 * App-wide settings and helpers.
 */
public class Constant {
    public static boolean ADS_STATUS = true;
    public static String ADS_TYPE = "admob";
    public static String ADS_ADMOB_FULLSCREEN_ID = "ca-app-pub-0000000000000000/0000000000";

    public static void ShowSnackBar(String message, Activity activity) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    /** The app's external Pictures folder, where saved images go; made when missing. */
    public static String getFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is ignored; a folder that already exists is fine.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
