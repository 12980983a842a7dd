package selnonor.com.ghostphotoeditor.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the content view from getLayoutId, then lets the screen find its views and check its
 * permissions, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupViews();
        checkPermissions();
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract void checkPermissions();
}
