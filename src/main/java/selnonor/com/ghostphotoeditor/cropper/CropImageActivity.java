package selnonor.com.ghostphotoeditor.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.Activity.EraserActivity;
import selnonor.com.ghostphotoeditor.model.PhotoApp;

/**
 * The crop screen: the photo of the intent's data under a crop frame. The crop control hands the
 * crop on to the editor that PhotoApp's selected path names. Back closes it without a crop.
 */
public class CropImageActivity extends AppCompatActivity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = findViewById(R.id.crop_image_view);
        Intent intent = getIntent();
        cropImageView.setGuidelines((CropImageView.Guidelines)
                intent.getSerializableExtra(CropRequestBuilder.EXTRA_GUIDELINES));
        cropImageView.setFixedAspectRatio(
                intent.getBooleanExtra(CropRequestBuilder.EXTRA_FIX_ASPECT_RATIO, false));
        try {
            cropImageView.setImageUri(intent.getData());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.import_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        findViewById(R.id.crop_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndOpenEditor();
            }
        });
    }

    private void cropAndOpenEditor() {
        Bitmap cropped = cropImageView.getCroppedImage();
        // EditActivity makes its canvas as wide as the screen, so a wider crop is scaled down.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (cropped.getWidth() > screenWidth) {
            cropped = Bitmap.createScaledBitmap(cropped, screenWidth,
                    cropped.getHeight() * screenWidth / cropped.getWidth(), true);
        }
        PhotoApp.setPlaceholderBitmap(cropped);
        // EraserActivity decodes its photo again from the intent's data.
        File file = new File(getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Class<?> editor = "Erase".equals(PhotoApp.getSelectedPath())
                ? EraserActivity.class : EditActivity.class;
        startActivity(new Intent(this, editor).setData(Uri.fromFile(file)));
        finish();
    }
}
