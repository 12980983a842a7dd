package selnonor.com.ghostphotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import selnonor.com.ghostphotoeditor.AutoResize.ResizableStickerView;
import selnonor.com.ghostphotoeditor.Utils.ImageUtils;
import selnonor.com.ghostphotoeditor.model.PhotoApp;

/**
 * Lays the feathered cut-out (FeatherActivity.currentBitmap) as a sticker over the photo of the
 * intent's data; done hands the composition to EditActivity through PhotoApp's placeholder.
 */
public class AddBackgroundActivity extends AppCompatActivity {
    public static boolean touchEnabled = true;
    private RelativeLayout canvasLayout;
    private ResizableStickerView stickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_background);
        canvasLayout = findViewById(R.id.canvas_rel);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        // Room left by the action bar and the bottom bar.
        int availableHeight = displaymetrics.heightPixels - ImageUtils.dpToPx(this, 160);
        try {
            // The canvas takes the fitted photo's size, so the composition is never wider than
            // the screen, as EditActivity's canvas needs.
            Bitmap background = ImageUtils.resizeBitmap(ImageUtils.decodeUri(getIntent().getData(), this, screenWidth), screenWidth, availableHeight);
            ((ImageView) findViewById(R.id.background_img)).setImageBitmap(background);
            canvasLayout.getLayoutParams().width = background.getWidth();
            canvasLayout.getLayoutParams().height = background.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        stickerView = new ResizableStickerView(this, new BitmapDrawable(getResources(), FeatherActivity.currentBitmap), 0);
        // Starts centred; the sticker moves by its margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
        params.leftMargin = (canvasLayout.getLayoutParams().width - params.width) / 2;
        params.topMargin = (canvasLayout.getLayoutParams().height - params.height) / 2;
        canvasLayout.addView(stickerView);

        ((SeekBar) findViewById(R.id.opacity_seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                stickerView.setOpacity(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controls are hidden so only the photo and the cut-out are drawn.
                stickerView.hideButtons();
                Bitmap composition = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
                canvasLayout.draw(new Canvas(composition));
                PhotoApp.setPlaceholderBitmap(composition);
                // No data: EditActivity and its filters then work on the placeholder.
                startActivity(new Intent(AddBackgroundActivity.this, EditActivity.class));
            }
        });
    }
}
