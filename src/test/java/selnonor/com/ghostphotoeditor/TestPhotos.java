package selnonor.com.ghostphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.PhotoApp;

/** Photos the tests hand the app, written into its cache as the cropper writes its crop. */
public final class TestPhotos {

    public static Uri save(Bitmap photo, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the editor as the cropper does: the crop as PhotoApp's placeholder, its file as data. */
    public static EditActivity startEditor(Bitmap photo) throws IOException {
        PhotoApp.setPlaceholderBitmap(photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).setData(save(photo, "crop.png"));
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }
}
