/*
 * Implements a movable sticker: a RelativeLayout that inflates an image with flip, close, rotate,
 * zoom and ring controls and places itself inside a parent RelativeLayout through its left and top
 * margins. Dragging the image moves it by rewriting those margins, the zoom handle resizes it
 * around its centre along its rotated axes, and the rotate handle turns it about its centre. The
 * touch handlers share dragOffsetX/Y, the start size and margins, and the pivot, and each gesture
 * sets the values it uses on its own ACTION_DOWN, so a move only makes sense after its matching
 * down event. The free flag switches the gestures and close off, a static flag on
 * AddBackgroundActivity gates dragging, and setColor and setOpacity tint or fade the shown image.
 */
package selnonor.com.ghostphotoeditor.AutoResize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import selnonor.com.ghostphotoeditor.Activity.AddBackgroundActivity;
import selnonor.com.ghostphotoeditor.Activity.EditActivity;

/**
 * Its layout params must be RelativeLayout.LayoutParams and its parent a RelativeLayout, because
 * the handlers cast both when they run.
 */
public class ResizableStickerView extends RelativeLayout {
    public LayoutInflater inflater;
    private OnDoubleTapListener doubleTapListener;
    /**
     * Shared scratch state: the finger-to-margin offset while dragging, the raw start point while
     * zooming, and the start vector from the centre while rotating.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private RelativeLayout container;
    private ImageView imageView;
    private Button flipButton;
    private Button closeButton;
    private Button rotateButton;
    private Button zoomButton;
    private Button outRingButton;
    private Activity activity;
    int resId;
    /**
     * Size and margins captured when a zoom starts; each move is computed from these rather than
     * from the previous move, so truncation errors don't build up over a gesture.
     */
    private int startWidth;
    private int startHeight;
    private float startRotation;
    private int startLeftMargin;
    private int startTopMargin;
    private RelativeLayout parentLayout;
    /**
     * Centre of the sticker in parent coordinates, fixed when a rotation starts.
     */
    private int pivotX;
    private int pivotY;
    private int[] screenSize;
    private Bitmap bitmap;
    /**
     * Alpha applied to the image view by setImage, from 0 (transparent) to 1 (opaque).
     */
    private float opacity;
    /**
     * When true, drag, zoom, rotate and close do nothing, while flipping still works; a gesture
     * already in progress stops at its next event.
     */
    private boolean free;
    public boolean flipped = false;
    /**
     * Index reported to EditActivity.setActiveViewId when the image is touched down.
     */
    int position;

    /**
     * Builds a sticker for a drawable resource: it inflates the image_art layout into itself,
     * sizes itself to a square a quarter of the screen width (270 px on a 1080 px wide screen) and
     * wires one handler per control. The handlers close over this instance's fields, so every
     * gesture edits the same layout params object.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ResizableStickerView(final Activity activity, final int resId, final int position) {
        super(activity);
        this.position = position;
        this.free = false;
        opacity = 1f;
        this.activity = activity;
        screenSize = getScreenSizeInPixels();
        container = this;
        dragOffsetX = 0;
        dragOffsetY = 0;
        pivotX = 0;
        pivotY = 0;
        this.resId = resId;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_art, this, true);
        container.setLayoutParams(new RelativeLayout.LayoutParams(screenSize[0] / 4, screenSize[0] / 4));
        container.setGravity(Gravity.CENTER);

        imageView = findViewById(R.id.imageview_art);
        // The tag holds the current tint colour and starts as transparent until setColor stores a
        // tint.
        imageView.setTag(Color.TRANSPARENT);
        flipButton = findViewById(R.id.flip);
        closeButton = findViewById(R.id.close);
        rotateButton = findViewById(R.id.rotate);
        zoomButton = findViewById(R.id.zoom);
        outRingButton = findViewById(R.id.outring);
        ImageLoader.loadImage(resId, imageView);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "ghi", Toast.LENGTH_LONG).show();
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {

            final GestureDetector gestureDetector = new GestureDetector(
                    ResizableStickerView.this.activity,
                    new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            return false;
                        }
                    });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the flag is off or free is set, the event is still consumed by returning
                // true, so views behind the sticker don't receive it.
                if (AddBackgroundActivity.touchEnabled) {
                    if (free) {
                        return free;
                    }
                    RelativeLayout.LayoutParams params;
                    params = (RelativeLayout.LayoutParams) container.getLayoutParams();

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On touch down the sticker is raised above its siblings, reported as
                            // active and shows all of its controls, then records where the finger
                            // sits relative to its margins.
                            container.bringToFront();
                            bringToFront();
                            EditActivity.setActiveViewId(position);
                            container.performClick();
                            flipButton.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(VISIBLE);
                            rotateButton.setVisibility(VISIBLE);
                            zoomButton.setVisibility(VISIBLE);
                            outRingButton.setVisibility(VISIBLE);
                            // Raw screen coordinates are mixed with margins here; their difference
                            // stays constant during the drag, so margin = raw - offset follows the
                            // finger one to one.
                            dragOffsetX = (int) (motionEvent.getRawX() - params.leftMargin);
                            dragOffsetY = (int) (motionEvent.getRawY() - params.topMargin);
                            imageView.bringToFront();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) motionEvent.getRawX();
                            int y = (int) motionEvent.getRawY();
                            parentLayout = (RelativeLayout) getParent();
                            // Each axis is accepted on its own: the left margin must stay above
                            // minus a sixth of the sticker width and below five sixths of the
                            // parent width, so a 270 px sticker in a 1080 px parent accepts
                            // margins strictly between -45 and 900. A move past a bound freezes
                            // only that axis.
                            if (x - dragOffsetX > -(container.getWidth() / 6)
                                    && x - dragOffsetX < parentLayout.getWidth() - parentLayout.getWidth() / 6) {
                                params.leftMargin = x - dragOffsetX;
                            }
                            if (y - dragOffsetY > -(container.getHeight() / 6)
                                    && y - dragOffsetY < parentLayout.getHeight() - parentLayout.getHeight() / 6) {
                                params.topMargin = y - dragOffsetY;
                            }
                            // Large negative right and bottom margins stop RelativeLayout from
                            // shrinking the sticker when it is pushed against the parent's right
                            // or bottom edge.
                            params.rightMargin = -1000;
                            params.bottomMargin = -1500;

                            container.setLayoutParams(params);
                            break;
                    }
                    container.invalidate();
                    gestureDetector.onTouchEvent(motionEvent);
                }
                return true;
            }
        });

        zoomButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (free) {
                    return free;
                }
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                switch (event.getAction()) {
                    // Stores the raw start point, the size and the margins; every move is measured
                    // against these values.
                    case MotionEvent.ACTION_DOWN:
                        bringToFront();
                        container.bringToFront();
                        dragOffsetX = x;
                        dragOffsetY = y;
                        startWidth = container.getWidth();
                        startHeight = container.getHeight();
                        int[] location = new int[2];
                        container.getLocationOnScreen(location);
                        startLeftMargin = params.leftMargin;
                        startTopMargin = params.topMargin;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The drag vector's screen angle is turned into the sticker's own frame by
                        // subtracting its rotation, so the handle resizes along the sticker's
                        // rotated width and height axes.
                        float angle = (float) Math.toDegrees(Math.atan2(y - dragOffsetY, x - dragOffsetX));
                        if (angle < 0) {
                            angle += 360;
                        }
                        int dx = (x - dragOffsetX);
                        int dy = (y - dragOffsetY);
                        int xRadius = (int) ((Math.sqrt(dx * dx + dy * dy)) * Math.cos((Math.toRadians(angle - container.getRotation()))));
                        int yRadius = (int) ((Math.sqrt(dx * dx + dy * dy)) * Math.sin((Math.toRadians(angle - container.getRotation()))));
                        // Both sides grow by twice the projected distance while the margins move
                        // back by it once, which keeps the centre still. Example: rotation 0,
                        // start 270x270, finger moved 40 px right gives xRadius 40 and yRadius 0,
                        // so 350x270 with leftMargin start - 40; at rotation 90 the same drag
                        // gives yRadius -40, so the height shrinks to 190 instead.
                        int newWidth = xRadius * 2 + startWidth;
                        int newHeight = yRadius * 2 + startHeight;
                        // A dimension and its margin change only when the new size exceeds 150 px;
                        // otherwise both keep their last accepted values, so this handle never
                        // sets a side of 150 px or less.
                        if (newWidth > 150) {
                            params.width = newWidth;
                            params.leftMargin = startLeftMargin - xRadius;
                        }
                        if (newHeight > 150) {
                            params.height = newHeight;
                            params.topMargin = startTopMargin - yRadius;
                        }
                        container.setLayoutParams(params);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    // Lifting a finger or cancelling fires the container's long-click listener, so
                    // any listener set on the sticker can react once a resize ends.
                    case MotionEvent.ACTION_POINTER_UP:
                        container.performLongClick();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        container.performLongClick();
                        break;
                }
                container.invalidate();
                return true;
            }
        });

        rotateButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (free) {
                    return free;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                // Touch points are moved into the parent's coordinates so they share a space with
                // the margins used for the pivot.
                parentLayout = (RelativeLayout) getParent();
                int[] location = new int[2];
                parentLayout.getLocationOnScreen(location);

                int x2 = (int) event.getRawX() - location[0];
                int y2 = (int) event.getRawY() - location[1];

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bringToFront();
                        container.bringToFront();
                        startRotation = container.getRotation();
                        // The pivot is the centre of the unrotated layout box; setRotation turns a
                        // view about its centre by default, so this point stays put during the
                        // turn.
                        pivotX = layoutParams.leftMargin + getWidth() / 2;
                        pivotY = layoutParams.topMargin + getHeight() / 2;
                        // The y terms are inverted so that y points up and atan2 gives ordinary
                        // counterclockwise angles.
                        dragOffsetX = x2 - pivotX;
                        dragOffsetY = pivotY - y2;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double dx = x2 - pivotX;
                        double dy = pivotY - y2;
                        // Start angle minus current angle is the clockwise turn of the finger
                        // around the pivot, which matches View rotation, where positive degrees
                        // are clockwise. Example: the finger starts directly right of the centre
                        // (0°) and moves directly below it (-90°), giving 90, so the sticker turns
                        // a quarter clockwise; the turn is truncated to whole degrees and % 360
                        // keeps the result between -360 and 360.
                        int angle = (int) (Math.toDegrees(Math.atan2(dragOffsetY, dragOffsetX))
                                - Math.toDegrees(Math.atan2(dy, dx)));
                        container.setLayerType(LAYER_TYPE_HARDWARE, null);
                        container.setRotation((startRotation + angle)
                                % 360);
                        break;
                }
                container.invalidate();
                return true;
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While free is set nothing happens. Otherwise the parent's click runs first,
                // while the sticker is still attached, and then the sticker is removed from it.
                if (!free) {
                    parentLayout = (RelativeLayout) getParent();
                    parentLayout.performClick();
                    parentLayout.removeView(container);
                }
            }
        });

        flipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                // The image must currently be a BitmapDrawable or this cast throws
                // ClassCastException; the new bitmap replaces the shown drawable, so each flip
                // starts from the result of the previous one.
                Bitmap source = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                Bitmap flippedBitmap;
                if (flipped) {
                    matrix.preScale(1, -1);
                    flipped = false;
                    flippedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                } else {
                    // Scaling x by -1 mirrors the image left to right; createBitmap moves the
                    // mirrored result back into a bitmap of the source's size.
                    matrix.preScale(-1, 1);
                    flippedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                }
                imageView.setImageBitmap(flippedBitmap);
            }
        });
    }

    /**
     * Same sticker as the resource-id constructor, except that the image comes from a Drawable and
     * resId keeps its default of 0.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ResizableStickerView(final Activity activity, final Drawable drawable, final int position) {
        super(activity);
        this.position = position;
        this.free = false;
        opacity = 1f;
        this.activity = activity;
        screenSize = getScreenSizeInPixels();
        container = this;
        dragOffsetX = 0;
        dragOffsetY = 0;
        pivotX = 0;
        pivotY = 0;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_art, this, true);
        container.setLayoutParams(new RelativeLayout.LayoutParams(screenSize[0] / 4, screenSize[0] / 4));
        container.setGravity(Gravity.CENTER);

        imageView = findViewById(R.id.imageview_art);
        imageView.setTag(Color.TRANSPARENT);
        flipButton = findViewById(R.id.flip);
        closeButton = findViewById(R.id.close);
        rotateButton = findViewById(R.id.rotate);
        zoomButton = findViewById(R.id.zoom);
        outRingButton = findViewById(R.id.outring);
        // Loading from a Drawable is the only step that differs; the controls and handlers that
        // follow behave the same as in the resource-id constructor.
        ImageLoader.loadImage(drawable, imageView);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "ghi", Toast.LENGTH_LONG).show();
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {

            final GestureDetector gestureDetector = new GestureDetector(
                    ResizableStickerView.this.activity,
                    new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            return false;
                        }
                    });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (AddBackgroundActivity.touchEnabled) {
                    if (free) {
                        return free;
                    }
                    RelativeLayout.LayoutParams params;
                    params = (RelativeLayout.LayoutParams) container.getLayoutParams();

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            container.bringToFront();
                            bringToFront();
                            EditActivity.setActiveViewId(position);
                            container.performClick();
                            flipButton.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(VISIBLE);
                            rotateButton.setVisibility(VISIBLE);
                            zoomButton.setVisibility(VISIBLE);
                            outRingButton.setVisibility(VISIBLE);
                            dragOffsetX = (int) (motionEvent.getRawX() - params.leftMargin);
                            dragOffsetY = (int) (motionEvent.getRawY() - params.topMargin);
                            imageView.bringToFront();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) motionEvent.getRawX();
                            int y = (int) motionEvent.getRawY();
                            parentLayout = (RelativeLayout) getParent();
                            if (x - dragOffsetX > -(container.getWidth() / 6)
                                    && x - dragOffsetX < parentLayout.getWidth() - parentLayout.getWidth() / 6) {
                                params.leftMargin = x - dragOffsetX;
                            }
                            if (y - dragOffsetY > -(container.getHeight() / 6)
                                    && y - dragOffsetY < parentLayout.getHeight() - parentLayout.getHeight() / 6) {
                                params.topMargin = y - dragOffsetY;
                            }
                            params.rightMargin = -1000;
                            params.bottomMargin = -1500;

                            container.setLayoutParams(params);
                            break;
                    }
                    container.invalidate();
                    gestureDetector.onTouchEvent(motionEvent);
                }
                return true;
            }
        });

        zoomButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (free) {
                    return free;
                }
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bringToFront();
                        container.bringToFront();
                        dragOffsetX = x;
                        dragOffsetY = y;
                        startWidth = container.getWidth();
                        startHeight = container.getHeight();
                        int[] location = new int[2];
                        container.getLocationOnScreen(location);
                        startLeftMargin = params.leftMargin;
                        startTopMargin = params.topMargin;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float angle = (float) Math.toDegrees(Math.atan2(y - dragOffsetY, x - dragOffsetX));
                        if (angle < 0) {
                            angle += 360;
                        }
                        int dx = (x - dragOffsetX);
                        int dy = (y - dragOffsetY);
                        int xRadius = (int) ((Math.sqrt(dx * dx + dy * dy)) * Math.cos((Math.toRadians(angle - container.getRotation()))));
                        int yRadius = (int) ((Math.sqrt(dx * dx + dy * dy)) * Math.sin((Math.toRadians(angle - container.getRotation()))));
                        int newWidth = xRadius * 2 + startWidth;
                        int newHeight = yRadius * 2 + startHeight;
                        if (newWidth > 150) {
                            params.width = newWidth;
                            params.leftMargin = startLeftMargin - xRadius;
                        }
                        if (newHeight > 150) {
                            params.height = newHeight;
                            params.topMargin = startTopMargin - yRadius;
                        }
                        container.setLayoutParams(params);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        container.performLongClick();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        container.performLongClick();
                        break;
                }
                container.invalidate();
                return true;
            }
        });

        rotateButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (free) {
                    return free;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                parentLayout = (RelativeLayout) getParent();
                int[] location = new int[2];
                parentLayout.getLocationOnScreen(location);

                int x2 = (int) event.getRawX() - location[0];
                int y2 = (int) event.getRawY() - location[1];

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bringToFront();
                        container.bringToFront();
                        startRotation = container.getRotation();
                        pivotX = layoutParams.leftMargin + getWidth() / 2;
                        pivotY = layoutParams.topMargin + getHeight() / 2;
                        dragOffsetX = x2 - pivotX;
                        dragOffsetY = pivotY - y2;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        double dx = x2 - pivotX;
                        double dy = pivotY - y2;
                        int angle = (int) (Math.toDegrees(Math.atan2(dragOffsetY, dragOffsetX))
                                - Math.toDegrees(Math.atan2(dy, dx)));
                        container.setLayerType(LAYER_TYPE_HARDWARE, null);
                        container.setRotation((startRotation + angle)
                                % 360);
                        break;
                }
                container.invalidate();
                return true;
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!free) {
                    parentLayout = (RelativeLayout) getParent();
                    parentLayout.performClick();
                    parentLayout.removeView(container);
                }
            }
        });

        flipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                Bitmap source = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                Bitmap flippedBitmap;
                if (flipped) {
                    matrix.preScale(1, -1);
                    flipped = false;
                    flippedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                } else {
                    matrix.preScale(-1, 1);
                    flippedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                }
                imageView.setImageBitmap(flippedBitmap);
            }
        });
    }

    /**
     * Returns the display size in pixels as {width, height}; the constructors call it only after
     * assigning activity, because it reads that field.
     */
    private int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * INVISIBLE rather than GONE keeps the controls' layout space, so hiding them doesn't change
     * the sticker's inner layout.
     */
    public void hideButtons() {
        flipButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(INVISIBLE);
        zoomButton.setVisibility(INVISIBLE);
        outRingButton.setVisibility(INVISIBLE);
    }

    /**
     * Each output colour channel is the average of the three input channels (0.33 each) plus that
     * channel of the chosen colour, and alpha is kept. Example: a grey pixel (100, 100, 100)
     * tinted with pure red gives red 99 + 255, clamped to 255, and green and blue 99.
     */
    public void setColor(int color) {
        imageView.getDrawable().setColorFilter(null);
        imageView.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
                .33f, .33f, .33f, 0, Color.red(color), .33f, .33f, .33f, 0,
                Color.green(color), .33f, .33f, .33f, 0, Color.blue(color), 0,
                0, 0, 1f, 0}));

        // The colour is kept in the tag, and the long click lets any listener on the sticker react
        // to the change.
        imageView.setTag(color);
        container.performLongClick();
    }

    public void setImage(Bitmap b) {
        // Opacity is applied to the ImageView, not the drawable, which is why getOpacity reads it
        // back from the view's alpha.
        imageView.setAlpha(opacity);
        // Fires the long-click listener after the change, as setColor does.
        container.performLongClick();
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * Stores the alpha and applies it through setImage, which sets it on the image view.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        setImage(bitmap);
    }

    public void setOnDoubleTapListener(OnDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public float getOpacity() {
        return imageView.getAlpha();
    }

    /**
     * Declares no methods; setOnDoubleTapListener only keeps an instance of it in a field.
     */
    public interface OnDoubleTapListener {
    }
}
