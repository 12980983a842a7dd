package selnonor.com.ghostphotoeditor.Activity;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: filled by the feather and add-background work.
public class AddBackgroundActivity extends AppCompatActivity {
    public static boolean touchEnabled = true;
}
