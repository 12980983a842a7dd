package selnonor.com.ghostphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

/**
 * Start screen. Each of the three buttons opens the image picker under its own request code, and
 * that code picks the PhotoApp path set before cropping.
 */
public class Main_Activity extends BaseActivity implements View.OnClickListener {
    ImageView cameraButton;
    ImageView galleryButton;
    ImageView rateUsButton;
    public static Uri selectedUri;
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
        this.galleryButton = findViewById(R.id.text_gallery);
        this.galleryButton.setOnClickListener(this);
        this.cameraButton = findViewById(R.id.text_camera);
        rateUsButton = findViewById(R.id.rateus);
        this.cameraButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);

        // adView code
        adView = new AdView(this, "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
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
        // A request is made when any of the three calls returns non-zero. Otherwise the buttons
        // are shown without asking.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0 ||
                ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0 ||
                ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            // requestPermissions exists on Activity only from API 23. Below that nothing is
            // requested and the buttons are not shown here.
            if (Build.VERSION.SDK_INT >= 23) {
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
        // result that is not 0 (PERMISSION_GRANTED). An empty array schedules nothing more.
        if (requestCode == 1000) {
            showButtonsDelayed();
            boolean permissionsGranted = false;
            int i = 0;
            while (i < grantResults.length) {
                if (grantResults[i] == 0) {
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
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The Handler binds to the calling thread's looper, which is the UI thread here. Repeated
     * calls queue repeated runnables, but setting VISIBLE twice changes nothing.
     */
    private void showButtonsDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Main_Activity.this.galleryButton.setVisibility(View.VISIBLE);
                Main_Activity.this.cameraButton.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // All three buttons launch the same picker. Only the request code differs.
        switch (v.getId()) {
            case R.id.text_gallery:
                Intent rateus = new Intent();
                rateus.setType("image/*");
                rateus.setAction("android.intent.action.PICK");
                startActivityForResult(Intent.createChooser(rateus, getResources().getString(R.string.select_picture)), 907);
                return;

            case R.id.text_camera:
                Intent gallery = new Intent();
                gallery.setType("image/*");
                gallery.setAction("android.intent.action.PICK");
                startActivityForResult(Intent.createChooser(gallery, getString(R.string.select_picture).toString()), 908);
                return;

            case R.id.rateus:
                Intent rateUsIntent = new Intent();
                rateUsIntent.setType("image/*");
                rateUsIntent.setAction("android.intent.action.PICK");
                startActivityForResult(Intent.createChooser(rateUsIntent, getString(R.string.select_picture).toString()), 909);
                return;

            default:
        }
    }


    private void openCropper(Uri path) {
        // The fixed aspect ratio keeps the crop frame at the view's default ratio. Guidelines
        // appear only while touching.
        CropRequestBuilder.fromUri(path)
                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                .setFixAspectRatio(true)
                .start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is RESULT_OK. The path is set before the cropper starts, and the picked URI is kept
        // in the static selectedUri.
        if (resultCode == -1 && requestCode == 907) {
            PhotoApp.setSelectedPath("Erase");
            Main_Activity.selectedUri = data.getData();
            openCropper(data.getData());

        } else if (resultCode == -1 && requestCode == 908) {
            PhotoApp.setSelectedPath("Ghost");
            Main_Activity.selectedUri = data.getData();
            openCropper(data.getData());

        } else if (resultCode == -1 && requestCode == 909) {
            PhotoApp.setSelectedPath("GhostSecond");
            Main_Activity.selectedUri = data.getData();
            openCropper(data.getData());
        }

        // Checked separately from the picker codes. It crops pendingUri instead of the returned
        // data.
        if (resultCode == -1 && requestCode == 1002) {
            openCropper(pendingUri);
        }
    }
}
