/*
 * Gathers crop options for one photo through chained setters, each returning the same builder.
 * start packs them into one intent for CropImageActivity: the photo Uri as its data, and the
 * guidelines and fixed-aspect flag as extras under the two key constants. Options never set go out
 * as null guidelines and false.
 */
package selnonor.com.ghostphotoeditor.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Collects the crop screen's options for one photo and starts the screen with them.
 */
public class CropRequestBuilder {
    /**
     * Intent extra keys under which start writes the two options.
     */
    static final String EXTRA_GUIDELINES = "guidelines";
    static final String EXTRA_FIX_ASPECT_RATIO = "fixAspectRatio";

    private final Uri uri;
    private CropImageView.Guidelines guidelines;
    private boolean fixAspectRatio;

    private CropRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static CropRequestBuilder fromUri(Uri uri) {
        return new CropRequestBuilder(uri);
    }

    public CropRequestBuilder setGuidelines(CropImageView.Guidelines guidelines) {
        this.guidelines = guidelines;
        return this;
    }

    public CropRequestBuilder setFixAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_GUIDELINES, guidelines);
        intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
        activity.startActivity(intent);
    }
}
