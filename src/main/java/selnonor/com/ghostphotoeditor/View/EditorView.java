/*
 * Keeps an untouched copy of the photo and an editable copy that the view displays and draws on
 * through editCanvas. Each touch is mapped through the inverse image matrix into bitmap pixels.
 * Erase and restore paint strokes straight onto the editable copy. Lasso builds a loop that
 * setInsideCut applies later, and auto flood-clears a region of similar colour. Every finished
 * change goes through commitStep, which stores an immutable copy in history and reports the counts
 * and the action. Undo and redo redraw a stored copy into the same editable bitmap, so it stays
 * the displayed one.
 */
package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The eraser's canvas: shows an editable copy of the photo and edits it by touch. Modes: 0 zoom
 * (no editing), 1 erase, 2 auto, 3 lasso, 4 restore. Every finished action is one undo step.
 */
public class EditorView extends ImageView {
    /**
     * Immutable; it is history's first state and the source of the restore brush.
     */
    private Bitmap originalBitmap;
    /**
     * Displayed as the drawable, so anything drawn on it through editCanvas shows on the next
     * invalidate.
     */
    private Bitmap editedBitmap;
    private Canvas editCanvas;
    // States after each action; historyIndex points at the one shown.
    private final List<Bitmap> history = new ArrayList<>();
    private int historyIndex;
    private int mode = 0;
    private boolean touchEnabled = true;
    /**
     * Radius and offset are in screen pixels before scale is applied; threshold is the largest
     * allowed difference in each channel, on the 0 to 255 scale.
     */
    private int radius = 20;
    private int offset = 75;
    private int threshold = 30;
    private float scale = 1;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    // Brush point in bitmap pixels while a finger is down, null otherwise.
    private float[] cursor;
    private Path lassoPath;
    private boolean lassoClosed;
    // The last auto erase, so applyThreshold can redo it while it is still the last step.
    private int autoStep = -1;
    private int autoX;
    private int autoY;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface UndoRedoListener {
        void onUndoChanged(boolean canUndo, int count);

        void onRedoChanged(boolean canRedo, int count);
    }

    public interface ActionListener {
        void onAction(int mode);

        void onSeekbarVisibility(int visibility);
    }

    public EditorView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
    }

    /**
     * Keeps its own copies: the caller recycles the bitmap right after this call.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        editedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        editCanvas = new Canvas(editedBitmap);
        // A new image starts a new history, with nothing to undo or redo.
        history.clear();
        history.add(originalBitmap);
        historyIndex = 0;
        super.setImageBitmap(editedBitmap);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // An unfinished loop is dropped, so setInsideCut does nothing until a new one is drawn.
        lassoPath = null;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The layout's zoom; radius and offset are divided by it so they keep their size on screen.
     */
    public void updateScale(float scale) {
        this.scale = scale;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false does not consume the event, so other handlers can take it.
        if (!touchEnabled || mode == 0 || editedBitmap == null) {
            return false;
        }
        // The tool works offset px above the finger; both are mapped into bitmap pixels.
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        // With offset 75 and scale 1.5, the tool sits 50 view pixels above the finger. If the
        // bitmap is shown at half size, a radius of 20 at scale 1 maps to 40 bitmap pixels.
        float[] point = {event.getX(), event.getY() - offset / scale};
        inverse.mapPoints(point);
        float brushRadius = inverse.mapRadius(radius / scale);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (actionListener != null) {
                    actionListener.onSeekbarVisibility(0);
                }
                if (mode == 3) {
                    lassoPath = new Path();
                    lassoPath.moveTo(point[0], point[1]);
                    lassoClosed = false;
                } else if (mode == 1 || mode == 4) {
                    setBrush(brushRadius);
                    // A tap with no movement still leaves one dot.
                    editCanvas.drawPoint(point[0], point[1], brushPaint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 3 && lassoPath != null) {
                    lassoPath.lineTo(point[0], point[1]);
                } else if ((mode == 1 || mode == 4) && cursor != null) {
                    setBrush(brushRadius);
                    editCanvas.drawLine(cursor[0], cursor[1], point[0], point[1], brushPaint);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (actionListener != null) {
                    actionListener.onSeekbarVisibility(1);
                }
                if (mode == 3 && lassoPath != null) {
                    lassoPath.close();
                    lassoClosed = true;
                    // Closing the loop only reports action 5; nothing is cut or stored until
                    // setInsideCut.
                    reportAction(5);
                } else if (mode == 1 || mode == 4) {
                    // The stroke is stored only when the finger lifts, so the whole stroke is one
                    // undo step.
                    commitStep(mode);
                } else if (mode == 2 && autoErase((int) point[0], (int) point[1])) {
                    autoX = (int) point[0];
                    autoY = (int) point[1];
                    commitStep(2);
                    // Set after commitStep, because commitStep resets it to -1.
                    autoStep = historyIndex;
                }
                // With cursor null, onDraw stops drawing the brush circle.
                cursor = null;
                invalidate();
                return true;
        }
        cursor = new float[]{point[0], point[1], brushRadius};
        invalidate();
        return true;
    }

    /**
     * Erase clears to transparent; restore paints the original's pixels back.
     */
    private void setBrush(float brushRadius) {
        // The stroke width is the diameter.
        brushPaint.setStrokeWidth(brushRadius * 2);
        if (mode == 1) {
            brushPaint.setShader(null);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // editCanvas works in bitmap pixels and both bitmaps have the same size, so the shader
            // lines up pixel for pixel. SRC replaces alpha too, which brings back erased pixels.
            brushPaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }

    /**
     * Clears the connected area around (x, y) whose colour lies within the threshold of that
     * pixel's, in every channel. Returns false when the point is off the bitmap.
     */
    private boolean autoErase(int x, int y) {
        int width = editedBitmap.getWidth();
        int height = editedBitmap.getHeight();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return false;
        }
        int[] pixels = new int[width * height];
        editedBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Every pixel is compared with this seed colour, not with its neighbour. With threshold
        // 30, seed (255,200,100,50) and pixel (255,225,90,80) differ by 0, 25, 10 and 30, so the
        // pixel is cleared.
        int seed = pixels[y * width + x];
        boolean[] seen = new boolean[pixels.length];
        // Each index is marked seen when pushed, so it is pushed at most once and the stack cannot
        // overflow this size.
        int[] stack = new int[pixels.length];
        int top = 0;
        stack[top++] = y * width + x;
        seen[y * width + x] = true;
        while (top > 0) {
            int index = stack[--top];
            pixels[index] = Color.TRANSPARENT;
            int px = index % width;
            // Left and right neighbours become -1 at the row ends, so the fill does not wrap onto
            // the next row. Up and down neighbours outside the bitmap fail the range check below.
            int[] neighbours = {px > 0 ? index - 1 : -1, px < width - 1 ? index + 1 : -1, index - width, index + width};
            for (int next : neighbours) {
                if (next >= 0 && next < pixels.length && !seen[next] && isNear(pixels[next], seed)) {
                    seen[next] = true;
                    stack[top++] = next;
                }
            }
        }
        editedBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return true;
    }

    private boolean isNear(int color, int seed) {
        return Math.abs(Color.alpha(color) - Color.alpha(seed)) <= threshold
                && Math.abs(Color.red(color) - Color.red(seed)) <= threshold
                && Math.abs(Color.green(color) - Color.green(seed)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(seed)) <= threshold;
    }

    /**
     * Redoes the last auto erase with the current threshold, if it is still the last step.
     */
    public void applyThreshold() {
        // After an undo the index no longer matches. Only commitStep resets autoStep, so an undo
        // followed by a redo makes it match again.
        if (autoStep != historyIndex || autoStep < 1) {
            return;
        }
        // Goes back to the state before the erase and erases again with the new threshold. The
        // result replaces the same history entry, so the counts stay the same.
        showState(historyIndex - 1);
        autoErase(autoX, autoY);
        history.set(historyIndex, editedBitmap.copy(Bitmap.Config.ARGB_8888, false));
        invalidate();
    }

    /**
     * Cuts with the drawn loop: inside clears what it encloses, outside clears the rest.
     */
    public void setInsideCut(boolean inside) {
        if (lassoPath == null || !lassoClosed) {
            return;
        }
        // WINDING fills the loop's inside; INVERSE_WINDING fills everything outside it.
        lassoPath.setFillType(inside ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        editCanvas.drawPath(lassoPath, clear);
        // Drops the loop, so onDraw stops drawing it and a second call does nothing.
        lassoPath = null;
        commitStep(3);
        invalidate();
    }

    private void commitStep(int action) {
        // A new step discards any states that could have been redone.
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        // Immutable copies, so later drawing on editedBitmap leaves stored states as they are.
        history.add(editedBitmap.copy(Bitmap.Config.ARGB_8888, false));
        historyIndex++;
        autoStep = -1;
        reportCounts();
        reportAction(action);
    }

    private void reportAction(int action) {
        if (actionListener != null) {
            actionListener.onAction(action);
        }
    }

    private void reportCounts() {
        if (undoRedoListener != null) {
            // With three states and historyIndex 1, both undo and redo are available, one step
            // each.
            undoRedoListener.onUndoChanged(historyIndex > 0, historyIndex);
            undoRedoListener.onRedoChanged(historyIndex < history.size() - 1, history.size() - 1 - historyIndex);
        }
    }

    private void showState(int index) {
        // Clearing first matters because drawBitmap blends over what is there: the transparent
        // areas of a stored state would otherwise keep the current pixels.
        editedBitmap.eraseColor(Color.TRANSPARENT);
        editCanvas.drawBitmap(history.get(index), 0, 0, null);
    }

    public void undo() {
        if (historyIndex > 0) {
            showState(--historyIndex);
            reportCounts();
            invalidate();
        }
    }

    public void redo() {
        if (historyIndex < history.size() - 1) {
            showState(++historyIndex);
            reportCounts();
            invalidate();
        }
    }

    /**
     * The edited image at the source's full size, transparent where erased.
     */
    public Bitmap getFinalBitmap() {
        // A mutable copy, so the caller can change it without touching the editor's state.
        return editedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cursor == null && lassoPath == null) {
            return;
        }
        // The cursor and the loop are kept in bitmap pixels, so they are drawn through the
        // image matrix.
        canvas.save();
        canvas.concat(getImageMatrix());
        // A loop takes precedence over the cursor, and it stays visible after the finger lifts
        // until setInsideCut or setMode.
        if (lassoPath != null) {
            canvas.drawPath(lassoPath, linePaint);
        } else {
            // The radius is in bitmap pixels, so through the matrix it appears at radius divided
            // by scale on screen.
            canvas.drawCircle(cursor[0], cursor[1], cursor[2], linePaint);
        }
        canvas.restore();
    }
}
