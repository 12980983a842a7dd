/*
 * Home screen with three buttons that each open the system image picker through a chooser, each
 * under its own request code. onActivityResult maps that code to a path name, "Erase", "Ghost" or
 * "GhostSecond", stored in PhotoApp. It keeps the picked URI in the static selectedUri and opens
 * the cropper with a fixed aspect ratio. setupViews, checkPermissions and getLayoutId override
 * hooks of BaseActivity. After the permission check passes or a request is answered, the
 * text_gallery and text_camera buttons are made visible after one second. A banner ad view is
 * added in setupViews and destroyed in onDestroy.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import selnonor.com.ghostphotoeditor.model.PhotoApp;
import selnonor.com.ghostphotoeditor.cropper.CropImageView;
import selnonor.com.ghostphotoeditor.cropper.CropRequestBuilder;

public class Main_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound to R.id.text_camera; it picks for the "Ghost" path under request code 908.
     */
    ImageView ghostButton;
    /**
     * Bound to R.id.text_gallery; it picks for the "Erase" path under request code 907.
     */
    ImageView eraseBackgroundButton;
    /**
     * Bound to R.id.rateus; it picks for the "GhostSecond" path under request code 909.
     */
    ImageView ghostSecondButton;
    /**
     * Static, so other screens can read the last picked image; it is set just before the cropper
     * opens.
     */
    public static Uri selectedUri;
    /**
     * Handed to the cropper when a result with request code 1002 arrives.
     */
    Uri pendingUri;
    /**
     * All three are requested together under request code 1000.
     */
    private String[] permissions = new String[]{
            "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private AdView adView;

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void setupViews() {
        this.eraseBackgroundButton = findViewById(R.id.text_gallery);
        this.eraseBackgroundButton.setOnClickListener(this);
        this.ghostButton = findViewById(R.id.text_camera);
        ghostSecondButton = findViewById(R.id.rateus);
        this.ghostButton.setOnClickListener(this);
        ghostSecondButton.setOnClickListener(this);

        // adView code
        adView = new AdView(this, "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50);
        // The ad view is placed in the banner container before any ad is loaded.
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        // A load error shows a long toast with the error message; the other callbacks do nothing.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Toast.makeText(Main_Activity.this, "Error: " + error.getErrorMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        adView.setAdListener(adListener);
        adView.loadAd();

    }


    @Override
    protected void checkPermissions() {
        // A request is made when any of the three is not granted. Otherwise the buttons are shown
        // without asking.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions exists on Activity only from API 23 (M). Below that nothing is
            // requested and the buttons are not shown here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(this.permissions, 1000);
            }
        } else {
            showButtonsDelayed();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The buttons are scheduled to show whatever the outcome. The loop stops at the first
        // result that is not PERMISSION_GRANTED. An empty array schedules nothing more.
        if (requestCode == 1000) {
            // Each call posts its own runnable. Three grants post five in all, one here, one per
            // grant and one after the loop. A first denial posts only this one, all set for one
            // second out.
            showButtonsDelayed();
            boolean permissionsGranted = false;
            int i = 0;
            while (i < grantResults.length) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    showButtonsDelayed();
                    permissionsGranted = true;
                    i++;
                } else {
                    return;
                }
            }
            if (permissionsGranted) {
                showButtonsDelayed();
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_settings;
    }

    @Override
    protected void onDestroy() {
        // adView is assigned only in setupViews, so the check covers a destroy before that ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void showButtonsDelayed() {
        // new Handler() binds to the calling thread's looper, so when called from the main thread
        // the visibility changes run there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Main_Activity.this.eraseBackgroundButton.setVisibility(View.VISIBLE);
                Main_Activity.this.ghostButton.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // A distinct request code per button is all that lets onActivityResult tell which path the
        // picked image belongs to.
        switch (v.getId()) {
            case R.id.text_gallery:
                Intent erasePick = new Intent();
                erasePick.setType("image/*");
                erasePick.setAction("android.intent.action.PICK");
                // A cancelled pick returns a result other than RESULT_OK and is ignored in
                // onActivityResult.
                startActivityForResult(Intent.createChooser(erasePick, getResources().getString(R.string.select_picture)), 907);
                return;

            case R.id.text_camera:
                Intent ghostPick = new Intent();
                ghostPick.setType("image/*");
                ghostPick.setAction("android.intent.action.PICK");
                startActivityForResult(Intent.createChooser(ghostPick, getString(R.string.select_picture)), 908);
                return;

            case R.id.rateus:
                Intent ghostSecondPick = new Intent();
                ghostSecondPick.setType("image/*");
                ghostSecondPick.setAction("android.intent.action.PICK");
                startActivityForResult(Intent.createChooser(ghostSecondPick, getString(R.string.select_picture)), 909);
                return;

            default:
        }
    }


    private void openCropper(Uri path) {
        // Guidelines appear only while the crop area is touched, and the crop keeps a fixed aspect
        // ratio.
        CropRequestBuilder.fromUri(path)
                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                .setFixAspectRatio(true)
                .start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The path is set before the cropper starts, and the picked URI is kept in the static
        // selectedUri.
        if (resultCode == RESULT_OK && requestCode == 907) {
            PhotoApp.setSelectedPath("Erase");
            Main_Activity.selectedUri = data.getData();
            openCropper(data.getData());

        } else if (resultCode == RESULT_OK && requestCode == 908) {
            PhotoApp.setSelectedPath("Ghost");
            Main_Activity.selectedUri = data.getData();
            openCropper(data.getData());

        } else if (resultCode == RESULT_OK && requestCode == 909) {
            PhotoApp.setSelectedPath("GhostSecond");
            Main_Activity.selectedUri = data.getData();
            openCropper(data.getData());
        }

        // This check stands apart from the chain above, so a 1002 result is handled whichever
        // branch ran.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            openCropper(pendingUri);
        }
    }
}
