package selnonor.com.ghostphotoeditor.Utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans the view it is set on with one finger and pinch-zooms it with two, through the view's own
 * translation and scale, so the view's getScaleX() is the zoom.
 */
public class TouchListenerFactory implements View.OnTouchListener {
    private ZoomCallback zoomCallback;
    private boolean translateEnabled = true;
    private float lastRawX;
    private float lastRawY;
    private float startDistance;
    private float startScale;
    private boolean zooming = false;

    public interface ZoomCallback {
        void onZoomStart(View v);

        void onZoomDone(View v);
    }

    /**
     * A new listener; translateEnabled false leaves one-finger drags alone.
     */
    public View.OnTouchListener create(boolean translateEnabled) {
        TouchListenerFactory listener = new TouchListenerFactory();
        listener.translateEnabled = translateEnabled;
        return listener;
    }

    public void setZoomCallback(ZoomCallback callback) {
        this.zoomCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Event points are in the view's own, scaled frame: times the scale gives screen
                // pixels, so the zoom does not feed back on itself.
                startDistance = distance(event) * v.getScaleX();
                startScale = v.getScaleX();
                zooming = true;
                if (zoomCallback != null) {
                    zoomCallback.onZoomStart(v);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() > 1 && startDistance > 0) {
                    float scale = startScale * distance(event) * v.getScaleX() / startDistance;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                } else if (!zooming && translateEnabled) {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastRawX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                // The finger left down takes over the pan from where it is.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (zoomCallback != null) {
                    zoomCallback.onZoomDone(v);
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
