package selnonor.com.ghostphotoeditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

// SKELETON: filled by the eraser work.
public class ImageUtils {
    public static int dpToPx(Context context, int dp) {
        throw new UnsupportedOperationException();
    }

    public static Bitmap decodeUri(Uri uri, Context context, int requiredSize) throws IOException {
        throw new UnsupportedOperationException();
    }

    public static Bitmap loadBitmapFromUri(Uri uri, Context context, int requiredSize) throws IOException {
        throw new UnsupportedOperationException();
    }

    public static Bitmap decodeSampledResource(Context context, int resId, int reqWidth, int reqHeight) {
        throw new UnsupportedOperationException();
    }

    public static Bitmap decodeScaledResource(Context context, int resId, int reqWidth, int reqHeight) {
        throw new UnsupportedOperationException();
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        throw new UnsupportedOperationException();
    }
}
