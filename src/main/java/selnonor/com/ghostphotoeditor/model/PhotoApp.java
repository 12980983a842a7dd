/*
 * Application subclass holding process-wide static state: the selected path, the placeholder
 * bitmap that BitmapAdapter shows in row 0, a font file name and default values. Because the
 * fields are static, every caller shares them for the life of the process. The placeholder stays
 * null until setPlaceholderBitmap runs.
 */
package selnonor.com.ghostphotoeditor.model;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

public class PhotoApp extends Application {


    /**
     * String.valueOf(15.0) yields "15.0".
     */
    private static String defaultSize = String.valueOf(15.0);
    private static int defaultColor = R.color.blue;
    public static String selectedPath;
    public static Bitmap placeholderBitmap;
    public static String fontFile = "bones.ttf";
    static Context appContext;

    public PhotoApp() {
        super();
    }

    public static String getSelectedPath() {
        return selectedPath;
    }

    public static void setSelectedPath(String selectedPath) {
        PhotoApp.selectedPath = selectedPath;
    }

    public static Bitmap getPlaceholderBitmap() {
        return placeholderBitmap;
    }

    public static void setPlaceholderBitmap(Bitmap bitmap) {
        placeholderBitmap = bitmap;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so anything that reads appContext before the Application's onCreate sees
        // null.
        appContext = getApplicationContext();
    }
}
