/*
 * Robolectric tests of the crop screen as it is reached in the app. A test photo is saved to the
 * cache and delivered to Main_Activity as a picker result, and the intent Main_Activity then
 * starts is used to build CropImageActivity. The tests cover the starting frame, dragging and
 * resizing it, and the crop stored as PhotoApp's placeholder. They also check which editor opens
 * for each request code, a file that does not decode as an image, and leaving with back.
 */
package selnonor.com.ghostphotoeditor.cropper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.Activity.EraserActivity;
import selnonor.com.ghostphotoeditor.Activity.Main_Activity;
import selnonor.com.ghostphotoeditor.TestPhotos;
import selnonor.com.ghostphotoeditor.model.PhotoApp;

/**
 * Native graphics make getPixel and sameAs compare real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    // A 400x300 white photo with a 50x50 red block in its top left corner, picked in Main_Activity
    // under the request code, whose onActivityResult sets the path and opens the crop screen.
    // Main_Activity is only attached: its own screen plays no part here.
    private CropImageActivity pickAndOpenCropper(int requestCode) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red block covers photo pixels 0 to 49 on both axes, so any crop point past 50 is
        // white.
        new Canvas(photo).drawRect(0, 0, 50, 50, red);
        return openCropperOn(requestCode, TestPhotos.save(photo, "picked.png"));
    }

    private CropImageActivity openCropperOn(int requestCode, Uri picked) {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).get();
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        // The start is recorded under the request code so receiveResult can be matched to it, then
        // taken off the queue so the next read returns the crop intent.
        main.startActivityForResult(pick, requestCode);
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Idling runs work posted in onActivityResult before the crop intent is read.
        shadowOf(getMainLooper()).idle();
        Intent cropIntent = shadowOf(main).getNextStartedActivity();
        // The cropper is built from the very intent Main_Activity started, carrying the picked Uri
        // as data.
        return Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
    }

    // Drags a finger between two points given in the photo's pixels.
    private void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        // This maps photo pixels to view pixels, assuming the 400 by 300 photo is fitted and
        // centred. For an 800 by 900 view, the scale is min(2, 3) = 2, left is 0 and top is (900 -
        // 600) / 2 = 150, so photo point (100, 80) lands at (200, 310).
        float scale = Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
        float left = (view.getWidth() - 400 * scale) / 2;
        float top = (view.getHeight() - 300 * scale) / 2;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            float x = action == MotionEvent.ACTION_DOWN ? fromX : toX;
            float y = action == MotionEvent.ACTION_DOWN ? fromY : toY;
            // Down goes at the start point; move and up both go at the end point, all with one
            // timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, left + x * scale, top + y * scale, 0));
        }
    }

    @Test
    public void movedAndResizedFrameCropsTheSquareUnderIt() throws Exception {
        CropImageActivity crop = pickAndOpenCropper(908);
        CropImageView view = crop.findViewById(R.id.crop_image_view);
        // The frame starts as the centred 300x300 square, right of the block.
        Bitmap first = view.getCroppedImage();
        // The 300 high photo limits the frame to 300 by 300, centred from x 50 to 350. Crop pixel
        // (10, 10) is therefore photo pixel (60, 60), just right of the block.
        assertEquals(300, first.getWidth());
        assertEquals(300, first.getHeight());
        assertEquals(Color.WHITE, first.getPixel(10, 10));

        // Dragged 150 to the left, the frame stops at the photo's edge; its bottom right corner,
        // pulled to (100, 80), makes it a 100x100 square.
        drag(view, 200, 150, 50, 150);
        // After the first drag the frame spans 0 to 300 on both axes, so its bottom right corner
        // sits at (300, 300), where this drag grabs it.
        drag(view, 300, 300, 100, 80);
        crop.findViewById(R.id.crop_button).performClick();

        // The crop button stores the crop in PhotoApp as the placeholder bitmap.
        Bitmap cropped = PhotoApp.getPlaceholderBitmap();
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(10, 10));
        // Pixel (10, 10) lies inside the red block and (90, 90) lies outside it.
        assertEquals(Color.WHITE, cropped.getPixel(90, 90));
    }

    // A screen 240 wide: the 300 wide crop is scaled down to it.
    @Test
    @Config(qualifiers = "w240dp")
    public void cropOpensTheEditorOfThePickedPath() throws Exception {
        int[] requestCodes = {908, 909, 907};
        // The two arrays are parallel: 907 opens EraserActivity, while 908 and 909 open
        // EditActivity.
        Class<?>[] editors = {EditActivity.class, EditActivity.class, EraserActivity.class};
        for (int i = 0; i < requestCodes.length; i++) {
            CropImageActivity crop = pickAndOpenCropper(requestCodes[i]);
            crop.findViewById(R.id.crop_button).performClick();

            Intent next = shadowOf(crop).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            Bitmap placeholder = PhotoApp.getPlaceholderBitmap();
            // At Robolectric's default density 240dp is 240 pixels, so the square crop comes out
            // 240 by 240.
            assertEquals(240, placeholder.getWidth());
            assertEquals(240, placeholder.getHeight());
            // The editor's data is a file Uri whose decoded pixels match the placeholder exactly.
            assertTrue(BitmapFactory.decodeStream(new FileInputStream(next.getData().getPath())).sameAs(placeholder));
            assertTrue(crop.isFinishing());
        }
    }

    @Test
    public void aPickedFileThatIsNoImageClosesWithTheImportError() throws Exception {
        File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.jpg");
        // The bytes are text under a .jpg name, so decoding fails whatever the extension says.
        Files.write(notAnImage.toPath(), "not a photo".getBytes());
        CropImageActivity crop = openCropperOn(908, Uri.fromFile(notAnImage));

        assertTrue(crop.isFinishing());
        assertEquals(crop.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        // On this failure no editor or other activity is started.
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void backClosesWithoutCropping() throws Exception {
        // The placeholder is cleared first, so null afterwards shows that back stored no crop.
        PhotoApp.setPlaceholderBitmap(null);
        CropImageActivity crop = pickAndOpenCropper(908);
        crop.onBackPressed();

        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertNull(PhotoApp.getPlaceholderBitmap());
    }
}
