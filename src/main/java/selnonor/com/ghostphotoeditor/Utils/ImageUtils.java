package selnonor.com.ghostphotoeditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding and sizing helpers shared by the eraser and feather screens.
 */
public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the image behind the uri (file: and content: alike), halving it while both sides
     * stay at least requiredSize, so a 4000x3000 photo asked at 1000 comes back as 2000x1500.
     */
    public static Bitmap decodeUri(Uri uri, Context context, int requiredSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= requiredSize && options.outHeight / (sampleSize * 2) >= requiredSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    public static Bitmap loadBitmapFromUri(Uri uri, Context context, int requiredSize) throws IOException {
        return decodeUri(uri, context, requiredSize);
    }

    /**
     * Decodes a resource, halving it while both sides stay at least the requested ones.
     */
    public static Bitmap decodeSampledResource(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Decodes a resource stretched to exactly width x height.
     */
    public static Bitmap decodeScaledResource(Context context, int resId, int width, int height) {
        Bitmap bitmap = decodeSampledResource(context, resId, width, height);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scales the bitmap to fit inside width x height, keeping its ratio: 400x300 in 1080x1560
     * gives 1080x810.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
