/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage), whose OpenGL pipeline
 * cannot run here: filters are applied on the CPU. Only the members the app calls.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Returns a filtered ARGB_8888 copy; the given bitmap is left as it is. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.apply(pixels);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
