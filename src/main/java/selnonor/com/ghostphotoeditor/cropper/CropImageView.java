package selnonor.com.ghostphotoeditor.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

import selnonor.com.ghostphotoeditor.Utils.ImageUtils;

/**
 * Shows a photo fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging a corner resizes it; the frame always stays on the photo. With a fixed aspect
 * ratio the frame keeps the view's default ratio, 1:1.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    // What a finger holds: nothing, a corner (0 top left, 1 top right, 2 bottom right,
    // 3 bottom left) or the whole frame.
    private static final int NONE = -1;
    private static final int FRAME = 4;

    private Bitmap bitmap;
    // The frame in the photo's own pixels, so the crop needs no conversion.
    private final RectF frame = new RectF();
    private final RectF shownFrame = new RectF();
    private float scale;
    private float offsetX;
    private float offsetY;
    private Guidelines guidelines;
    private boolean fixAspectRatio;
    private int handle = NONE;
    private boolean touching;
    private float lastX;
    private float lastY;
    private final float touchRadius;
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
    }

    /**
     * Decodes the photo through the ContentResolver (file: and content: Uris alike), sampled down
     * to the screen.
     */
    public void setImageUri(Uri uri) throws IOException {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        bitmap = ImageUtils.decodeUri(uri, getContext(), Math.max(metrics.widthPixels, metrics.heightPixels));
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        // The frame starts as large as the photo allows, centred.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (fixAspectRatio) {
            float side = Math.min(width, height);
            frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        } else {
            frame.set(0, 0, width, height);
        }
        invalidate();
    }

    /**
     * The photo's pixels under the frame.
     */
    public Bitmap getCroppedImage() {
        int width = Math.round(frame.width());
        int height = fixAspectRatio ? width : Math.round(frame.height());
        int left = Math.min(Math.round(frame.left), bitmap.getWidth() - width);
        int top = Math.min(Math.round(frame.top), bitmap.getHeight() - height);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    // Fits the photo into the view, centred.
    private void fitToView() {
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fitToView();
        float photoRight = offsetX + bitmap.getWidth() * scale;
        float photoBottom = offsetY + bitmap.getHeight() * scale;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();

        shownFrame.set(offsetX + frame.left * scale, offsetY + frame.top * scale,
                offsetX + frame.right * scale, offsetY + frame.bottom * scale);
        // Dims the photo outside the frame.
        canvas.drawRect(offsetX, offsetY, photoRight, shownFrame.top, shadePaint);
        canvas.drawRect(offsetX, shownFrame.bottom, photoRight, photoBottom, shadePaint);
        canvas.drawRect(offsetX, shownFrame.top, shownFrame.left, shownFrame.bottom, shadePaint);
        canvas.drawRect(shownFrame.right, shownFrame.top, photoRight, shownFrame.bottom, shadePaint);
        canvas.drawRect(shownFrame, framePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            // Lines of thirds.
            for (int i = 1; i < 3; i++) {
                float x = shownFrame.left + shownFrame.width() * i / 3;
                float y = shownFrame.top + shownFrame.height() * i / 3;
                canvas.drawLine(x, shownFrame.top, x, shownFrame.bottom, framePaint);
                canvas.drawLine(shownFrame.left, y, shownFrame.right, y, framePaint);
            }
        }
        float handleRadius = touchRadius / 4;
        canvas.drawCircle(shownFrame.left, shownFrame.top, handleRadius, handlePaint);
        canvas.drawCircle(shownFrame.right, shownFrame.top, handleRadius, handlePaint);
        canvas.drawCircle(shownFrame.right, shownFrame.bottom, handleRadius, handlePaint);
        canvas.drawCircle(shownFrame.left, shownFrame.bottom, handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fitToView();
        // The finger in the photo's pixels.
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                handle = findHandle(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == FRAME) {
                    moveFrame(x - lastX, y - lastY);
                } else if (handle != NONE) {
                    resizeFrame(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                handle = NONE;
                break;
            default:
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private int findHandle(float x, float y) {
        float radius = touchRadius / scale;
        float[] cornersX = {frame.left, frame.right, frame.right, frame.left};
        float[] cornersY = {frame.top, frame.top, frame.bottom, frame.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - cornersX[i]) <= radius && Math.abs(y - cornersY[i]) <= radius) {
                return i;
            }
        }
        return frame.contains(x, y) ? FRAME : NONE;
    }

    private void moveFrame(float dx, float dy) {
        // Stops at the photo's edges.
        dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
        dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
        frame.offset(dx, dy);
    }

    // Moves the held corner to the finger while the opposite corner stays.
    private void resizeFrame(float x, float y) {
        boolean left = handle == 0 || handle == 3;
        boolean top = handle == 0 || handle == 1;
        float fixedX = left ? frame.right : frame.left;
        float fixedY = top ? frame.bottom : frame.top;
        // Room from the fixed corner to the photo's edge on the held corner's side.
        float maxWidth = left ? fixedX : bitmap.getWidth() - fixedX;
        float maxHeight = top ? fixedY : bitmap.getHeight() - fixedY;
        float width = left ? fixedX - x : x - fixedX;
        float height = top ? fixedY - y : y - fixedY;
        if (fixAspectRatio) {
            // The square follows the finger's larger reach and stops at the nearer edge.
            width = height = Math.max(width, height);
            maxWidth = maxHeight = Math.min(maxWidth, maxHeight);
        }
        // The frame stays two touch radii wide on screen, so it can still be held, unless the
        // photo's edge is nearer.
        float minSize = 2 * touchRadius / scale;
        width = Math.min(Math.max(minSize, width), maxWidth);
        height = Math.min(Math.max(minSize, height), maxHeight);
        frame.set(left ? fixedX - width : fixedX, top ? fixedY - height : fixedY,
                left ? fixedX : fixedX + width, top ? fixedY : fixedY + height);
    }
}
