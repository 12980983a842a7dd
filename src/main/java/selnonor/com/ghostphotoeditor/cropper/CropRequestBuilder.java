package selnonor.com.ghostphotoeditor.cropper;

import android.app.Activity;
import android.net.Uri;

// SKELETON: filled by the cropper work.
public class CropRequestBuilder {

    public static CropRequestBuilder fromUri(Uri uri) {
        throw new UnsupportedOperationException();
    }

    public CropRequestBuilder setGuidelines(CropImageView.Guidelines guidelines) {
        throw new UnsupportedOperationException();
    }

    public CropRequestBuilder setFixAspectRatio(boolean fixAspectRatio) {
        throw new UnsupportedOperationException();
    }

    public void start(Activity activity) {
        throw new UnsupportedOperationException();
    }
}
