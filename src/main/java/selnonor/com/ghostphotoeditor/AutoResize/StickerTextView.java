package selnonor.com.ghostphotoeditor.AutoResize;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.RelativeLayout;

// SKELETON: filled by the text sticker work.
public class StickerTextView extends RelativeLayout {
    public EditText textView;

    public StickerTextView(Context context, int id) {
        super(context);
        textView = new EditText(context);
    }

    public void hideButtons() {
        throw new UnsupportedOperationException();
    }

    public void setColorText(int color) {
        throw new UnsupportedOperationException();
    }

    public void setFont(Typeface typeface) {
        throw new UnsupportedOperationException();
    }
}
