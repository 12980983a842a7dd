package selnonor.com.ghostphotoeditor.AutoResize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;

/**
 * A text sticker built from R.layout.sticker_text: the text the user types and a remove control.
 * Dragging the text moves the sticker by its margins, so it must be added to a RelativeLayout.
 */
public class StickerTextView extends RelativeLayout {
    public EditText textView;
    private Button removeButton;
    private int dragOffsetX;
    private int dragOffsetY;

    @SuppressLint("ClickableViewAccessibility")
    public StickerTextView(Context context, int id) {
        super(context);
        setId(id);
        LayoutInflater.from(context).inflate(R.layout.sticker_text, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = findViewById(R.id.sticker_text);
        removeButton = findViewById(R.id.sticker_remove);

        textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bringToFront();
                        // Colour and font taps now apply to this sticker.
                        EditActivity.setActiveViewId(getId());
                        removeButton.setVisibility(VISIBLE);
                        // Raw position minus the margin, so each move keeps the grabbed point
                        // under the finger.
                        dragOffsetX = (int) event.getRawX() - params.leftMargin;
                        dragOffsetY = (int) event.getRawY() - params.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        params.leftMargin = (int) event.getRawX() - dragOffsetX;
                        params.topMargin = (int) event.getRawY() - dragOffsetY;
                        // Keeps the full size past the parent's right and bottom edges.
                        params.rightMargin = -1000;
                        params.bottomMargin = -1500;
                        setLayoutParams(params);
                        break;
                }
                // The text still takes the touch, for focus and the cursor.
                return false;
            }
        });

        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RelativeLayout) getParent()).removeView(StickerTextView.this);
            }
        });
    }

    public void hideButtons() {
        removeButton.setVisibility(INVISIBLE);
    }

    public void setColorText(int color) {
        textView.setTextColor(color);
    }

    public void setFont(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
