/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage), whose OpenGL pipeline
 * cannot run here: filters are applied on the CPU. Only the members the app calls.
 */
package jp.co.cyberagent.android.gpuimage;

/** The plain filter: pixels pass through unchanged. */
public class GPUImageFilter {

    /** Filters ARGB pixels in place. */
    void apply(int[] pixels) {
    }
}
