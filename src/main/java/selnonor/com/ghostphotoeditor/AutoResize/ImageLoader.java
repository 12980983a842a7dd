package selnonor.com.ghostphotoeditor.AutoResize;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Puts a sticker's image on its view, from a resource id or a drawable.
 */
public class ImageLoader {

    public static void loadImage(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    public static void loadImage(Drawable drawable, ImageView imageView) {
        imageView.setImageDrawable(drawable);
    }
}
