package selnonor.com.ghostphotoeditor.Utils;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;

/**
 * Brush settings shared by the editor screen and ImageTouchView.
 */
public class BrushSettings {
    public static int brushColor = Color.RED;
    public static float brushSize = 15;
    public static int brushAlpha = 255;
    public static BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.NORMAL;
    public static int eraseSize = 15;

    /**
     * drawMode makes touches draw instead of pan and zoom; brushEnabled draws with the brush,
     * eraserEnabled erases.
     */
    public static class ToolState {
        public static boolean drawMode = false;
        public static boolean brushEnabled = false;
        public static boolean eraserEnabled = false;
        public static boolean keepAspectRatio = true;
        public static boolean rotateEnabled = true;
    }
}
