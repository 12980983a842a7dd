package selnonor.com.ghostphotoeditor.Utils;

import android.view.MotionEvent;
import android.view.View;

// SKELETON: filled by the eraser work.
public class TouchListenerFactory implements View.OnTouchListener {

    public interface ZoomCallback {
        void onZoomStart(View v);

        void onZoomDone(View v);
    }

    public View.OnTouchListener create(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    public void setZoomCallback(ZoomCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        throw new UnsupportedOperationException();
    }
}
