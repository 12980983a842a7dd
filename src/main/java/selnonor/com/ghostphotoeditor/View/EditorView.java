package selnonor.com.ghostphotoeditor.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

// SKELETON: filled by the eraser work.
public class EditorView extends ImageView {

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
    }

    public void setTouchEnabled(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    public void setMODE(int mode) {
        throw new UnsupportedOperationException();
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        throw new UnsupportedOperationException();
    }

    public void setActionListener(ActionListener listener) {
        throw new UnsupportedOperationException();
    }

    public void undo() {
        throw new UnsupportedOperationException();
    }

    public void redo() {
        throw new UnsupportedOperationException();
    }

    public Bitmap getFinalBitmap() {
        throw new UnsupportedOperationException();
    }

    public void setInsideCut(boolean inside) {
        throw new UnsupportedOperationException();
    }

    public int getOffset() {
        throw new UnsupportedOperationException();
    }

    public void setOffset(int offset) {
        throw new UnsupportedOperationException();
    }

    public void updateScale(float scale) {
        throw new UnsupportedOperationException();
    }

    public void setRadius(int radius) {
        throw new UnsupportedOperationException();
    }

    public void setThreshold(int threshold) {
        throw new UnsupportedOperationException();
    }

    public void applyThreshold() {
        throw new UnsupportedOperationException();
    }
}
