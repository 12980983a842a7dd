/*
 * Robolectric tests of the text stickers in EditActivity, started on a plain grey photo through
 * TestPhotos. The text button adds a StickerTextView to the canvas layout and shows the font and
 * colour lists. Taps on those lists restyle only the sticker that was touched or added last.
 * Stickers left without text are removed when a new one is added, when the empty canvas is tapped,
 * or when back is pressed. The helpers stand in for user input: clicks, virtual keyboard key
 * events, touch down and up pairs, and a forced layout so RecyclerView rows exist to click.
 */
package selnonor.com.ghostphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.AutoResize.StickerTextView;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {
    /**
     * Both fields are set anew before each test, so no sticker carries over between tests.
     */
    private EditActivity activity;
    private RelativeLayout canvas;

    @Before
    public void startEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        activity = TestPhotos.startEditor(photo);
        canvas = activity.findViewById(R.id.relative);
    }

    // Taps the text button and returns the sticker it put on the canvas.
    private StickerTextView addSticker() {
        activity.findViewById(R.id.image_text).performClick();
        // This assumes the text button appends the sticker as the canvas layout's last child.
        return (StickerTextView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    // Types as the keyboard does, one key event at a time.
    private static void type(StickerTextView sticker, String text) {
        // The virtual keyboard map turns each character into key down and up events; getEvents
        // returns null for characters it cannot produce, so only plain typeable text works here.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            // Key events go to the sticker's inner TextView, where the text is actually edited.
            sticker.textView.dispatchKeyEvent(event);
        }
    }

    private static void touch(View view) {
        // (5, 5) lies just inside the view's top left corner, so the tap lands on the view itself.
        tap(view, 5, 5);
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs click handling that the view posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView binds no rows until it is measured and laid out; an exact 2000 by 100
        // pixel area is forced for that.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 100);
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // only rows inside that area can be asked for.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void textButtonAddsStickerAndShowsListsAndTypedText() {
        int childrenBefore = canvas.getChildCount();
        StickerTextView sticker = addSticker();
        assertEquals(childrenBefore + 1, canvas.getChildCount());
        // Showing the text lists hides rcv_list.
        assertEquals(View.GONE, activity.findViewById(R.id.rcv_list).getVisibility());
        // 26 fonts from assets and one swatch a colour.
        assertEquals("Ghost", ((TextView) row(R.id.recyclerview_background, 25)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerview_background).getVisibility());
        // The colour list has exactly one row for each entry of the activity's colorHexes.
        assertEquals(activity.colorHexes.length, ((RecyclerView) activity.findViewById(R.id.recyclerview_color)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerview_color).getVisibility());

        type(sticker, "Boo");
        assertEquals("Boo", sticker.textView.getText().toString());
        // isShown also requires every parent to be visible, so the sticker is really on screen.
        assertTrue(sticker.textView.isShown());
    }

    @Test
    public void colourAndFontTapsApplyToTheStickerLastTouched() {
        StickerTextView first = addSticker();
        // Each sticker gets text, since an empty one would be removed when the next is added.
        type(first, "a");
        StickerTextView second = addSticker();
        type(second, "b");

        // The new sticker is the active one until another is touched.
        row(R.id.recyclerview_color, 4).performClick();
        assertEquals(Color.parseColor("#F44336"), second.textView.getCurrentTextColor());
        // Touching the first sticker makes it the active one, so the next colour tap goes to it
        // alone.
        touch(first.textView);
        row(R.id.recyclerview_color, 46).performClick();
        assertEquals(Color.parseColor("#2196F3"), first.textView.getCurrentTextColor());
        // The second sticker keeps its earlier colour: a tap styles only the active sticker.
        assertEquals(Color.parseColor("#F44336"), second.textView.getCurrentTextColor());

        TextView fontRow = (TextView) row(R.id.recyclerview_background, 3);
        fontRow.performClick();
        // The font row's own Typeface object is handed to the sticker, which is why identity
        // holds.
        assertSame(fontRow.getTypeface(), first.textView.getTypeface());
        assertNotEquals(fontRow.getTypeface(), second.textView.getTypeface());
    }

    @Test
    public void emptyStickersGoAndControlsHideOnCanvasTapNewStickerAndLeaving() {
        StickerTextView kept = addSticker();
        type(kept, "Boo");
        StickerTextView empty = addSticker();
        View keptRemove = kept.findViewById(R.id.sticker_remove);
        // Adding a second sticker hides the first sticker's remove control.
        assertEquals(View.INVISIBLE, keptRemove.getVisibility());

        // Another sticker takes the place of the empty one.
        StickerTextView emptyToo = addSticker();
        assertNull(empty.getParent());
        touch(kept.textView);
        // Touching a sticker brings its remove control back.
        assertEquals(View.VISIBLE, keptRemove.getVisibility());
        // A tap on the canvas, clear of the stickers, drops every empty one, even two side by side.
        kept.textView.setText("");
        tap(canvas, 250, 250);
        assertNull(kept.getParent());
        assertNull(emptyToo.getParent());

        StickerTextView withText = addSticker();
        type(withText, "Boo");
        StickerTextView left = addSticker();
        View remove = withText.findViewById(R.id.sticker_remove);
        // Back removes the empty sticker, keeps the one with text on the canvas, and hides that
        // sticker's remove control.
        activity.onBackPressed();
        assertNull(left.getParent());
        assertSame(canvas, withText.getParent());
        assertEquals(View.INVISIBLE, remove.getVisibility());

        touch(withText.textView);
        // The remove control takes its sticker off the canvas once that sticker is active.
        remove.performClick();
        assertNull(withText.getParent());
    }
}
