/*
 * Robolectric tests of the photo editor screen, drawn with native graphics so pixel colours are
 * real. Each test starts the editor on a flat 300x300 photo, opens a tool list through its button,
 * taps rows and reads colour and alpha from the bitmaps the image views hold. The helpers idle the
 * main looper after each action. waitUntil also advances the looper's clock, because filter and
 * effect images arrive from background work.
 */
package selnonor.com.ghostphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.View.ImageTouchView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    /**
     * A flat colour, so any filtered or overlaid result can be told apart by its centre pixel
     * alone.
     */
    private static final int PHOTO_COLOR = Color.rgb(100, 150, 200);
    private EditActivity activity;
    private Bitmap photo;

    /** Starts the editor as the cropper does: the placeholder bitmap set and the crop file as data. */
    @Before
    public void startAsTheCropperDoes() throws Exception {
        photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO_COLOR);
        activity = TestPhotos.startEditor(photo);
    }

    @Test
    public void filterListShowsCurvesAndTapAppliesThem() throws Exception {
        RecyclerView list = openList(R.id.imb_filter);
        // Row 0 is the unfiltered photo, so rows 1 and 2 must differ from each other and from the
        // plain colour to show two distinct curves.
        int warm = centre(rowImage(list, 1));
        int cool = centre(rowImage(list, 2));
        assertNotEquals(warm, cool);
        assertNotEquals(PHOTO_COLOR, warm);

        ImageView zoom = activity.findViewById(R.id.zoom_image);
        tapRow(list, 2);
        // The filtered bitmap replaces the photo only after background work, so the test waits for
        // the drawable to change before checking that it carries row 2's preview colour.
        waitUntil(() -> ((BitmapDrawable) zoom.getDrawable()).getBitmap() != photo);
        assertEquals(cool, centre(((BitmapDrawable) zoom.getDrawable()).getBitmap()));

        // Row 0 restores the very photo object, not a copy.
        tapRow(list, 0);
        assertSame(photo, ((BitmapDrawable) zoom.getDrawable()).getBitmap());
    }

    @Test
    public void aCropFileThatIsGoneLeavesFiltersOnThePhotoShown() throws Exception {
        // With the crop file gone, filters must still work by taking their source from the photo
        // on screen, and the tapped result matches its own preview.
        new File(activity.getCacheDir(), "crop.png").delete();
        RecyclerView list = openList(R.id.imb_filter);
        assertNotEquals(PHOTO_COLOR, centre(rowImage(list, 2)));
        ImageView zoom = activity.findViewById(R.id.zoom_image);
        tapRow(list, 2);
        waitUntil(() -> ((BitmapDrawable) zoom.getDrawable()).getBitmap() != photo);
        assertEquals(centre(rowImage(list, 2)), centre(((BitmapDrawable) zoom.getDrawable()).getBitmap()));
    }

    @Test
    public void effectListLaysOverlayWithOpacityAndNoneHidesIt() throws Exception {
        RecyclerView list = openList(R.id.imb_effect);
        // Effect previews load later than the rows appear, so the test waits for row 1's drawable.
        waitUntil(() -> rowImage(list, 1).getDrawable() != null);
        assertColor(Color.WHITE, centre(rowImage(list, 1)), 8);

        ImageView back = activity.findViewById(R.id.back);
        SeekBar opacityBar = activity.findViewById(R.id.opacity_imageview);
        // The opacity bar starts in step with the overlay's alpha.
        assertEquals(back.getImageAlpha(), opacityBar.getProgress());
        tapRow(list, 1);
        Bitmap overlay = ((BitmapDrawable) back.getDrawable()).getBitmap();
        assertEquals(300, overlay.getWidth());
        assertEquals(300, overlay.getHeight());
        assertColor(Color.WHITE, centre(overlay), 8);
        // Copies the overlay matrix as set for the first effect, to check later that choosing
        // another effect keeps the same placement.
        Matrix centred = new Matrix(((ImageTouchView) back).imageMatrix);
        opacityBar.setProgress(120);
        assertEquals(120, back.getImageAlpha());

        tapRow(list, 0);
        assertEquals(View.GONE, back.getVisibility());
        tapRow(list, 2);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(centred, ((ImageTouchView) back).imageMatrix);
        assertColor(Color.rgb(0x4F, 0xC3, 0xF7), centre(((BitmapDrawable) back.getDrawable()).getBitmap()), 8);
    }

    @Test
    public void eraserDragClearsOverlayUnderTheFingerAsWideAsItsBarSays() throws Exception {
        RecyclerView list = openList(R.id.imb_effect);
        tapRow(list, 1);
        activity.findViewById(R.id.imb_eraser).performClick();
        // The eraser button reveals the brush-size bar.
        SeekBar sizeBar = activity.findViewById(R.id.opacity_eraseimageview);
        assertEquals(View.VISIBLE, sizeBar.getVisibility());

        ImageView back = activity.findViewById(R.id.back);
        // Two strokes 140 px apart: size 15 along y 80, then size 60 along y 220, so neither
        // touches the other's sample points.
        sizeBar.setProgress(15);
        eraseAlong(back, 80);
        sizeBar.setProgress(60);
        eraseAlong(back, 220);
        Bitmap overlay = ((BitmapDrawable) back.getDrawable()).getBitmap();
        // The eraser is soft (a blurred stroke), so one pass leaves a faint trace under the finger.
        assertTrue(Color.alpha(overlay.getPixel(150, 80)) < 32);
        // Row 10 lies 70 px above the narrow stroke and must stay fully opaque.
        assertEquals(255, Color.alpha(overlay.getPixel(150, 10)));
        int narrow = Color.alpha(overlay.getPixel(150, 80 + 25));
        int wide = Color.alpha(overlay.getPixel(150, 220 + 25));
        // 25 px below each line, the size-60 stroke must leave less than half the alpha that the
        // size-15 stroke leaves.
        assertTrue("alpha 25 px off the lines: " + narrow + " (size 15), " + wide + " (size 60)", wide < narrow / 2);

        // The next photo's editor erases as wide as its own bar shows, not as the last editor's.
        activity = TestPhotos.startEditor(photo);
        tapRow(openList(R.id.imb_effect), 1);
        activity.findViewById(R.id.imb_eraser).performClick();
        assertEquals(15, ((SeekBar) activity.findViewById(R.id.opacity_eraseimageview)).getProgress());
        back = activity.findViewById(R.id.back);
        eraseAlong(back, 80);
        overlay = ((BitmapDrawable) back.getDrawable()).getBitmap();
        assertEquals(narrow, Color.alpha(overlay.getPixel(150, 80 + 25)));
    }

    /**
     * Dispatches one stroke in the view's own coordinates: down at x 100, a move for every pixel
     * up to x 200, then up, all at height y with one timestamp.
     */
    private static void eraseAlong(ImageView overlay, int y) {
        long time = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int x = 101; x <= 200; x++) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 200, y, 0));
    }

    @Test
    public void saveWritesCanvasAsDrawnAndSaysSo() throws Exception {
        RecyclerView list = openList(R.id.imb_effect);
        tapRow(list, 1);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        // A folder that cannot be written: the failure is told, not a success.
        dir.getParentFile().mkdirs();
        // A plain file takes the folder's place, so the save can neither create the folder nor
        // write into it.
        assertTrue(dir.createNewFile());
        activity.findViewById(R.id.imb_save).performClick();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());

        // Earlier saves hold every name but Image-0.jpg; none of them is replaced.
        assertTrue(dir.delete() && dir.mkdirs());
        // Fills the names Image-1 to Image-9999 with empty files, leaving Image-0.jpg as the only
        // free name.
        for (int n = 1; n < 10000; n++) {
            assertTrue(new File(dir, "Image-" + n + ".jpg").createNewFile());
        }
        activity.findViewById(R.id.imb_save).performClick();
        assertEquals(10000, dir.listFiles().length);
        for (File earlier : dir.listFiles((folder, name) -> !name.equals("Image-0.jpg"))) {
            assertEquals(0, earlier.length());
        }
        Bitmap image = BitmapFactory.decodeFile(new File(dir, "Image-0.jpg").getPath());
        assertEquals(300, image.getWidth());
        // The overlay (a white oval on black) lies over the photo at alpha 90 of 255.
        assertColor(Color.rgb(100 * 165 / 255, 150 * 165 / 255, 200 * 165 / 255), image.getPixel(5, 5), 8);
        assertColor(Color.rgb(100 * 165 / 255 + 90, 150 * 165 / 255 + 90, 200 * 165 / 255 + 90), image.getPixel(150, 150), 8);
        assertEquals("Image Save Successfully", ShadowToast.getTextOfLatestToast());
    }

    // Taps a tool button and waits for its list's four rows.
    private RecyclerView openList(int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        RecyclerView list = activity.findViewById(R.id.rcv_list);
        // Rows appear only after layout passes on the looper, so the test polls until all four are
        // attached.
        waitUntil(() -> list.getChildCount() == 4);
        return list;
    }

    private static ImageView rowImage(RecyclerView list, int position) {
        // Each row's preview sits in imv_list, while taps go to its v_status_choose view instead.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imv_list);
    }

    private static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.v_status_choose).performClick();
        // Runs the click's posted main-thread work so callers can assert straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int centre(ImageView image) {
        return centre(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Colours match when each channel is within the tolerance (JPEG shifts them a little). */
    private static void assertColor(int expected, int actual, int tolerance) {
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            int difference = ((expected >> shift) & 0xff) - ((actual >> shift) & 0xff);
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs(difference) <= tolerance);
        }
    }

    /** Background tasks and Picasso deliver on the main looper only as its clock advances. */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // At most 100 rounds of 20 ms real sleep plus 100 ms of looper time, about 2 s real and 10
        // s simulated; after that, the final assert reports a condition that is still false.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
