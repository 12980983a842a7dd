/*
 * Lets the user soften the edges of the eraser screen's result image and then pass it on to the
 * add-background screen. On start it reads EraserActivity.resultBitmap and loads a mask image from
 * EraserActivity.imageUri at the result's width, closing the screen if either step fails. When the
 * seek bar is released, composeMask runs blurAlpha, which calls shrinkBitmap, to build a blurred
 * outline that is pulled inward. It then paints the mask through that outline. The image on screen
 * is kept in the static currentBitmap, which onResume shows again and onDestroy recycles only when
 * it is a feathered copy.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import selnonor.com.ghostphotoeditor.Utils.ImageUtils;
import selnonor.com.ghostphotoeditor.Utils.TouchListenerFactory;

public class FeatherActivity extends Activity implements View.OnClickListener {

    /**
     * Reassigned to a copy scaled to the result's size on every feather pass, so later passes
     * start from that copy; recycled in onDestroy.
     */
    private Bitmap maskBitmap;
    private ImageView backgroundImage;
    private ImageView mainImage;
    private RelativeLayout mainLayout;
    private SeekBar seekBar;
    LinearLayout logoLayout;
    /**
     * Holds either EraserActivity.resultBitmap itself or a bitmap built by composeMask. Being
     * static, it outlives this instance until onDestroy clears a feathered copy.
     */
    public static Bitmap currentBitmap;
    public static int screenWidthPixels;
    Typeface typeface;
    private int screenWidth;
    /**
     * Screen height less 105 dp, used as the height bound when decoding the background drawable.
     */
    private int availableHeight;
    private boolean isActive = false;
    private boolean firstLaunch = true;
    private Bitmap cachedBitmap = null;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feather);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        typeface = Typeface.createFromAsset(getAssets(), "chutzpah.ttf");
        backgroundImage = findViewById(R.id.tbg_img);
        mainImage = findViewById(R.id.main_img);
        mainLayout = findViewById(R.id.main_rel);
        logoLayout = findViewById(R.id.logo_ll);
        try {
            // The mask is loaded at the result bitmap's width. On a failure the screen closes with
            // the import error, as there is nothing to feather.
            this.maskBitmap = ImageUtils.loadBitmapFromUri(EraserActivity.imageUri, this, EraserActivity.resultBitmap.getWidth());
            currentBitmap = EraserActivity.resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.import_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        availableHeight = screenHeight - ImageUtils.dpToPx(this, 105);
        screenWidthPixels = screenWidth;
        // Posted so the images are set on the UI thread after the current work, once the layout is
        // attached.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                backgroundImage.setImageBitmap(ImageUtils.decodeSampledResource(FeatherActivity.this, R.drawable.tbg3, screenWidth, availableHeight));
                mainImage.setImageBitmap(currentBitmap);
            }
        });

        mainImage.setOnTouchListener(new TouchListenerFactory().create(true));
        seekBar = findViewById(R.id.seekbar);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekListener());
        TextView textView = findViewById(R.id.headertext);
        textView.setTypeface(typeface);
        ((TextView) this.findViewById(R.id.txt_smooth)).setTypeface(typeface);
    }

    /**
     * Acts only when the thumb is released, so a drag composes one bitmap instead of one per step.
     */
    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Zero shows the unfeathered result without composing anything. Any other value
            // feathers from the original result, not from the last feathered image, so passes
            // never stack.
            if (seekBar.getProgress() == 0) {
                mainImage.setImageBitmap(currentBitmap = EraserActivity.resultBitmap);
            } else {
                mainImage.setImageBitmap(currentBitmap = composeMask(EraserActivity.resultBitmap, seekBar.getProgress()));
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // REORDER_TO_FRONT brings an existing AddBackgroundActivity forward instead of
            // stacking a new one. This screen's intent data is passed along.
            case R.id.save_image_btn:
                Intent intent = new Intent(FeatherActivity.this, AddBackgroundActivity.class);
                intent.putExtra("Data", "Data");
                intent.setData(getIntent().getData());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
        }
    }

    // Keeps the mask's pixels only where the blurred, shrunk alpha of the bitmap is set
    Bitmap composeMask(Bitmap bitmap, int radius) {
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // The mask must match the result's size so both draws line up pixel for pixel. The false
        // argument turns off filtering.
        maskBitmap = Bitmap.createScaledBitmap(maskBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        Bitmap shapeBitmap = blurAlpha(bitmap, radius);
        Canvas canvas = new Canvas();
        canvas.setBitmap(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The blurred shape is drawn first and becomes the destination whose alpha SRC_IN keeps.
        canvas.drawBitmap(shapeBitmap, 0, 0, paint);

        // SRC_IN multiplies each mask pixel by the shape's alpha there. An opaque mask pixel over
        // shape alpha 128 comes out at about half opacity, and where the shape is empty nothing is
        // kept.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(this.maskBitmap, 0, 0, paint);


        // The shape is only an intermediate, so only the returned bitmap stays alive.
        shapeBitmap.recycle();
        return resultBitmap;
    }

    /**
     * Blurs the alpha channel by the radius so the outline fades over about that distance. It then
     * shrinks the result by the same radius on each side, so the fade falls inside the original
     * outline rather than spilling past it.
     */
    public Bitmap blurAlpha(Bitmap bitmap, int blurRadius) {
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // extractAlpha gives an alpha-only bitmap, which is drawn in the paint's colour. Only its
        // alpha matters to the SRC_IN step that follows.
        Bitmap alphaBitmap = bitmap.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(blurredBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alphaBitmap, 0, 0, paint);

        return this.shrinkBitmap(blurredBitmap, blurRadius);
    }

    // Scales the bitmap down by the padding on every side and draws it centered on a same-sized canvas
    public Bitmap shrinkBitmap(Bitmap bitmap, int paddingSize) {
        // The padding must be under half of each side. Otherwise the scaled width or height is
        // zero or less, and createScaledBitmap throws IllegalArgumentException.
        int doublePaddingSize = paddingSize * 2;
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // For a 500x400 bitmap and padding 20, the copy is 460x360 with filtering on.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - doublePaddingSize, bitmap.getHeight() - doublePaddingSize, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(resultBitmap);
        // Drawing at (20, 20) leaves a 20 px empty border on every side of the 500x400 canvas,
        // which centres the shrunken copy.
        canvas.drawBitmap(scaledBitmap, paddingSize, paddingSize, null);
        return resultBitmap;
    }

    @Override
    protected void onDestroy() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        // The unfeathered result belongs to the eraser screen, so only a feathered copy is
        // recycled.
        if (FeatherActivity.currentBitmap != null && FeatherActivity.currentBitmap != EraserActivity.resultBitmap) {
            FeatherActivity.currentBitmap.recycle();
            FeatherActivity.currentBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the unfeathered result on resume unless the seek bar holds a radius, so the image
        // matches the bar. On first start this repeats the work posted in onCreate.
        if (seekBar.getProgress() == 0) {
            currentBitmap = EraserActivity.resultBitmap;
        }
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                backgroundImage.setImageBitmap(ImageUtils.decodeSampledResource(FeatherActivity.this, R.drawable.tbg3, screenWidth, availableHeight));
                mainImage.setImageBitmap(currentBitmap);
            }
        });

    }
}
