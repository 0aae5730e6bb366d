/*
 * Robolectric tests that drive ImageEditorActivity through its views. Each test opens the editor
 * on a generated JPEG, acts through clicks, synthetic touches, dialogs and activity results, and
 * then checks bitmaps, layers and messages. After every interaction the helpers idle the main
 * looper so posted work finishes before assertions. Sticker tests add the first necklace through
 * the jewellery dialog. Pixel checks allow small per-channel differences because the source photos
 * go through JPEG compression.
 */
package com.zalroro.mtphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.media.ExifInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zalroro.mtphoto.motionview.MotionView;
import com.zalroro.mtphoto.motionview.entity.ImageEntity;
import com.zalroro.mtphoto.motionview.modalclass.Layer;
import com.zalroro.mtphoto.verticalseekbar.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {
    /**
     * Expected colour at the centre of the first necklace when it is shown untinted.
     */
    private static final int GOLD = 0xFFFFD700;
    private ImageEditorActivity activity;
    /**
     * Event clock for touch; it advances 10 ms per event so the gesture detectors see ordered
     * timestamps.
     */
    private long time;

    /** A w×h JPEG of one colour with the given EXIF orientation, as a file Uri. */
    private static String photo(String name, int w, int h, int color, int orientation) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps colours close, but JPEG is still lossy, which is why pixel checks
            // use assertNear.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation tag is written after compression, because the encoded JPEG carries none
        // of its own.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Uri.fromFile(file).toString();
    }

    private void open(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class).putExtra("imageUri", uri);
        // setup runs the create, start and resume steps, and visible attaches the window so views
        // are laid out and have sizes.
        activity = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().visible().get();
        idle();
    }

    private void open() throws IOException {
        open(photo("photo.jpg", 300, 200, Color.RED, ExifInterface.ORIENTATION_NORMAL));
    }

    private static void idle() {
        // Runs tasks posted to the main looper, such as decoding or layout work queued by the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private <T extends View> T dialogView(int id) {
        // Finds views inside the most recently shown dialog rather than in the activity.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private void tapCategory(int position) {
        RecyclerView bar = view(R.id.rv_scorecard);
        // Clicks the image inside the category row at that position; this assumes the bar's
        // children line up with adapter positions.
        click(bar.getChildAt(position).findViewById(R.id.img_display));
    }

    private Bitmap photoShown() {
        return ((BitmapDrawable) ((ImageView) view(R.id.userimage)).getDrawable()).getBitmap();
    }

    private ImageEntity selected() {
        return (ImageEntity) ((MotionView) view(R.id.motionView)).getSelectedEntity();
    }

    private String snackbar() {
        return ((TextView) view(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private void button(int which) {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    private static double progress(VerticalSeekBar bar) throws Exception {
        // Reads the private progress field through reflection, since VerticalSeekBar has no
        // getter.
        Field field = VerticalSeekBar.class.getDeclaredField("progress");
        field.setAccessible(true);
        return field.getDouble(bar);
    }

    private void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, one per pointer, and the pointer ids are their indexes.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 10;
        // obtain arguments after the coordinates are metaState, buttonState, x and y precision,
        // deviceId, edgeFlags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void assertNear(int expected, int actual) {
        // Compares each of the four 8-bit channels within 8. Example: 0xFFFF0000 against
        // 0xFFFA0302 passes, since the differences are 0, 5, 3 and 2.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >>> shift & 0xFF, actual >>> shift & 0xFF, 8);
        }
    }

    private static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Opens the first necklace in the jewellery dialog. */
    private void openJewellery() {
        // Category 1 is Necklace in the bar's order.
        tapCategory(1);
        GridView grid = view(R.id.gridview);
        // Goes through FreeFragment's item click listener, which decodes the asset and opens the
        // editor's dialog.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
    }

    private void addJewellery() {
        openJewellery();
        click(dialogView(R.id.llokbutton));
    }

    @Test
    public void opensThePhotoAndListsTheCategories() throws IOException {
        open();
        // Width 300 shows the photo was neither rotated nor subsampled.
        assertEquals(300, photoShown().getWidth());
        assertNear(Color.RED, photoShown().getPixel(150, 100));
        RecyclerView bar = view(R.id.rv_scorecard);
        String[] names = {"Text", "Necklace", "Earring"};
        assertEquals(names.length, bar.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) bar.getChildAt(i).findViewById(R.id.texttype)).getText().toString());
        }
    }

    @Test
    public void readsThePhotoUprightSubsampledOrNotAtAll() throws IOException {
        // A 60x40 photo tagged ROTATE_90 must appear as 40x60.
        open(photo("turned.jpg", 60, 40, Color.BLUE, ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(40, photoShown().getWidth());
        assertEquals(60, photoShown().getHeight());
        open(photo("tall.jpg", 20, 3000, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        // A 3000-pixel-tall photo must come back subsampled to between one and two screen heights,
        // which matches the halving loop when the screen height is the limit.
        assertTrue(photoShown().getHeight() < 2 * screen && photoShown().getHeight() >= screen);
        // A missing file must leave the editor with no photo bitmap instead of failing to open.
        open(Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg")).toString());
        assertNull(photoShown());
    }

    @Test
    public void aCategoryOpensAPanelOfItsImagesAndClosesOnASecondTap() throws IOException {
        open();
        // Category 2 is Earring, whose asset folder holds two images on one pager page.
        tapCategory(2);
        assertEquals(View.VISIBLE, view(R.id.ll_fullview).getVisibility());
        ViewPager pager = view(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("EARRING", pager.getAdapter().getPageTitle(0));
        assertEquals(2, ((GridView) view(R.id.gridview)).getAdapter().getCount());
        // Tapping the same category again hides the panel.
        tapCategory(2);
        assertEquals(View.GONE, view(R.id.ll_fullview).getVisibility());
    }

    @Test
    public void jewelleryDialogTintsAndFadesThePreviewAndOkAddsIt() throws IOException {
        open();
        openJewellery();
        // Picking an item closes the category panel while the dialog opens.
        assertEquals(View.GONE, view(R.id.ll_fullview).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView preview = dialog.findViewById(R.id.mainimage);
        // Lifting a finger at (1, 1) on the picker chooses a colour, which tints the preview to
        // the expected value.
        touch(dialog.findViewById(R.id.picker), MotionEvent.ACTION_UP, 1, 1);
        assertNear(0xFF284A4A, centre(preview));
        click(dialog.findViewById(R.id.imgtextcolor));
        // The colour button opens a second dialog whose positive button applies white.
        button(DialogInterface.BUTTON_POSITIVE);
        assertNear(Color.WHITE, centre(preview));
        // The remove button clears the tint and brings back the untinted gold.
        click(dialog.findViewById(R.id.imgremove));
        assertNear(GOLD, centre(preview));
        ((SeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(100);
        assertEquals(100, preview.getImageAlpha());
        click(dialog.findViewById(R.id.llokbutton));
        assertFalse(dialog.isShowing());
        Bitmap sticker = selected().getBitmap();
        // The alpha carries into the sticker bitmap, within 2 for rounding.
        assertEquals(100, Color.alpha(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2)), 2);
        assertEquals(View.VISIBLE, view(R.id.delete_view).getVisibility());
        // Adding a sticker reveals the delete button and the zoom bar.
        assertEquals(View.VISIBLE, view(R.id.vertical_seekbar_zoom).getVisibility());
    }

    @Test
    public void textDialogStylesThePreviewAndOkAddsIt() throws IOException {
        open();
        // The Text category opens its dialog directly, without a grid.
        tapCategory(0);
        EditText text = dialogView(R.id.tatootext);
        text.setText("Hello");
        ((Spinner) dialogView(R.id.buttonchange)).setSelection(1);
        // Idling lets the spinner's selection callback run before the next step.
        idle();
        click(dialogView(R.id.textstypebolditalik));
        assertTrue(text.getTypeface().isBold() && text.getTypeface().isItalic());
        click(dialogView(R.id.aright));
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        ((SeekBar) dialogView(R.id.seekbarbrightness)).setProgress(40);
        // In this dialog the bar sets the text size in sp, so 40 becomes 40 × scaledDensity
        // pixels.
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5);
        click(dialogView(R.id.llokbutton));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The sticker bitmap is as wide as the text's parent layout, which shows the parent is
        // what gets rendered.
        assertEquals(((View) text.getParent()).getWidth(), selected().getBitmap().getWidth());
    }

    @Test
    public void textDialogRefusesEmptyText() throws IOException {
        open();
        tapCategory(0);
        // OK with empty text must show the snackbar and add nothing.
        click(dialogView(R.id.llokbutton));
        assertEquals("Please write text.", snackbar());
        assertNull(selected());
        assertEquals(View.GONE, view(R.id.delete_view).getVisibility());
    }

    @Test
    public void tapSelectsDragMovesAndPinchScalesWithTheZoomBar() throws Exception {
        open();
        addJewellery();
        MotionView motionView = view(R.id.motionView);
        float cx = motionView.getWidth() / 2f, cy = motionView.getHeight() / 2f;
        // The sticker is selected after being added; a tap near the corner misses it and clears
        // the selection.
        touch(motionView, MotionEvent.ACTION_DOWN, 2, 2);
        touch(motionView, MotionEvent.ACTION_UP, 2, 2);
        assertNull(selected());
        // A tap at the centre hits the centred sticker and selects it again.
        touch(motionView, MotionEvent.ACTION_DOWN, cx, cy);
        touch(motionView, MotionEvent.ACTION_UP, cx, cy);
        Layer layer = selected().getLayer();
        touch(motionView, MotionEvent.ACTION_DOWN, cx, cy);
        // A 40-pixel drag to the right must raise the layer's x above the centre.
        touch(motionView, MotionEvent.ACTION_MOVE, cx + 20, cy);
        touch(motionView, MotionEvent.ACTION_MOVE, cx + 40, cy);
        touch(motionView, MotionEvent.ACTION_UP, cx + 40, cy);
        assertTrue(layer.getX() > 0.5f);
        touch(motionView, MotionEvent.ACTION_DOWN, cx - 100, cy);
        // The second pointer's down action carries pointer index 1 in its high bits.
        touch(motionView, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - 100, cy, cx + 100, cy);
        for (int step = 1; step <= 5; step++) {
            // The fingers spread from 200 to 300 pixels apart, so the scale must grow past 1.1.
            touch(motionView, MotionEvent.ACTION_MOVE, cx - 100 - 10 * step, cy, cx + 100 + 10 * step, cy);
        }
        float scale = layer.getScale();
        assertTrue(scale > 1.1f);
        // Through ScaleEntity, the zoom bar must show the scale times 25.
        assertEquals(scale * 25, progress(view(R.id.vertical_seekbar_zoom)), 0.01);
    }

    @Test
    public void theBarsRotateAndZoomTheSelectedSticker() throws IOException {
        open();
        addJewellery();
        ((VerticalSeekBar) view(R.id.vertical_seekbar)).setProgress(49);
        assertEquals(180f, selected().getLayer().getRotationInDegrees(), 0.01);
        ((VerticalSeekBar) view(R.id.vertical_seekbar_zoom)).setProgress(51);
        assertEquals(2f, selected().getLayer().getScale(), 0.01);
    }

    @Test
    public void deleteRemovesTheSelectedStickerAfterConfirming() throws IOException {
        open();
        addJewellery();
        click(view(R.id.delete_view));
        // The delete dialog previews the selected sticker's own bitmap.
        assertEquals(selected().getBitmap(), ((BitmapDrawable) ((ImageView) dialogView(R.id.dialog_imageview)).getDrawable()).getBitmap());
        button(DialogInterface.BUTTON_POSITIVE);
        assertNull(selected());
        assertEquals(View.GONE, view(R.id.delete_view).getVisibility());
        assertEquals(View.GONE, view(R.id.vertical_seekbar).getVisibility());
        // With nothing selected, delete shows a message instead of a preview.
        click(view(R.id.delete_view));
        assertEquals("Jewellary is not selcted!", ((TextView) dialogView(android.R.id.message)).getText().toString());
    }

    @Test
    public void saveWritesTheEditorAsPngAndTheResultScreenShowsIt() throws IOException {
        open();
        addJewellery();
        click(view(R.id.imgsvae));
        // The activity reports the folder and file name it saved to.
        File saved = new File(activity.getFilePath(), activity.getmImagename());
        assertEquals("Image save successfully", snackbar());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        View editor = view(R.id.flEditor);
        // The PNG is as wide as the editor frame, so the whole editor is captured: the sticker at
        // the centre and the red photo at the left edge.
        assertEquals(editor.getWidth(), png.getWidth());
        assertNear(GOLD, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertNear(Color.RED, png.getPixel(3, png.getHeight() / 2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file://" + saved.getPath(), started.getStringExtra("imageUri"));
        Activity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        ImageView shown = (ImageView) ((android.view.ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(png.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /** Runs the crop screen on the picture and hands its answer to the editor. */
    private Intent cropAndReturn(Intent cropIntent, boolean pressCrop) {
        // Runs the crop screen on its own with the editor's crop intent.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        if (pressCrop) {
            // A default menu item stands in for the crop action. Without it, only the result the
            // crop screen set while loading is returned.
            crop.onOptionsItemSelected(new RoboMenuItem());
        }
        ShadowActivity shadow = shadowOf(crop);
        // Forwards the crop screen's result to the editor as the reply to its request.
        shadowOf(activity).receiveResult(cropIntent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
        return shadow.getResultIntent();
    }

    private Intent pick(Uri picked) {
        click(view(R.id.txtgallery));
        // The gallery button starts a picker with request code 27.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(27, album.requestCode);
        ArrayList<Uri> paths = new ArrayList<>();
        paths.add(picked);
        // Replies as the picker would, with the chosen Uri in the "intent_path" list.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", paths));
        // The editor then sends the pick to the crop screen under the crop library's request code.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        return crop.intent;
    }

    @Test
    public void galleryPickGoesThroughTheCropAndBecomesThePhoto() throws IOException {
        open();
        cropAndReturn(pick(Uri.parse(photo("new.jpg", 80, 50, Color.BLUE, ExifInterface.ORIENTATION_NORMAL))), true);
        // The cropped 80x50 blue picture replaces the original photo.
        assertEquals(80, photoShown().getWidth());
        assertNear(Color.BLUE, photoShown().getPixel(40, 25));
    }

    @Test
    public void aCropErrorShowsItsMessage() throws IOException {
        open();
        File notAPicture = new File(activity.getCacheDir(), "notes.txt");
        // An empty file that cannot be decoded as a picture.
        new FileOutputStream(notAPicture).close();
        Intent answer = cropAndReturn(pick(Uri.fromFile(notAPicture)), false);
        // The crop error's message is shown as a toast, and the original 300-pixel photo stays.
        assertEquals(CropImage.getActivityResult(answer).getError().getMessage(), ShadowToast.getTextOfLatestToast());
        assertEquals(300, photoShown().getWidth());
    }

    @Test
    public void backAsksBeforeLeaving() throws IOException {
        open();
        // Back opens a confirmation dialog instead of finishing at once.
        activity.onBackPressed();
        idle();
        assertEquals("Are you sure you want to exit?", ((TextView) dialogView(android.R.id.message)).getText().toString());
        // The negative answer keeps the editor open; the positive answer finishes it.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
