/*
 * Robolectric tests of the background eraser screen on a 200x200 photo of white ground, a grey
 * square and a red block, saved as the crop file and opened through the intent's data. Setup waits
 * through the progress dialog until the loaded EditorView becomes main_rel's second child. Tests
 * then pick tools by clicking buttons and drive the editor with drag, which maps photo points
 * through the shown bitmap's 1.6 scale and the editor's image matrix. Results are read back as
 * photo pixels with pixel, and undo and redo counts are read from their text views.
 */
package selnonor.com.ghostphotoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import selnonor.com.ghostphotoeditor.Activity.EraserActivity;
import selnonor.com.ghostphotoeditor.Activity.FeatherActivity;
import selnonor.com.ghostphotoeditor.View.EditorView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserActivityTest {
    // The tools work this far above the finger: setUpEditor's offset bar gives 75.
    private static final int OFFSET = 75;
    private EraserActivity activity;
    private EditorView editor;
    private Uri photoUri;

    /**
     * The photo: a white ground, a grey square (55 off white) and a red block in its middle.
     * Opened as the cropper opens the screen, with the crop file as data.
     */
    @Before
    public void openEraser() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 200, 200));
        canvas.drawRect(40, 40, 160, 160, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(70, 70, 130, 130, paint);
        // The same file Uri is expected back as data when the screen hands on to the feather
        // screen.
        photoUri = TestPhotos.save(photo, "crop.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class).setData(photoUri);
        activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        // One second of looper time lets loading begin, and the progress dialog must already be
        // up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        RelativeLayout mainLayout = activity.findViewById(R.id.main_rel);
        // Polls for up to 6 s, idling the looper each round so the background load can post the
        // editor.
        for (int i = 0; i < 60 && editor == null; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            if (mainLayout.getChildCount() == 2) {
                editor = (EditorView) mainLayout.getChildAt(1);
            }
        }
        assertNotNull(editor);
    }

    @Test
    public void loadsThePhotoIntoTheEditor() {
        // 200 px fitted to the 320x350 area gives 320 px.
        Bitmap shown = ((BitmapDrawable) editor.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(Color.RED, pixel(100, 100));
        assertEquals(Color.WHITE, pixel(5, 5));
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheScreenWithAWarning() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class).setData(Uri.fromFile(missing));
        EraserActivity broken = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The unreadable file is reported after background work, so the test polls for up to 6 s
        // for the screen to finish.
        for (int i = 0; i < 60 && !broken.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(broken.isFinishing());
        assertEquals(broken.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoTapErasesTheGroundAndMoreWithAHigherThreshold() {
        click(R.id.auto_btn_lay1);
        drag(new float[][]{{5, 5}});
        // One tap on the white corner clears the white ground at both corners while the grey
        // square stays, and it counts as a single undo step.
        assertEquals(0, Color.alpha(pixel(5, 5)));
        assertEquals(0, Color.alpha(pixel(195, 195)));
        assertEquals(Color.rgb(200, 200, 200), pixel(50, 50));
        assertEquals("1", ((TextView) activity.findViewById(R.id.txt_undo)).getText().toString());

        // Threshold is progress + 10: 60 reaches the grey square, never the red.
        SeekBar threshold = activity.findViewById(R.id.threshold_seekbar);
        threshold.setProgress(50);
        // setProgress alone does not end a touch, so the test calls the listener's
        // onStopTrackingTouch itself to make the screen act on the new value.
        shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
        assertEquals(0, Color.alpha(pixel(50, 50)));
        assertEquals(Color.RED, pixel(100, 100));
        // The undo count stays 1 because the new threshold reworks the last auto step instead of
        // adding another.
        assertEquals("1", ((TextView) activity.findViewById(R.id.txt_undo)).getText().toString());
    }

    @Test
    public void eraseClearsAStrokeAtTheOffsetAndRestoreBringsItBack() {
        // The tools button opens the upper panel, whose erase button picks the tool.
        click(R.id.btn_up);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_up_btns).getVisibility());
        click(R.id.erase_btn);
        // Radius 20 view px, 12.5 photo px; the stroke runs along photo row 20.
        drag(new float[][]{{20, 20}, {100, 20}, {180, 20}});
        // A radius of 12.5 photo px round row 20 spans rows 7.5 to 32.5, so rows 20 and 30 are
        // cleared and rows 4 and 36 are untouched. x 5 lies 15 px left of the stroke's start at x
        // 20, more than the radius.
        assertEquals(0, Color.alpha(pixel(100, 20)));
        assertEquals(0, Color.alpha(pixel(100, 30)));
        assertEquals(Color.WHITE, pixel(100, 36));
        assertEquals(Color.WHITE, pixel(100, 4));
        assertEquals(Color.WHITE, pixel(5, 20));

        // Restore along the same path brings back the original white.
        click(R.id.restore_btn_lay1);
        drag(new float[][]{{20, 20}, {100, 20}, {180, 20}});
        assertEquals(Color.WHITE, pixel(100, 20));
        assertEquals(Color.WHITE, pixel(100, 30));
    }

    @Test
    public void lassoCutsInsideThenOutside() {
        click(R.id.lasso_btn_lay1);
        View offsetBar = activity.findViewById(R.id.offset_seekbar_lay);
        // A square lasso round the red block; the offset bar stays hidden until a cut is chosen.
        drag(new float[][]{{65, 65}, {135, 65}, {135, 135}, {65, 135}});
        assertEquals(View.GONE, offsetBar.getVisibility());
        click(R.id.inside_cut_lay);
        assertEquals(View.VISIBLE, offsetBar.getVisibility());
        assertEquals(0, Color.alpha(pixel(100, 100)));
        // The grey at (50, 50) lies outside the lasso and survives the inside cut.
        assertEquals(Color.rgb(200, 200, 200), pixel(50, 50));

        // A second lasso over the top-left corner; the outside cut keeps its white and clears
        // everything else, such as (190, 190).
        drag(new float[][]{{0, 0}, {60, 0}, {60, 60}, {0, 60}});
        click(R.id.outside_cut_lay);
        assertEquals(Color.WHITE, pixel(20, 20));
        assertEquals(0, Color.alpha(pixel(190, 190)));
        // Two cuts make two undo steps.
        assertEquals("2", ((TextView) activity.findViewById(R.id.txt_undo)).getText().toString());
    }

    @Test
    public void zoomScalesTheLayoutAndUndoRedoStep() throws Exception {
        click(R.id.zoom_btn_lay1);
        RelativeLayout mainLayout = activity.findViewById(R.id.main_rel);
        long time = SystemClock.uptimeMillis();
        // Pinch: two fingers 120 px apart (x 100 and 220) spread to 240 px (x 40 and 280),
        // doubling the layout's scale. The 1 << 8 in the pointer actions names pointer index 1.
        mainLayout.dispatchTouchEvent(event(time, MotionEvent.ACTION_DOWN, 100, 160));
        mainLayout.dispatchTouchEvent(event(time, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 160, 220, 160));
        mainLayout.dispatchTouchEvent(event(time, MotionEvent.ACTION_MOVE, 40, 160, 280, 160));
        mainLayout.dispatchTouchEvent(event(time, MotionEvent.ACTION_POINTER_UP | (1 << 8), 40, 160, 280, 160));
        mainLayout.dispatchTouchEvent(event(time, MotionEvent.ACTION_UP, 40, 160));
        assertEquals(2f, mainLayout.getScaleX(), 0.01f);

        click(R.id.auto_btn_lay1);
        drag(new float[][]{{5, 5}});
        // Restore at the same point undoes the auto erase by hand, making two steps.
        click(R.id.restore_btn_lay1);
        drag(new float[][]{{5, 5}});
        assertEquals(Color.WHITE, pixel(5, 5));
        assertEquals("2", text(R.id.txt_undo));

        click(R.id.btn_undo);
        // Undo applies later, so the test waits for the count text before reading pixels.
        waitForText(R.id.txt_undo, "1");
        assertEquals(0, Color.alpha(pixel(5, 5)));
        assertEquals("1", text(R.id.txt_redo));
        assertTrue(activity.findViewById(R.id.btn_redo).isEnabled());

        // Redo brings back the restore, empties the redo count and disables its button.
        click(R.id.btn_redo);
        waitForText(R.id.txt_undo, "2");
        assertEquals(Color.WHITE, pixel(5, 5));
        assertEquals("0", text(R.id.txt_redo));
        assertTrue(!activity.findViewById(R.id.btn_redo).isEnabled());
    }

    @Test
    public void backgroundCyclesBackAsksAndSaveHandsOnTheResult() {
        ImageView background = activity.findViewById(R.id.tbg_img);
        click(R.id.btn_bg);
        click(R.id.btn_bg);
        // Two taps bring the static background index to 3, which shows a flat dark ground.
        assertEquals(3, EraserActivity.backgroundIndex);
        assertEquals(Color.rgb(55, 71, 79), ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));

        click(R.id.btn_back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and keeps the screen open; the positive one at the
        // end finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertTrue(!activity.isFinishing());

        click(R.id.auto_btn_lay1);
        drag(new float[][]{{5, 5}});
        click(R.id.save_image_btn);
        // Save starts the feather screen with the photo Uri and leaves the shown 320 px bitmap in
        // resultBitmap.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(photoUri, started.getData());
        assertEquals(320, EraserActivity.resultBitmap.getWidth());
        // Result coordinates are 1.6 times photo ones: (8, 8) is the erased corner at (5, 5), and
        // (160, 160) is the red at (100, 100).
        assertEquals(0, Color.alpha(EraserActivity.resultBitmap.getPixel(8, 8)));
        assertEquals(Color.RED, EraserActivity.resultBitmap.getPixel(160, 160));

        click(R.id.btn_back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles so the click's posted work is done before the test reads any state.
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForText(int id, String expected) throws InterruptedException {
        // Polls for up to 3 s, idling the looper each round, for text that later work sets.
        for (int i = 0; i < 30 && !text(id).equals(expected); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(expected, text(id));
    }

    /** The shown pixel at a point of the 200 px photo. */
    private int pixel(float x, float y) {
        Bitmap shown = ((BitmapDrawable) editor.getDrawable()).getBitmap();
        // The shown bitmap is 320 px wide for the 200 px photo, a scale of 1.6.
        return shown.getPixel((int) (x * 1.6f), (int) (y * 1.6f));
    }

    /**
     * Drags a finger so the tool passes the given photo points. The tool works OFFSET screen px
     * above the finger, which is OFFSET / zoom px in the zoomed editor's own frame.
     */
    private void drag(float[][] points) {
        // At zoom 2, the 75 screen px become 37.5 px in the editor's frame.
        float offset = OFFSET / ((View) editor.getParent()).getScaleX();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Converts the photo point to a shown-bitmap pixel, then maps it through the image
            // matrix to editor view coordinates.
            float[] p = {points[i][0] * 1.6f, points[i][1] * 1.6f};
            editor.getImageMatrix().mapPoints(p);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // The finger goes OFFSET below the point so that the tool, working above the finger,
            // lands on it; a single point gives a down and then an up.
            editor.dispatchTouchEvent(MotionEvent.obtain(time, time, action, p[0], p[1] + offset, 0));
            if (i == points.length - 1) {
                editor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, p[0], p[1] + offset, 0));
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds an event with one pointer per x,y pair, with ids counting up from 0. The trailing
     * arguments set zero meta and button state, precision 1, and zero device, edge flags, source
     * and flags.
     */
    private static MotionEvent event(long time, int action, float... xy) {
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
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
