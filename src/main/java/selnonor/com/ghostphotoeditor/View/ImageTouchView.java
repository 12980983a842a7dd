/*
 * An ImageView that lets the user move, scale and rotate the shown image with touch, or paint and
 * erase on an editable copy of it, depending on BrushSettings.ToolState. setupEditing copies the
 * current bitmap into editBitmap behind editCanvas, centers it through imageMatrix and installs
 * one touch listener. setPlaceholderImage and setPlaceholderImageBitmap call it when savedDrawable
 * is null. The listener keeps touchMode: 0 idle, 1 one finger down, 2 a two-finger gesture or a
 * stroke in progress. It rebuilds imageMatrix from savedMatrix on each move, and on every finger
 * release it stores a copy of editBitmap for undo. setFlip rebuilds the bitmap, canvas, paths and
 * paints from a new bitmap but keeps the matrix and the history.
 */
package selnonor.com.ghostphotoeditor.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import selnonor.com.ghostphotoeditor.Utils.BrushSettings;

import java.util.ArrayList;

public class ImageTouchView extends ImageView{

    private Drawable savedDrawable;
    /**
     * Draws the live brush preview in onDraw and the eraser lines. A brush move replaces it with a
     * new Paint, and configureEraser changes it in place.
     */
    private Paint drawPaint;
    /**
     * Built from raw touch coordinates during a brush stroke, and painted onto editCanvas only
     * when the finger lifts.
     */
    private Path touchPath;
    /**
     * Holds the same points as touchPath, but is drawn over the view by onDraw so the stroke shows
     * before it is committed.
     */
    private Path previewPath;
    private Drawable placeholderDrawable;
    private DisplayMetrics displayMetrics;
    MaskFilter blurMaskFilter;
    public Matrix imageMatrix = new Matrix();
    /**
     * Copy of imageMatrix taken when a gesture starts. Each move restarts from this copy, so scale
     * and translation do not pile up from event to event.
     */
    Matrix savedMatrix = new Matrix();
    int touchMode = 0;
    /**
     * The touch-down point for panning. In draw mode it is the previous stroke point and moves
     * forward on each move.
     */
    PointF startPoint = new PointF();
    PointF tempPoint = new PointF();
    /**
     * Pivot for two-finger scaling and rotation, fixed when the second finger lands.
     */
    PointF midPoint = new PointF();
    /**
     * These four hold the finger distance, angle and separation from when the second finger
     * landed. Moves are measured against them.
     */
    float oldDistance = 1;
    float oldAngle = 0;
    float oldDeltaX = 1;
    float oldDeltaY = 1;
    /**
     * Bitmap of the drawable seen by setupEditing. It sizes the centering and seeds editBitmap.
     */
    private Bitmap sourceBitmap = null;
    Bitmap editBitmap = null;
    Canvas editCanvas = null;
    /**
     * Commits brush strokes with SRC_ATOP, so paint appears only where editBitmap already has
     * pixels and keeps their alpha. Erased areas therefore stay clear.
     */
    private Paint strokePaint = null;
    private String TAG = "APP";
    int pointerCount = 0;
    int actionCount = 0;
    /**
     * Each entry is a full-size copy of editBitmap, added on every ACTION_UP, including pans. Only
     * the last MAX_UNDO_STEPS are kept; older copies are recycled.
     */
    private static final int MAX_UNDO_STEPS = 10;
    ArrayList<Bitmap> undoHistory = new ArrayList<>();
    /**
     * Cleared by every new touch action; nothing here adds to it.
     */
    ArrayList<Bitmap> redoHistory = new ArrayList<>();
    private Context context;
    /**
     * Read by configureEraser, which turns a value of 0 into 2 before building the mask filter.
     */
    float blurRadius = 35.0f; // 브러시 반경에 빛 번짐 값을 적용시지기 위한 변수
    public boolean eraseEnabled = false;

    public ImageTouchView(Context context)
    {
        super(context);
    }

    /**
     * Only this constructor sets the context field.
     */
    public ImageTouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        Log.i(TAG, "ImageTouchView(Context context, AttributeSet attrs)=>");
    }

    /**
     * setupEditing casts the drawable to BitmapDrawable, so the resource has to be a bitmap
     * drawable.
     */
    public void setPlaceholderImage(int resourceId)
    {
        placeholderDrawable = getResources().getDrawable(resourceId);

        if (savedDrawable == null)
        {
            setImageDrawable(placeholderDrawable);
            setupEditing();
        }

    }

    /**
     * The new bitmap is shown in both branches, but edit state is rebuilt only when savedDrawable
     * is null. Otherwise editBitmap still belongs to the earlier image.
     */
    public void setPlaceholderImageBitmap(Bitmap bitmap)
    {
        placeholderDrawable = new BitmapDrawable(getResources(), bitmap);
        if(savedDrawable == null) {
            setImageDrawable(placeholderDrawable);
            setupEditing();
        } else {
            setImageDrawable(placeholderDrawable);
        }
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Mode 2 covers pinches too, but previewPath then holds only a moveTo, which draws
        // nothing.
        if (touchMode == 2) {
            canvas.drawPath(previewPath, drawPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupEditing()
    {
        displayMetrics = getContext().getResources().getDisplayMetrics();
        // A drawable that is not a BitmapDrawable throws here. With no drawable, sourceBitmap
        // keeps its old value, so there must already be one for setCoverBitmap to work.
        BitmapDrawable drawable = (BitmapDrawable)getDrawable();
        if (drawable != null) {
            sourceBitmap = drawable.getBitmap();
            // Center image, from a fresh matrix so a new image is not shifted by the last one's
            // centering:
            imageMatrix.reset();
            centerImage(true, true);
        }
        setCoverBitmap(sourceBitmap);
        // Calling this again replaces the touch listener, so only one is ever active.
        setImageMatrix(imageMatrix);

        // Setup onTouchListener
        OnTouchListener touchListener = new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                Log.i(TAG, "Touch screen.");

                float[] points = new float[2];
                switch(event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_POINTER_DOWN: // 두 번째 손가락이 화면에 닿았을 때 두 손가락 사이의 거리, 각도, 간격을 저장한다.
                        oldDistance = getDistance(event);
                        oldAngle = getAngle(event);
                        oldDeltaX = getDeltaX(event);
                        oldDeltaY = getDeltaY(event);
                        // The 10-pixel minimum keeps oldDistance clear of near zero, because it is
                        // later used as a divisor.
                        if (getDistance(event) > 10f)
                        {
                            savedMatrix.set(imageMatrix);
                            computeMidPoint(midPoint, event);
                            touchMode = 2;
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting either finger ends the pinch. The finger still down does not pan
                        // until a new ACTION_DOWN.
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_DOWN: // ACTION_DOWN 은 어떠한 손가락이 화면을 처음 터치하는 경우를 나타내며 바로 그 좌표로 정보를 전달한다.
                        // Panning and drawing both start from this point. touchMode 1 marks a
                        // one-finger drag.
                        savedMatrix.set(imageMatrix);
                        startPoint.set(event.getX(), event.getY());
                        points[0] = startPoint.x;
                        points[1] = startPoint.y;
                        touchPath.moveTo(points[0], points[1]);
                        previewPath.moveTo(event.getX(), event.getY());
                        touchMode = 1;
                        Log.i(TAG, "ACTION_DOWN=>.");
                        break;

                    case MotionEvent.ACTION_MOVE: // 버튼을 누른 상태로 이동은 ACTION_MOVE 값이 호출되게 된다.
                        if (!BrushSettings.ToolState.drawMode)
                        {
                            if (touchMode == 1) {
                                // For example, down at (100,200) and now at (130,180) gives
                                // postTranslate(30,-20) on top of the saved matrix.
                                imageMatrix.set(savedMatrix);
                                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            }
                            else if (touchMode == 2) {
                                // The angle is halved, so turning the fingers 40 degrees turns the
                                // image 20. getAngle stays within about -180 to 180.
                                float angle = (getAngle(event) - oldAngle)/2.0f;
                                float deltaX = getDeltaX(event);
                                float deltaY = getDeltaY(event);

                                // Change in the finger separation along each axis. When aspect
                                // ratio is not kept, it decides which axis gets scaled.
                                float dx = deltaX - oldDeltaX;
                                float dy = deltaY - oldDeltaY;

                                float newDistance = getDistance(event);
                                if (newDistance > 10f)
                                {
                                    imageMatrix.set(savedMatrix);
                                    // Damping halves the change from 1, so spreading to 1.6 times
                                    // the distance scales by 1.3, and pinching to 0.6 scales by
                                    // 0.8.
                                    float scale = newDistance / oldDistance;
                                    if (scale > 1.0f)
                                        scale = (scale-1.0f)/2.0f + 1.0f;
                                    else
                                        scale = 1.0f - (1.0f-scale)/2.0f;

                                    // With keepAspectRatio off, a mostly sideways spread such as
                                    // dx=80, dy=10 scales only x.
                                    if (BrushSettings.ToolState.keepAspectRatio)
                                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                    else if (Math.abs(dx) >= Math.abs(dy))
                                        imageMatrix.postScale(scale, 1.0f, midPoint.x, midPoint.y);
                                    else
                                        imageMatrix.postScale(1.0f, scale, midPoint.x, midPoint.y);

                                    if (BrushSettings.ToolState.rotateEnabled)
                                        imageMatrix.postRotate(angle, midPoint.x, midPoint.y);
                                }
                            }
                        }
                        else
                        {
                            // points holds the previous stroke point, and lastEvent the current
                            // one.
                            points[0] = startPoint.x;
                            points[1] = startPoint.y;
                            float []lastEvent = new float[2];
                            lastEvent[0] = event.getX();
                            lastEvent[1] = event.getY();

                            // 브러쉬가 활성화 되어 있을 때
                            if (BrushSettings.ToolState.brushEnabled)
                            {
                                // Setting mode 2 makes onDraw show the preview and makes ACTION_UP
                                // commit touchPath. The paint is rebuilt on every move, and the
                                // red color is overwritten by brushColor.
                                touchMode = 2;
                                drawPaint.reset();
                                drawPaint = new Paint(Paint.DITHER_FLAG);
                                drawPaint.setColor(Color.RED);
                                drawPaint.setStyle(Paint.Style.STROKE);
                                drawPaint.setStrokeWidth(1);
                                drawPaint.setAntiAlias(true);
                                drawPaint.setDither(true);
                                drawPaint.setColor(BrushSettings.brushColor); // 색상 설정
                                drawPaint.setStrokeWidth(BrushSettings.brushSize); // 굵기 설정
                                // The control point equals the path's current end, so each segment
                                // is in effect a straight line to the new point.
                                touchPath.quadTo(points[0], points[1], lastEvent[0], lastEvent[1]);
                                previewPath.quadTo(startPoint.x, startPoint.y, event.getX(), event.getY());
                                startPoint.set(event.getX(), event.getY());
                                // Shows editBitmap, which at this point does not yet have the
                                // current stroke on it.
                                setImageBitmap(editBitmap);
                            }
                            // 지우기 브러쉬가 활성화 되어 있을 때
                            else if(BrushSettings.ToolState.eraserEnabled)
                            {
                                // Unlike the brush, the eraser changes editBitmap on every move,
                                // not when the finger lifts.
                                touchMode = 2;
                                drawPaint.reset();
                                configureEraser(); // 지우개 관련 세부설정들을 합니다.
                                startPoint.set(event.getX(), event.getY());
                                // With DST_IN and a paint of alpha 0, pixels under the line are
                                // multiplied by 0 and become clear. The blur mask softens the
                                // edge.
                                editCanvas.drawLine(points[0], points[1], lastEvent[0], lastEvent[1], drawPaint);
                                setImageBitmap(editBitmap);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.i(TAG, "ACTION_UP=>.");
                        // An eraser drag also reaches this branch, but touchPath then holds only
                        // its first moveTo, so nothing extra is painted.
                        if (touchMode == 2) {
                            strokePaint.setColor(BrushSettings.brushColor); //브러시 색 설정
                            strokePaint.setStrokeWidth(BrushSettings.brushSize); //브러시 폭 설정
                            strokePaint.setAlpha(BrushSettings.brushAlpha); // 브러시 투명도 설정
                            // The mask filter is rebuilt here so a changed BrushSettings.blurStyle
                            // applies to this stroke.
                            strokePaint.setMaskFilter(new BlurMaskFilter(5, BrushSettings.blurStyle)); // 브러시의 안쪽에 블러효과 설정
                            editCanvas.drawPath(touchPath, strokePaint);
                            touchPath.reset();
                            previewPath.reset();
                        }
                        // Each copy is a full mutable bitmap. At 2000x1500 in ARGB_8888 that is 12
                        // MB, so ten steps use about 120 MB.
                        undoHistory.add(editBitmap.copy(editBitmap.getConfig(), true));
                        if (undoHistory.size() > MAX_UNDO_STEPS) {
                            // Removes the oldest snapshot and frees its pixels right away.
                            undoHistory.remove(0).recycle();
                        }
                        if (!redoHistory.isEmpty()) {
                            redoHistory.clear();
                        }
                        break;

                    default:
                        break;
                }

                // The matrix is applied again after every event, and invalidate triggers onDraw
                // for the preview.
                setImageMatrix(imageMatrix);
                invalidate();
                // Returning true takes every event, so the rest of the gesture keeps coming to
                // this listener.
                return true;
            }
        };
        setOnTouchListener(touchListener);
    }

    /**
     * Uses the bitmap's own size at the origin, not its bounds after the matrix, and compares it
     * with the whole display size. A width of 800 on a 1080-pixel display gives deltaX =
     * (1080-800)/2 = 140. A bitmap at least as tall as the display gets deltaY 0.
     */
    protected void centerImage(boolean horizontal, boolean vertical)
    {
        RectF rect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        if (vertical)
        {
            int screenHeight = displayMetrics.heightPixels;
            if (height < screenHeight) {
                deltaY = (screenHeight - height)/2 - rect.top;
            }
            else if (rect.top > 0) {
                deltaY = -rect.top;
            }
            else if (rect.bottom < screenHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        if (horizontal)
        {
            int screenWidth = displayMetrics.widthPixels;
            if (width < screenWidth) {
                deltaX = (screenWidth - width)/2 - rect.left;
            }
            else if (rect.left > 0) {
                deltaX = -rect.left;
            }
            else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }
    /**
     * Pointer 0 minus pointer 1. This needs two pointers in the event.
     */
    private float getDeltaX(MotionEvent event)
    {
        return event.getX(0) - event.getX(1);
    }

    private float getDeltaY(MotionEvent event)
    {
        return event.getY(0) - event.getY(1);
    }

    private float getAngle(MotionEvent event)
    {
        double deltaX = getDeltaX(event);
        double deltaY = getDeltaY(event);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between the first two pointers, in pixels.
     */
    private float getDistance(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Writes into the given point instead of returning a new one.
     */
    private void computeMidPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Draws the bitmap into a new mutable ARGB_8888 bitmap, so edits never change the source. It
     * also starts new paths and paints, dropping any unfinished stroke. A null bitmap throws.
     */
    private void setCoverBitmap(Bitmap bitmap) {
        // Create drawing tools
        drawPaint = new Paint();
        // Create bitmap and canvas to draw to
        editBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        editCanvas = new Canvas();
        editCanvas.setBitmap(editBitmap);
        editCanvas.drawBitmap(bitmap, 0, 0, null);

        // Initialize
        touchPath = new Path();
        previewPath = new Path();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        strokePaint.setMaskFilter(new BlurMaskFilter(5, BrushSettings.blurStyle));
    }

    /**
     * Shows the given bitmap and rebuilds edit state from it, like setCoverBitmap. imageMatrix and
     * the undo and redo lists stay as they were.
     */
    public void setFlip(Bitmap bitmap){
        setImageBitmap(bitmap);

        // Create drawing tools
        drawPaint = new Paint();
        // Create bitmap and canvas to draw to
        editBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        editCanvas = new Canvas();
        editCanvas.setBitmap(editBitmap);
        editCanvas.drawBitmap(bitmap, 0, 0, null);

        // Initialize
        touchPath = new Path();
        previewPath = new Path();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        strokePaint.setMaskFilter(new BlurMaskFilter(5, BrushSettings.blurStyle));
    }

    public void configureEraser() {
        // Transparent color together with alpha 0 and DST_IN below makes the stroke clear the
        // pixels it covers.
        drawPaint.setColor(0); // 알파 픽셀을 통해 지우개 기능을 구현하기 위해서 마스킹 로직(피사체의 배경을 제거하는 기법) 구현
        drawPaint.setAntiAlias(false);
        drawPaint.setStyle(Paint.Style.STROKE);
        // BlurMaskFilter does not accept a radius of 0. The value is raised to 2 here and stays 2
        // for later calls.
        if (blurRadius == 0)
        {
            blurRadius = 2; // 블러 반경이 0이 되지 않도록 한다.
            blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            drawPaint.setMaskFilter(blurMaskFilter);
        }
        else
        {
            blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            drawPaint.setMaskFilter(blurMaskFilter);
        }
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setAlpha(0); // 브러시를 완전히 투명하게 설정
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The eraser has its own width, separate from brushSize.
        drawPaint.setStrokeWidth(BrushSettings.eraseSize); // 브러시 굵기 설정
    }

}
