/*
 * Robolectric tests of the feather screen and the add-background screen it opens, run with native
 * graphics. Setup fills the static hand-over the eraser leaves, a green photo's file Uri and a red
 * cut-out on transparency, then builds the feather screen on that Uri. The feather test works its
 * seek bar by touch. The other tests save from the feather screen, build the add-background screen
 * from the intent it started, and drive the sticker's handles with down, move and up events,
 * idling the looper after each.
 */
package selnonor.com.ghostphotoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;


import selnonor.com.ghostphotoeditor.Activity.AddBackgroundActivity;
import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.Activity.EraserActivity;
import selnonor.com.ghostphotoeditor.Activity.FeatherActivity;
import selnonor.com.ghostphotoeditor.AutoResize.ResizableStickerView;
import selnonor.com.ghostphotoeditor.model.PhotoApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatherAndBackgroundTest {
    private ActivityController<FeatherActivity> featherController;
    private FeatherActivity feather;

    // What the eraser hands on: the photo's file Uri and a red block (x 30..149, y 40..159) cut out.
    @Before
    public void setUp() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // Saved as a real file so the later screens can decode the photo from the Uri.
        EraserActivity.imageUri = TestPhotos.save(photo, "photo.png");
        Bitmap cutOut = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(cutOut).drawRect(30, 40, 150, 160, paint);
        EraserActivity.resultBitmap = cutOut;
        featherController = Robolectric.buildActivity(FeatherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeatherActivity.class).setData(EraserActivity.imageUri)).setup();
        feather = featherController.get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void featherSoftensTheEdgeAtTheReleasedRadiusAndZeroKeepsTheCutOut() {
        Bitmap tbg3 = BitmapFactory.decodeResource(feather.getResources(), R.drawable.tbg3);
        // The ground behind the cut-out comes from the tbg3 drawable.
        assertEquals(tbg3.getPixel(32, 32), bitmapOf(feather.findViewById(R.id.tbg_img)).getPixel(32, 32));
        ImageView mainImage = feather.findViewById(R.id.main_img);
        // Unfeathered, the main image shows the eraser's bitmap object itself.
        assertSame(EraserActivity.resultBitmap, bitmapOf(mainImage));

        SeekBar seekBar = feather.findViewById(R.id.seekbar);
        // Taps a tenth of the way along the track: the left padding plus a tenth of the width
        // between the paddings.
        tap(seekBar, seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 10f);
        assertTrue(seekBar.getProgress() > 0);
        Bitmap feathered = bitmapOf(mainImage);
        // Column 90 lies deep inside the block and stays opaque; column 33 is 3 px in from its
        // left edge at 30, where feathering leaves partial alpha.
        assertEquals(255, Color.alpha(feathered.getPixel(90, 100)));
        int edge = Color.alpha(feathered.getPixel(33, 100));
        assertTrue("edge alpha " + edge, edge > 0 && edge < 255);

        tap(seekBar, 0);
        assertEquals(0, seekBar.getProgress());
        // Radius 0 puts back the eraser's own bitmap, not a blurred copy.
        assertSame(EraserActivity.resultBitmap, bitmapOf(mainImage));

        feather.findViewById(R.id.btn_back).performClick();
        assertTrue(feather.isFinishing());
        // Closing leaves the eraser's own result whole for the eraser screen.
        featherController.pause().stop().destroy();
        assertFalse(EraserActivity.resultBitmap.isRecycled());
    }

    @Test
    public void saveOpensTheStickerOverThePhotoAndItsControlsMoveSizeTurnFlipFadeAndClose() {
        AddBackgroundActivity screen = openAddBackground();
        assertEquals(Color.GREEN, bitmapOf(screen.findViewById(R.id.background_img)).getPixel(5, 5));
        RelativeLayout canvasLayout = screen.findViewById(R.id.canvas_rel);
        // The sticker is the canvas layout's second child and shows the feather screen's current
        // bitmap.
        ResizableStickerView sticker = (ResizableStickerView) canvasLayout.getChildAt(1);
        ImageView art = sticker.findViewById(R.id.imageview_art);
        assertSame(FeatherActivity.currentBitmap, bitmapOf(art));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();

        int left = params.leftMargin;
        int top = params.topMargin;
        // A finger on the picture, through the window as a user touches it.
        int[] at = new int[2];
        // Uses the window coordinates of the picture's centre, so the drag goes through the decor
        // view's normal dispatch.
        art.getLocationInWindow(at);
        float fingerX = at[0] + art.getWidth() / 2f;
        float fingerY = at[1] + art.getHeight() / 2f;
        drag(screen.getWindow().getDecorView(), fingerX, fingerY, fingerX + 20, fingerY - 10);
        // The margins move with the drag: 20 right and 10 up.
        assertEquals(left + 20, params.leftMargin);
        assertEquals(top - 10, params.topMargin);

        int width = sticker.getWidth();
        // Dragging the zoom handle 50 px right widens the sticker by 100, two px for each px of
        // drag.
        drag(sticker.findViewById(R.id.zoom), 200, 200, 250, 200);
        assertEquals(width + 100, params.width);

        // Rotate: from right of the centre to straight below it is a quarter turn clockwise.
        int[] location = new int[2];
        canvasLayout.getLocationOnScreen(location);
        // The sticker's centre on screen is the canvas's position plus the margins plus half the
        // size.
        int centreX = location[0] + params.leftMargin + sticker.getWidth() / 2;
        int centreY = location[1] + params.topMargin + sticker.getHeight() / 2;
        drag(sticker.findViewById(R.id.rotate), centreX + 50, centreY, centreX, centreY + 50);
        assertEquals(90f, sticker.getRotation(), 0f);
        // Turned a quarter, a drag to the left runs along the sticker's height.
        int height = sticker.getHeight();
        drag(sticker.findViewById(R.id.zoom), 250, 200, 200, 200);
        // After the quarter turn, the 50 px drag left grows the height by 100 and leaves the width
        // alone.
        assertEquals(height + 100, params.height);
        assertEquals(width + 100, params.width);

        // On a 200 px picture, column 160 is right of the block, which ends at 149; flipped, it
        // shows column 39, inside the red.
        assertEquals(0, Color.alpha(bitmapOf(art).getPixel(160, 100)));
        sticker.findViewById(R.id.flip).performClick();
        assertEquals(255, Color.alpha(bitmapOf(art).getPixel(160, 100)));

        SeekBar opacityBar = screen.findViewById(R.id.opacity_seekbar);
        // Half the bar's width gives a progress of about 50, and the opacity follows as progress /
        // 100.
        tap(opacityBar, opacityBar.getWidth() / 2f);
        assertTrue(sticker.getOpacity() < 0.9f);
        assertEquals(opacityBar.getProgress() / 100f, sticker.getOpacity(), 0.001f);

        sticker.findViewById(R.id.close).performClick();
        // Close removes the sticker from its layout.
        assertNull(sticker.getParent());
    }

    @Test
    public void doneOpensEditActivityOnTheComposition() {
        AddBackgroundActivity screen = openAddBackground();
        View sticker = ((RelativeLayout) screen.findViewById(R.id.canvas_rel)).getChildAt(1);
        screen.findViewById(R.id.btn_done).performClick();

        // Done starts the editor and leaves the flattened composition in PhotoApp's placeholder
        // bitmap.
        assertEquals(EditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Bitmap composition = PhotoApp.getPlaceholderBitmap();
        // The composition is drawn no wider than the screen, and the sticker's layout position
        // maps straight onto its pixels, so its centre reads red.
        assertTrue(composition.getWidth() <= screen.getResources().getDisplayMetrics().widthPixels);
        assertEquals(Color.GREEN, composition.getPixel(2, 2));
        assertEquals(Color.RED, composition.getPixel(sticker.getLeft() + sticker.getWidth() / 2, sticker.getTop() + sticker.getHeight() / 2));
        // The controls are hidden, so the sticker's corner shows the photo.
        assertEquals(Color.GREEN, composition.getPixel(sticker.getLeft() + 2, sticker.getTop() + 2));
    }

    private AddBackgroundActivity openAddBackground() {
        feather.findViewById(R.id.save_image_btn).performClick();
        // The started intent, with its extras, builds the next screen as a launch would.
        Intent intent = shadowOf(feather).getNextStartedActivity();
        assertEquals(AddBackgroundActivity.class.getName(), intent.getComponent().getClassName());
        AddBackgroundActivity screen = Robolectric.buildActivity(AddBackgroundActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private static Bitmap bitmapOf(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are 0, and each event is followed by an idle so posted work runs.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void tap(SeekBar seekBar, float x) {
        // Down and up at one x on the bar's vertical middle, which moves the progress to that
        // point.
        touch(seekBar, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f);
    }
}
