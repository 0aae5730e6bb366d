/*
 * Loads a base photo into an editor screen, lets the user lay decorations and text over it as
 * movable image entities, and saves the composite as a PNG. A horizontal category bar either opens
 * a text dialog (first entry) or shows a one-page pager of FreeFragment lists for that category.
 * openEditTatoo takes a picked bitmap into a tint and opacity dialog, and the rendered dialog
 * layout is added to the MotionView as an ImageEntity. Two vertical seek bars rotate and scale the
 * selected entity, while MotionView pushes pinch scaling back through scalePos, which moves the
 * zoom bar under a short-lived guard flag. Saving draws the editor frame to a file, then opens
 * ResultActivity with its file URI, showing an interstitial ad first when one is loaded. A new
 * base photo comes from the gallery picker followed by the cropper, both answered in
 * onActivityResult.
 */
package com.zalroro.mtphoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalroro.mtphoto.data.CategoryData;
import com.zalroro.mtphoto.data.Dragon;
import com.zalroro.mtphoto.fragment.FreeFragment;
import com.zalroro.mtphoto.motionview.MotionView;
import com.zalroro.mtphoto.motionview.ScaleEntity;
import com.zalroro.mtphoto.motionview.entity.ImageEntity;
import com.zalroro.mtphoto.motionview.modalclass.Layer;
import com.zalroro.mtphoto.stickerview.BubbleInputDialog;
import com.zalroro.mtphoto.stickerview.BubbleTextView;
import com.zalroro.mtphoto.stickerview.StickerView;
import com.zalroro.mtphoto.utils.Constant;
import com.zalroro.mtphoto.verticalseekbar.OnSeekBarChangeListener;
import com.zalroro.mtphoto.verticalseekbar.VerticalSeekBar;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Implements ScaleEntity so that MotionView, which receives this activity through setScalEntity in
 * onCreate, can report gesture scale changes to scalePos.
 */
public class ImageEditorActivity extends AppCompatActivity implements ScaleEntity {
    /**
     * Base photo shown in userimage. loadImage replaces it and recycles the previous bitmap only
     * after a new one has decoded.
     */
    Bitmap croppedImage;
    /**
     * Number of entities added through addStickerView minus those removed by the delete dialog.
     * When it falls back to zero, the delete button and both seek bars are hidden again.
     */
    private int viewCount = 0;
    TextView imggallery;
    /**
     * Measured size of userimage, captured once by the pre-draw listener set in onCreate.
     */
    int finalHeight, finalWidth;
    private VerticalSeekBar vertical_seekbar, vertical_seekbar_zoom;
    ImageView userimage;
    RecyclerView rv_bottombar;
    TextView imgsvae;
    LinearLayout ll_bottomview;
    RelativeLayout ll_fullview;
    /**
     * Name of the category whose pager is open, or "" when the panel is closed. openCategoryImage
     * compares against it so that tapping the open category again closes the panel.
     */
    private String selectedCategory = "";
    /**
     * True from a scalePos call until the runnable runs one second after the latest one. While it
     * is true, the zoom bar's listener does not write its progress back into the entity.
     */
    private boolean isUpdatebyscale = false;
    /**
     * Created with the activity on the main thread, so the runnable posted by scalePos also runs
     * there and touches isUpdatebyscale from the same thread as the seek bar listeners.
     */
    Handler handler = new Handler();
    private MotionView motionView;
    private ImageView delete_view;
    private FrameLayout mContentRootView;
    private ViewPager mViewPager;
    /**
     * Only setCurrentEdit assigns this. The save and frame click handlers take it out of edit mode
     * when it is set.
     */
    private StickerView mCurrentView;
    private BubbleInputDialog mBubbleInputDialog;
    private BubbleTextView mCurrentEditTextView;
    private ArrayList<View> mViews;
    /**
     * Output file name, built once in onCreate from the current time, so every save from the same
     * screen writes to the same file.
     */
    private String mImagename;
    private InterstitialAd mInterstitialAd;
    /**
     * Ends the scale guard. It is posted with a delay by scalePos and removed and re-posted on
     * each call.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e("scalePos", "scalePos: ");
            isUpdatebyscale = false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_editor_activity);
        // Ads are requested only when a network is active and ads are switched on. The chosen type
        // picks the loader, and any exception from it is printed, not rethrown, so the editor
        // still opens.
        if (this.isOnline()) {
            if (Constant.ADS_STATUS) {
                if (Constant.ADS_TYPE.equals("admob")) {
                    try {
                        loadFullScreenAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Constant.ADS_TYPE.equals("facebook")) {
                    try {
                        loadFBFullscreenAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Registering this activity lets pinch gestures on entities drive the zoom bar through
        // scalePos.
        motionView = findViewById(R.id.motionView);
        motionView.setScalEntity(this);
        rv_bottombar = findViewById(R.id.rv_scorecard);
        delete_view = findViewById(R.id.delete_view);
        vertical_seekbar = findViewById(R.id.vertical_seekbar);
        vertical_seekbar_zoom = findViewById(R.id.vertical_seekbar_zoom);
        // Both bars start at zero before any entity is selected. They stay hidden until
        // addStickerView first makes them visible.
        vertical_seekbar.setProgress(0.0);
        vertical_seekbar.setProgressBarColor(getResources().getColor(R.color.color_blue));
        vertical_seekbar.setThumbColor(getResources().getColor(R.color.color_blue));
        vertical_seekbar.setProgressBarBackgroundColor(getResources().getColor(R.color.color_gray));
        vertical_seekbar_zoom.setProgress(0.0);
        vertical_seekbar_zoom.setThumbColor(getResources().getColor(R.color.color_blue));
        vertical_seekbar_zoom.setProgressBarColor(getResources().getColor(R.color.color_blue));
        vertical_seekbar_zoom.setProgressBarBackgroundColor(getResources().getColor(R.color.color_gray));
        ll_bottomview = findViewById(R.id.ll_bottomview);
        ll_fullview = findViewById(R.id.ll_fullview);
        userimage = findViewById(R.id.userimage);
        imggallery = findViewById(R.id.txtgallery);
        imgsvae = findViewById(R.id.imgsvae);
        // The starting photo is the URI string passed by the launching screen under "imageUri".
        loadImage(getIntent().getStringExtra("imageUri"), userimage);
        mImagename = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_bottombar.setLayoutManager(linearLayoutManager);
        // The category list feeds the horizontal bar. Its first item is treated as the text tool
        // by the adapter's holder.
        CategoryAdapter mCategoryAdapter = new CategoryAdapter(Dragon.getCategoryList(getApplicationContext()));
        rv_bottombar.setAdapter(mCategoryAdapter);
        mContentRootView = findViewById(R.id.flEditor);
        mViewPager = findViewById(R.id.pager);
        ((PagerTabStrip) findViewById(R.id.pager_tab_strip)).setTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ((PagerTabStrip) findViewById(R.id.pager_tab_strip)).setDrawFullUnderline(true);
        mViews = new ArrayList<>();
        // The callback writes the confirmed text into the BubbleTextView the dialog was opened
        // for.
        mBubbleInputDialog = new BubbleInputDialog(this);
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View v, String str) {
                ((BubbleTextView) v).setText(str);
            }
        });
        // The selected sticker leaves edit mode first, so the capture in generateBitmap draws it
        // in its normal state.
        imgsvae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                generateBitmap();
            }
        });
        // Tapping the empty editor frame ends editing of the current sticker.
        mContentRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });
        imggallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks exactly one image from the album without a camera option. The choice
                // returns to onActivityResult under FishBun.ALBUM_REQUEST_CODE.
                FishBun.with(ImageEditorActivity.this)
                        .setImageAdapter(new GlideAdapter())
                        .setActionBarColor(ContextCompat.getColor(ImageEditorActivity.this, R.color.fishbun_actionbar_color), ContextCompat.getColor(ImageEditorActivity.this, R.color.fishbun_actionbar_color), false)
                        .setAlbumThumbnailSize(150)
                        .setMaxCount(1)
                        .setMinCount(1)
                        .setCamera(false)
                        .textOnImagesSelectionLimitReached("Limit Reached!")
                        .textOnNothingSelected("Nothing Selected")
                        .setReachLimitAutomaticClose(false)
                        .startAlbum();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
        // Reads the view's size on the first pass before drawing, when layout has measured it.
        // Removing the listener inside itself keeps later frames from overwriting the values.
        userimage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Remove the listener so it gets called only once
                userimage.getViewTreeObserver().removeOnPreDrawListener(this);
                finalHeight = userimage.getMeasuredHeight();
                finalWidth = userimage.getMeasuredWidth();
                Log.e("userimage", "width:" + finalWidth + " Height:" + finalHeight);
                // Returning true lets the pending frame draw as normal.
                return true;
            }
        });
        this.delete_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a plain notice is shown instead of the confirmation
                // dialog.
                if (motionView.getSelectedEntity() != null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ImageEditorActivity.this);
                    LayoutInflater inflater1 = LayoutInflater.from(ImageEditorActivity.this);
                    alertDialogBuilder.setTitle("Alert!");
                    final View dialogView = inflater1.inflate(R.layout.jewellary_popup, null);
                    alertDialogBuilder.setView(dialogView);
                    ImageView dialog_imageview = dialogView.findViewById(R.id.dialog_imageview);
                    // The preview shows the selected entity's bitmap. The cast holds because every
                    // entity added in this activity is created as an ImageEntity in
                    // addStickerView.
                    dialog_imageview.setImageBitmap(((ImageEntity) motionView.getSelectedEntity()).getBitmap());
                    alertDialogBuilder.setMessage("Are you sure do you want to delete selected Jewellery?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("motionView", "isInEditMode:" + motionView.isInEditMode());
                            Log.e("motionView", "isSelected:" + motionView.isSelected());
                            Log.e("motionView", "isActivated:" + motionView.isActivated());
                            Log.e("motionView", "isClickable:" + motionView.isClickable());
                            Log.e("motionView", "isFocusable:" + motionView.isFocusable());
                            Log.e("motionView", "getSelectedEntity:" + motionView.getSelectedEntity());
                            // Checked again when Yes is pressed, so viewCount only drops when an
                            // entity was actually removed.
                            if (motionView.getSelectedEntity() != null) {
                                motionView.deletedSelectedEntity();
                                viewCount--;
                            }
                            // Once the last entity is gone, the controls that act on a selection
                            // are hidden.
                            if (viewCount == 0) {
                                delete_view.setVisibility(View.GONE);
                                vertical_seekbar.setVisibility(View.GONE);
                                vertical_seekbar_zoom.setVisibility(View.GONE);
                            }
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ImageEditorActivity.this);
                    alertDialogBuilder.setMessage("Jewellary is not selcted!").setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // Each progress change sets an absolute rotation on the selected entity's layer and
        // redraws. With nothing selected, moving the bar does nothing.
        vertical_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChange(double v) {
                Log.e("Rotation", "progressInPercent:" + v);
                // An angle in degrees: (1 + v) × 3.6. Progress 0 gives 3.6°, 49 gives 180° and 99
                // gives 360°.
                float degrees = (float) ((1.0 + v) * 3.6);
                if (motionView.getSelectedEntity() != null) {
                    motionView.getSelectedEntity().getLayer().setRotationInDegrees(degrees);
                    motionView.updateUI();
                }
            }

            @Override
            public void onStartTrackingTouch(double v) {

            }

            @Override
            public void onStopTrackingTouch(double v) {

            }
        });

        // Maps progress to a layer scale of (1 + v) / 26. For example, progress 25 gives 26 / 26 =
        // 1.0, 0 gives about 0.038 and 99 gives about 3.85. The guard skips this while scalePos is
        // moving the bar, so a gesture's scale is not overwritten by the rounded bar value.
        vertical_seekbar_zoom.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChange(double v) {
                if (!isUpdatebyscale) {
                    float scale = (float) ((1.0 + v) / 26.0);
                    if (motionView.getSelectedEntity() != null) {
                        motionView.getSelectedEntity().getLayer().setScale(scale);
                        motionView.updateUI();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(double v) {

            }

            @Override
            public void onStopTrackingTouch(double v) {
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Leaving the editor asks first, since unsaved entities would be lost. The dialog cannot
        // be dismissed by tapping outside it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ImageEditorActivity.this);
        alertDialogBuilder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The transition is applied after finish so the closing screen slides out with the
                // given animations.
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Creates the interstitial and starts its first load. generateBitmap later shows it only if
     * isLoaded reports true by then.
     */
    void loadFullScreenAds() throws Exception {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.ADS_ADMOB_FULLSCREEN_ID);
        requestNewInterstitial();
    }

    void loadFBFullscreenAds() {
        requestNewFBInterstitial();
    }

    /**
     * With no active network, getActiveNetworkInfo returns null, and the exception from calling it
     * is caught, giving false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            return networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    private void requestNewInterstitial() {
        // A default request with no targeting. Loading runs asynchronously and completes into
        // mInterstitialAd.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void requestNewFBInterstitial() {
    }

    /**
     * Saves the composite first and then decides how to reach ResultActivity. If an admob ad is
     * loaded, the result screen opens only when the ad is closed; in the offline, ads-off,
     * not-loaded and unknown-type cases, it opens at once.
     */
    private void generateBitmap() {
        File pictureFile = captureImage();
        // captureImage has already shown the failure snackbar, so nothing else is done here.
        if (pictureFile == null) {
            return;
        }
        final String strpath = pictureFile.getAbsolutePath();
        if (isOnline() && Constant.ADS_STATUS) {
            if (Constant.ADS_TYPE.equals("admob")) {
                // The listener is attached to the shown ad, and its onAdClosed opens the result
                // screen. Without a loaded ad, the user goes straight to the result.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(ImageEditorActivity.this, ResultActivity.class);
                            intent.putExtra("imageUri", "file://" + strpath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    Intent intent = new Intent(ImageEditorActivity.this, ResultActivity.class);
                    intent.putExtra("imageUri", "file://" + strpath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            } else if (Constant.ADS_TYPE.equals("facebook")) {
                // No result screen is opened for the facebook ads type
            } else {
                Intent intent = new Intent(ImageEditorActivity.this, ResultActivity.class);
                intent.putExtra("imageUri", "file://" + strpath);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        } else {
            Intent intent = new Intent(ImageEditorActivity.this, ResultActivity.class);
            intent.putExtra("imageUri", "file://" + strpath);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }
    }

    /**
     * Renders the editor frame at its current laid-out size into an ARGB_8888 bitmap and writes it
     * as PNG under the app file path. A zero width or height before layout makes createBitmap
     * throw, so this must run after the frame is laid out. Returns null when the file cannot be
     * written.
     */
    private File captureImage() {
        Bitmap returnedBitmap = Bitmap.createBitmap(mContentRootView.getWidth(), mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        mContentRootView.draw(canvas);
        // Written under the directory from Constant.getFilePath. The same name is reused, so a
        // second save replaces the first file.
        File pictureFile = new File(getFilePath(), getmImagename());
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            try {
                // compress reports a failed write by returning false, not by throwing.
                if (!returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw new IOException("Cannot write " + pictureFile);
                }
                fos.flush();
            } finally {
                fos.close();
            }
            // Asks the media scanner to index the new file so gallery apps can list it. The
            // completion callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{pictureFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            Constant.ShowSnackBar("Image save successfully", this);
        } catch (Exception e) {
            e.printStackTrace();
            Constant.ShowSnackBar("Image not saved", this);
            return null;
        }
        return pictureFile;
    }

    public String getFilePath() {
        return Constant.getFilePath(this);
    }

    public String getmImagename() {
        return mImagename;
    }

    /**
     * Replaces the base photo. The new one is decoded with the screen height passed in, and only
     * then is the previous bitmap recycled; a photo that cannot be read leaves the current one.
     * The result is copied into a mutable ARGB_8888 bitmap. A null path leaves the current bitmap
     * in the view.
     */
    private void loadImage(String imageUri, ImageView imageView) {
        Log.e("imageUri", imageUri);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The display height is passed to the decoder as its size bound, so large photos are
        // decoded near screen size.
        final int height = metrics.heightPixels;
        if (imageUri != null) {
            try {
                Bitmap decoded = AdjustBitmap.getCorrectlyOrientedImage(getApplicationContext(), Uri.parse(imageUri), height);
                // Recycling happens after decoding, so a failed decode, which throws before this
                // point, keeps the old bitmap valid in the view.
                if (croppedImage != null) {
                    croppedImage.recycle();
                }
                croppedImage = decoded;
                int w = croppedImage.getWidth();
                int h = croppedImage.getHeight();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height1 = displayMetrics.heightPixels;
                Log.e("DisplayMetrics", "width:" + displayMetrics.widthPixels + " Height:" + height1);
                croppedImage = Bitmap.createScaledBitmap(croppedImage, w, h, false);
                Log.e("croppedImage", "width:" + croppedImage.getWidth() + " Height:" + croppedImage.getHeight());
                croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e("ImageView", "width:" + imageView.getWidth() + " Height:" + imageView.getHeight());
        // Set even when no new image was decoded, which redisplays the current croppedImage.
        imageView.setImageBitmap(croppedImage);
    }

    /**
     * Closes the category panel first, then opens the tint dialog on the picked bitmap. Confirming
     * in that dialog adds the rendered result as a new entity.
     */
    public void openEditTatoo(Bitmap bitmap) {
        hideCategory();
        CustomDialogClass cdd = new CustomDialogClass(ImageEditorActivity.this, bitmap);
        cdd.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The album returns its picks under "intent_path". With one pick allowed, the first
            // URI is sent to the cropper, whose answer arrives below.
            case FishBun.ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Image Path list
                    ArrayList<Uri> imagePathList = data.getParcelableArrayListExtra("intent_path");
                    // start crop activity
                    CropImage.activity(imagePathList.get(0)).setGuidelines(CropImageView.Guidelines.ON)
                            .setActivityTitle("Crop Image")
                            .start(this);
                    // Slides the cropper in from the left, matching the forward transition used
                    // for the result screen.
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // A successful crop replaces the base photo through loadImage. A crop error is
                // shown as a toast, and a cancelled crop changes nothing.
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    loadImage(resultUri.toString(), userimage);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Entity creation is posted to the view's queue so it runs after any pending layout, when
     * getWidth and getHeight reflect the view's size, which ImageEntity receives for placement.
     */
    private void addStickerView(final Bitmap bitmap) {
        motionView.post(new Runnable() {
            @Override
            public void run() {
                Layer layer = new Layer();
                final ImageEntity entity = new ImageEntity(layer, bitmap, motionView.getWidth(), motionView.getHeight());
                motionView.addEntityAndPosition(entity);
                // Counting the new entity and showing the delete button and both bars keep the
                // controls in step with viewCount.
                viewCount++;
                delete_view.setVisibility(View.VISIBLE);
                vertical_seekbar.setVisibility(View.VISIBLE);
                vertical_seekbar_zoom.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps at most one sticker or bubble text in edit mode. Both previous editors are switched
     * off before the new sticker is switched on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {

            mCurrentView.setInEdit(false);

        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Acts as a toggle. Tapping the open category closes the panel, and any other category gets a
     * fresh pager adapter, replacing the previous pages.
     */
    private void openCategoryImage(String category) {
        if (selectedCategory.equals(category)) {
            selectedCategory = "";
            hideCategory();
            return;
        }
        selectedCategory = category;
        MyPager adapter = new MyPager(getSupportFragmentManager(), category);
        mViewPager.setAdapter(adapter);
        showCategory();
    }

    /**
     * Also called from openEditTatoo, so picking an image closes the panel. Resetting
     * selectedCategory makes the next tap on the same category open it again.
     */
    public void hideCategory() {
        selectedCategory = "";
        final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_fullview.startAnimation(myAnim);
        ll_fullview.setVisibility(View.GONE);
        // Undoes the dimming applied by showCategory.
        ll_bottomview.setAlpha(1.0f);
    }

    private void showCategory() {
        final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_fullview.startAnimation(myAnim);
        ll_fullview.setVisibility(View.VISIBLE);
        // Dims the category bar behind the open panel.
        ll_bottomview.setAlpha(0.8f);
    }

    @Override
    public void scalePos(float scale) {
        // Keep the zoom listener from re-applying the scale while the seek bar follows a gesture
        isUpdatebyscale = true;
        // Inverse of the zoom bar's mapping. A scale of 1.0 sets progress 25, which reads back as
        // (1 + 25) / 26 = 1.0; a scale of 2.0 sets 50, which reads back as about 1.96.
        vertical_seekbar_zoom.setProgress(scale * 25.0f);
        // Removing the pending runnable before posting restarts the one-second delay, so the guard
        // lasts until one second after the last scale update of a gesture.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Lists font asset file names for the text dialog's spinner, showing each name in its own
     * typeface.
     */
    private class SpinerAdapter extends BaseAdapter {
        Activity activity;
        List<String> fontNames;

        private SpinerAdapter(Activity context, List<String> fontNames) {
            this.activity = context;
            this.fontNames = fontNames;
        }

        @Override
        public int getCount() {
            return fontNames.size();
        }

        @Override
        public Object getItem(int i) {
            return fontNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated for every position. The recycled view passed in is not reused.
            View v = LayoutInflater.from(activity).inflate(R.layout.spinneritem, null);

            TextView names = v.findViewById(R.id.txttype);
            // Drops the first character and the last four. For example, "aFont.ttf" is shown as
            // "Font". Any name shorter than five characters makes substring throw.
            names.setText(fontNames.get(i).substring(1, fontNames.get(i).length() - 4));
            // The typeface is loaded from assets/fonts on every bind.
            names.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames.get(i)));

            return v;
        }
    }

    /**
     * Text editor dialog. The user types, picks font, style, alignment, size and colour, and on OK
     * the preview layout is drawn into a bitmap and added as an entity.
     */
    private class CustomDialogText extends Dialog implements android.view.View.OnClickListener {
        Activity activity;
        DiscreteSeekBar seekbarbrightness;
        ImageView imgtextcolor, textstypebold, textstypeitalik, textstypebolditalik, textstypenormal, alignleft, aright, acenter;
        TextView yes, llcancelbutton;
        EditText tatootext;
        Spinner fontspinner;
        Typeface myFont;
        RelativeLayout imglayout;

        private CustomDialogText(Activity ctx) {
            super(ctx);
            this.activity = ctx;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, otherwise the dialog's
            // window rejects the request.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);
            // The font file names come from a string array resource, and each is looked up under
            // the assets "fonts/" folder.
            final List<String> fontnames = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
            imglayout = findViewById(R.id.imglayout);
            yes = findViewById(R.id.llokbutton);
            tatootext = findViewById(R.id.tatootext);
            imgtextcolor = findViewById(R.id.imgtextcolor);
            llcancelbutton = findViewById(R.id.llcancelbutton);
            textstypebold = findViewById(R.id.textstypebold);
            textstypeitalik = findViewById(R.id.textstypeitalik);
            textstypebolditalik = findViewById(R.id.textstypebolditalik);
            textstypenormal = findViewById(R.id.textstypenormal);
            alignleft = findViewById(R.id.alignleft);
            acenter = findViewById(R.id.acenter);
            aright = findViewById(R.id.aright);
            fontspinner = findViewById(R.id.buttonchange);
            SpinerAdapter adapter = new SpinerAdapter(activity, fontnames);
            fontspinner.setAdapter(adapter);
            // myFont keeps the last picked face, so the style buttons below can reapply it with
            // bold or italic.
            fontspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int pos, long arg3) {
                    myFont = Typeface.createFromAsset(getAssets(), "fonts/" + fontnames.get(pos));
                    tatootext.setTypeface(myFont);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            aright.setOnClickListener(this);
            alignleft.setOnClickListener(this);
            acenter.setOnClickListener(this);
            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);
            textstypebold.setOnClickListener(this);
            textstypeitalik.setOnClickListener(this);
            textstypebolditalik.setOnClickListener(this);
            textstypenormal.setOnClickListener(this);
            seekbarbrightness = findViewById(R.id.seekbarbrightness);
            // Starts the text at size 25. TextView.setTextSize(float) reads the value in sp.
            seekbarbrightness.setProgress(25);
            seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    tatootext.setTextSize(value);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
        }

        /**
         * Dispatches on the clicked view's id. The alignment, style and colour buttons change only
         * the preview text, and OK turns the preview into an entity.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.aright) {
                tatootext.setGravity(Gravity.RIGHT);
            } else if (v.getId() == R.id.alignleft) {
                tatootext.setGravity(Gravity.LEFT);
            } else if (v.getId() == R.id.acenter) {
                tatootext.setGravity(Gravity.CENTER);
            } else if (v.getId() == R.id.llokbutton) {
                // Empty text is refused with a snackbar and the dialog stays open.
                if (!tatootext.getText().toString().equals("")) {
                    // Hiding the caret keeps it out of the bitmap drawn from the preview layout.
                    tatootext.setCursorVisible(false);
                    Bitmap b = textAsBitmap(tatootext.getText().toString(), tatootext.getTextSize(), tatootext.getCurrentTextColor(), tatootext.getTypeface());
                    addStickerView(b);
                    dismiss();
                } else {
                    Constant.ShowSnackBar("Please write text.", ImageEditorActivity.this);
                }
            } else if (v.getId() == R.id.llcancelbutton) {
                dismiss();
            } else if (v.getId() == R.id.imgtextcolor) {
                openDialog();
            } else if (v.getId() == R.id.textstypebold) {
                // Each style button applies its style to the selected font, replacing the previous
                // style rather than adding to it.
                tatootext.setTypeface(myFont, Typeface.BOLD);
            } else if (v.getId() == R.id.textstypeitalik) {
                tatootext.setTypeface(myFont, Typeface.ITALIC);
            } else if (v.getId() == R.id.textstypebolditalik) {
                tatootext.setTypeface(myFont, Typeface.BOLD_ITALIC);
            } else if (v.getId() == R.id.textstypenormal) {
                tatootext.setTypeface(myFont, Typeface.NORMAL);
            }
        }

        private void openDialog() {
            // Colour wheel starting at white. Only the OK button applies the chosen colour, and
            // live selection is ignored.
            ColorPickerDialogBuilder
                    .with(ImageEditorActivity.this)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            setEditextColor(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        }

        private void setEditextColor(int color) {
            tatootext.setTextColor(color);
        }


        // Renders the whole preview layout; the text arguments are not used for drawing
        private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
            Bitmap image = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            imglayout.draw(canvas);
            return image;
        }


    }

    /**
     * Tint dialog for a picked bitmap. A palette or the colour wheel tints it, a seek bar sets its
     * opacity, and OK draws the whole layout into a new bitmap for addStickerView.
     */
    private class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {
        Bitmap bitmap;
        DiscreteSeekBar seekbarbrightness;
        ImageView imgtextcolor, imgremove, mainimage;
        TextView yes, llcancelbutton;
        RelativeLayout imglayout;
        LineColorPicker colorPicker;
        ImageEditorActivity tatoosActivity;

        private CustomDialogClass(ImageEditorActivity a, Bitmap i) {
            super(a);
            this.tatoosActivity = a;
            this.bitmap = i;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Requested before setContentView for the same reason as in the text dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialog);
            mainimage = findViewById(R.id.mainimage);
            imgremove = findViewById(R.id.imgremove);
            imgtextcolor = findViewById(R.id.imgtextcolor);
            imglayout = findViewById(R.id.imglayout);
            yes = findViewById(R.id.llokbutton);
            llcancelbutton = findViewById(R.id.llcancelbutton);
            colorPicker = findViewById(R.id.picker);
            seekbarbrightness = findViewById(R.id.seekbarbrightness);
            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgremove.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);
            // Starts with the untinted bitmap as given.
            mainimage.setImageBitmap(bitmap);
            seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    // Before Jelly Bean, the older ImageView setAlpha(int) is used. Both take the
                    // seek bar value as a 0 to 255 alpha.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mainimage.setAlpha(value);
                    } else {
                        mainimage.setImageAlpha(value);
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
            // Fixed palette offered by the line colour picker. Each pick goes through
            // setColorImage.
            int[] colors = new int[]{
                    Color.parseColor("#284A4A"),
                    Color.parseColor("#4C2B2B"),
                    Color.parseColor("#4C2B40"),
                    Color.parseColor("#422B49"),
                    Color.parseColor("#2C2B49"),
                    Color.parseColor("#000000"),
                    Color.parseColor("#2A3B49"),
                    Color.parseColor("#29454A"),
                    Color.parseColor("#284A43"),
                    Color.parseColor("#4B3C2C"),
                    Color.parseColor("#4B332C")
            };
            colorPicker.setColors(colors);
            colorPicker.setSelectedColor(0);
            colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int c) {
                    setColorImage(c);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llokbutton) {
                // Draws the layout at its current size, tint and opacity included, into a bitmap
                // that becomes the new entity.
                Bitmap image = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                imglayout.draw(canvas);
                ImageEditorActivity.this.addStickerView(image);
                dismiss();
            } else if (v.getId() == R.id.llcancelbutton) {
                dismiss();
            } else if (v.getId() == R.id.imgremove) {
                // setColorFilter uses SRC_ATOP, so a transparent tint leaves the pixels as they are.
                setColorImage(Color.TRANSPARENT);
            } else if (v.getId() == R.id.imgtextcolor) {
                openDialog();
            }
        }

        /**
         * Bakes a tint into the displayed image. The original bitmap is shown again first so a new
         * colour starts from the untinted picture rather than from the last baked one, then the
         * layout is drawn with the filter applied and that drawing replaces the image.
         */
        private void setColorImage(int c) {
            // Clearing first makes the view treat the following set of the same bitmap as a
            // change.
            mainimage.setImageBitmap(null);
            mainimage.setImageBitmap(bitmap);
            mainimage.setColorFilter(c);
            Bitmap image = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            imglayout.draw(canvas);
            mainimage.setImageBitmap(image);
        }

        /**
         * Colour wheel starting at white. OK closes the wheel, then tints the image with the
         * chosen colour.
         */
        private void openDialog() {
            ColorPickerDialogBuilder
                    .with(tatoosActivity)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            dialog.dismiss();
                            setColorImage(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Fills the horizontal category bar with an asset thumbnail and a capitalised name per entry.
     * Taps go to the text dialog or openCategoryImage.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<CategoryData> categoryList;

        private CategoryAdapter(ArrayList<CategoryData> categoryList) {
            this.categoryList = categoryList;
        }


        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.displayview, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ImageHolder holder = (ImageHolder) viewHolder;
            CategoryData mData = categoryList.get(i);
            // Thumbnails are loaded by Glide from assets under tatoos/category by the file name
            // stored in the entry.
            Glide.with(getApplicationContext()).load("file:///android_asset/tatoos/category/" + mData.getCat_image()).into(holder.img_display);
            // Upper-cases only the first letter, so "rings" shows as "Rings". An empty name makes
            // substring throw.
            holder.texttype.setText(mData.getCat_name().substring(0, 1).toUpperCase() + mData.getCat_name().substring(1));

        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        /**
         * Holds one bar item. The click listener is attached once here and reads the current
         * adapter position at click time.
         */
        private class ImageHolder extends RecyclerView.ViewHolder {
            ImageView img_display;
            TextView texttype;

            private ImageHolder(View view) {
                super(view);
                img_display = view.findViewById(R.id.img_display);

                texttype = view.findViewById(R.id.texttype);
                img_display.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first category opens the text editor instead of an image list
                        if (getAdapterPosition() == 0) {
                            CustomDialogText cdd = new CustomDialogText(ImageEditorActivity.this);
                            cdd.show();
                        } else {
                            // The stored, not the displayed, category name is passed, so the pager
                            // and its fragment receive the raw name.
                            openCategoryImage(categoryList.get(getAdapterPosition()).getCat_name());
                        }
                    }
                });
            }
        }
    }

    /**
     * Pager for one category. It always has a single page, a FreeFragment that receives the
     * category name as an argument.
     */
    private class MyPager extends FragmentStatePagerAdapter {
        String category;

        private MyPager(FragmentManager fragmentManager, String category) {
            super(fragmentManager);
            this.category = category;
        }

        @Override
        public Fragment getItem(int i) {

            Bundle mBundle = new Bundle();
            // The fragment reads its category from this "category" argument.
            mBundle.putSerializable("category", category);
            Fragment fragment = new FreeFragment();
            fragment.setArguments(mBundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip shows the category name in upper case.
            return category.toUpperCase();
        }

        @Override
        public int getCount() {
            // Exactly one page per category.
            return 1;
        }
    }
}
