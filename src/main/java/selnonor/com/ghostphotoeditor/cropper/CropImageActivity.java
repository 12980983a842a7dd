package selnonor.com.ghostphotoeditor.cropper;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: filled by the cropper work.
public class CropImageActivity extends AppCompatActivity {
}
