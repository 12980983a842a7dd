/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage), whose OpenGL pipeline
 * cannot run here: filters are applied on the CPU. Only the members the app calls.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** A blend filter's second input; here it only keeps the bitmap. */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
