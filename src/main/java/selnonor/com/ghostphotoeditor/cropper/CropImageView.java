package selnonor.com.ghostphotoeditor.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: filled by the cropper work.
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
