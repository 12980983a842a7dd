/*
 * Runs the photo editing screen: a square canvas holds the base picture, an effect overlay, a
 * frame and text stickers, and a bottom bar switches between filter, effect, eraser, text and save
 * tools. Each tool button changes which seek bars and lists are visible. Filters and effects share
 * listRecycler, which is filled from JSON raw resources through filterItems and effectItems.
 * Filter thumbnails and filtered pictures come from background tasks given this activity; the
 * single progressDialog field is opened before each task starts and dismissed in showFilterAdapter
 * or setResultImage, so those calls must pair up. Text stickers take their ids from stickerCount,
 * and the static activeViewId picks the sticker that the font and color lists change, while
 * interstitial ads appear on tool taps and on every third pick.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import selnonor.com.ghostphotoeditor.AutoResize.ResizableStickerView;
import selnonor.com.ghostphotoeditor.AutoResize.StickerTextView;
import selnonor.com.ghostphotoeditor.adapter.BitmapAdapter;
import selnonor.com.ghostphotoeditor.adapter.EffectAdapter;
import selnonor.com.ghostphotoeditor.model.EffectItem;
import selnonor.com.ghostphotoeditor.model.ImageItem;
import selnonor.com.ghostphotoeditor.model.PhotoApp;
import selnonor.com.ghostphotoeditor.Utils.BrushSettings;
import selnonor.com.ghostphotoeditor.View.FilterThumbnailTask;
import selnonor.com.ghostphotoeditor.View.ImageFilterTask;
import selnonor.com.ghostphotoeditor.View.ImageTouchView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * The activity itself listens only to the image-opacity bar, and its three callbacks are empty;
 * the working overlay and eraser listeners are anonymous classes set in onCreate.
 */
public class EditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Id of the text sticker that the font and color pickers act on. Being static, it is shared by
     * every instance of this activity and can be set from outside through setActiveViewId; when no
     * view has this id, the pickers change nothing.
     */
    private static int activeViewId;
    /**
     * Swatch colors in display order; ColorAdapter shows one swatch per entry and parses the
     * chosen string with Color.parseColor, so each entry must be a valid #RRGGBB string.
     */
    public String[] colorHexes = new String[]{"#FFFFFF", "#000000", "#FFCDD2", "#E57373", "#F44336", "#D32F2F", "#B71C1C", "#FF8A80", "#D50000", "#F8BBD0", "#F06292", "#E91E63", "#C2185B", "#880E4F", "#FF80AB", "#C51162", "#F8BBD0", "#F06292", "#E91E63", "#C2185B", "#880E4F", "#FF80AB", "#C51162", "#E1BEE7", "#BA68C8", "#9C27B0", "#7B1FA2", "#4A148C", "#EA80FC", "#AA00FF", "#D1C4E9", "#9575CD", "#673AB7", "#512DA8", "#311B92", "#B388FF", "#6200EA", "#C5CAE9", "#7986CB", "#3F51B5", "#303F9F", "#1A237E", "#8C9EFF", "#304FFE", "#BBDEFB", "#64B5F6", "#2196F3", "#1976D2", "#0D47A1", "#82B1FF", "#2962FF", "#B3E5FC", "#4FC3F7", "#03A9F4", "#0288D1", "#01579B", "#80D8FF", "#0091EA", "#B2EBF2", "#4DD0E1", "#00BCD4", "#0097A7", "#006064", "#84FFFF", "#00B8D4", "#B2DFDB", "#4DB6AC", "#009688", "#00796B", "#004D40", "#A7FFEB", "#00BFA5", "#C8E6C9", "#81C784", "#4CAF50", "#388E3C", "#1B5E20", "#B9F6CA", "#00C853", "#DCEDC8", "#AED581", "#8BC34A", "#689F38", "#33691E", "#CCFF90", "#64DD17", "#F0F4C3", "#DCE775", "#CDDC39", "#AFB42B", "#827717", "#F4FF81", "#AEEA00", "#FFF9C4", "#FFF176", "#FFEB3B", "#FBC02D", "#F57F17", "#FFFF8D", "#FFD600", "#FFECB3", "#FFD54F", "#FFC107", "#FFA000", "#FF6F00", "#FFE57F", "#FFAB00", "#FFE0B2", "#FFB74D", "#FF9800", "#F57C00", "#E65100", "#FFD180", "#FF6D00", "#FFCCBC", "#FF8A65", "#FF5722", "#E64A19", "#BF360C", "#FF9E80", "#DD2C00", "#D7CCC8", "#A1887F", "#795548", "#5D4037", "#3E2723", "#F5F5F5", "#E0E0E0", "#9E9E9E", "#616161", "#212121", "#CFD8DC", "#90A4AE", "#607D8B", "#455A64", "#263238"};
    /**
     * Font files looked up under the fonts/ asset folder; FontAdapter builds one preview row per
     * name, in this order.
     */
    public String[] fontFileNames = new String[]{"a1.ttf", "a2.ttf", "a3.ttf", "a4.ttf", "a5.ttf", "a6.ttf", "a7.ttf", "a8.ttf", "a9.ttf", "a10.ttf", "a11.ttf", "a12.ttf", "a13.ttf", "a14.ttf", "a15.ttf", "a16.ttf", "a17.ttf", "a18.ttf", "a19.ttf", "a20.ttf", "a21.ttf", "a22.ttf", "a23.ttf", "a24.ttf", "a25.ttf", "a26.ttf"};
    /**
     * Counts font and color picks together, so every third pick from either list shows an
     * interstitial and resets the count to 0.
     */
    int colorPickCount;
    /**
     * The sticker made by the latest tap on the text button.
     */
    StickerTextView currentStickerView;
    BitmapAdapter filterAdapter;
    EffectAdapter effectAdapter;
    EditText textEditor;
    RelativeLayout canvasLayout;
    RecyclerView fontRecycler;
    RecyclerView colorRecycler;
    RecyclerView listRecycler;
    ImageView filterButton;
    ImageView effectButton;
    ImageView saveButton;
    ImageView textButton;
    ImageView eraserButton;
    Bitmap originalBitmap;
    RelativeLayout bottomLayout;
    ImageTouchView touchImageView;
    ProgressDialog progressDialog;
    /**
     * Source of ids for new text stickers; it is incremented before each use, so the first sticker
     * gets id 1, the second 2, and so on.
     */
    int stickerCount;
    ImageView zoomImageView;
    ImageView frameImageView;
    SeekBar overlayOpacitySeekBar;
    SeekBar eraseSizeSeekBar;
    SeekBar imageOpacitySeekBar;
    private InterstitialAd interstitialAd;
    /**
     * Picture passed in the launching intent's data; it stays null when the intent had none and is
     * handed on unchanged to the filter tasks.
     */
    private Uri imageUri;
    /**
     * Parsed from the Filter JSON resource while it is empty; an item is marked selected by
     * identity in applyImageItem.
     */
    private ArrayList<ImageItem> filterItems;
    private ArrayList<EffectItem> effectItems;
    /**
     * Runs from 0 to 3 in countAdClick.
     */
    int adClickCount;

    /**
     * The lists start empty, so the first showFilterList or showEffectList call sees isEmpty() and
     * parses the JSON.
     */
    public EditActivity() {
        filterItems = new ArrayList<>();
        effectItems = new ArrayList<>();
        adClickCount = 0;
        stickerCount = 0;
    }

    /**
     * Lets other code choose which sticker the font and color pickers target.
     */
    public static void setActiveViewId(int id) {
        activeViewId = id;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_from_edit);
        fontRecycler = findViewById(R.id.recyclerview_background);
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler = findViewById(R.id.recyclerview_color);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        listRecycler = findViewById(R.id.rcv_list);
        overlayOpacitySeekBar = findViewById(R.id.opacity_imageview);
        zoomImageView = findViewById(R.id.zoom_image);
        frameImageView = findViewById(R.id.frame);
        filterButton = findViewById(R.id.imb_filter);
        effectButton = findViewById(R.id.imb_effect);
        saveButton = findViewById(R.id.imb_save);
        textButton = findViewById(R.id.image_text);
        textEditor = findViewById(R.id.edtext);
        canvasLayout = findViewById(R.id.relative);
        bottomLayout = findViewById(R.id.rl_Bottom);
        eraserButton = findViewById(R.id.imb_eraser);
        touchImageView = findViewById(R.id.back);
        eraseSizeSeekBar = findViewById(R.id.opacity_eraseimageview);
        // BrushSettings fields are static, so each new editor restarts in eraser mode, with the
        // brush size taken from the eraser bar's starting progress.
        BrushSettings.ToolState.eraserEnabled = true;
        BrushSettings.ToolState.drawMode = true;
        BrushSettings.eraseSize = eraseSizeSeekBar.getProgress();
        // Loading starts at once; later showInterstitialAd calls only show an ad that has finished
        // loading and is still valid.
        this.interstitialAd = new InterstitialAd(this, "FACEBOOK_PLACEMENT_ID");
        this.interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("Tag", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("Tag", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Tag", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Tag", "Interstitial ad is loaded and ready to be displayed!");
                // Shows the ad as soon as it arrives, so a first interstitial appears shortly
                // after the editor opens, without waiting for a tap.
                EditActivity.this.interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("Tag", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("Tag", "Interstitial ad impression logged!");
            }
        });
        this.interstitialAd.loadAd();
        listRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageOpacitySeekBar = findViewById(R.id.opacityimgview);
        // The image-opacity bar starts hidden and no tool shows it.
        imageOpacitySeekBar.setVisibility(View.GONE);
        if (imageOpacitySeekBar != null) {
            // A seek bar keeps a single listener, so the eraser-size listener set further down
            // replaces this one on the eraser bar.
            imageOpacitySeekBar.setOnSeekBarChangeListener(this);
            eraseSizeSeekBar.setOnSeekBarChangeListener(this);
        }
        // Runs after the views are bound because it writes to zoomImageView.
        loadInitialImage();
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reselects the eraser and shows only its size bar, hiding both opacity bars.
                BrushSettings.ToolState.eraserEnabled = true;
                BrushSettings.ToolState.drawMode = true;
                eraseSizeSeekBar.setVisibility(View.VISIBLE);
                imageOpacitySeekBar.setVisibility(View.GONE);
                overlayOpacitySeekBar.setVisibility(View.GONE);
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap first drops text stickers left empty, then adds a new one. Example:
                // after two taps the canvas holds stickers with id and tag 1 and 2, and 2 is the
                // active one for the pickers.
                showInterstitialAd();
                clearEmptyStickers();
                stickerCount++;
                currentStickerView = new StickerTextView(getApplicationContext(), stickerCount);
                currentStickerView.setId(stickerCount);
                currentStickerView.setTag(Integer.valueOf(stickerCount));
                EditActivity.activeViewId = stickerCount;
                canvasLayout.addView(currentStickerView);
                currentStickerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentStickerView.bringToFront();
                        // A click also hides the buttons of every sticker and removes the empty
                        // ones.
                        clearEmptyStickers();
                    }
                });
                overlayOpacitySeekBar.setVisibility(View.GONE);
                // Text mode hides the filter and effect list and shows the font and color rows.
                listRecycler.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.VISIBLE);
                fontRecycler.setVisibility(View.VISIBLE);
                eraseSizeSeekBar.setVisibility(View.GONE);
                // Fonts go in fontRecycler and colors in colorRecycler, while the filter and
                // effect list is hidden.
                fontRecycler.setAdapter(new FontAdapter());
                colorRecycler.setAdapter(new ColorAdapter());
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty stickers are removed and all sticker buttons hidden before the canvas is
                // captured, so the JPEG holds the canvas as it is drawn at that moment.
                showInterstitialAd();
                clearEmptyStickers();
                colorRecycler.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.GONE);
                canvasLayout.setDrawingCacheEnabled(true);
                canvasLayout.buildDrawingCache();
                overlayOpacitySeekBar.setVisibility(View.GONE);
                Bitmap drawingCache = canvasLayout.getDrawingCache();
                String appName = getResources().getString(R.string.app_name);
                // Files go into a folder named after the app inside the public Pictures directory,
                // created when absent.
                String fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                System.out.println(fullPath + " Root value in saveImage Function");
                File myDir = new File(fullPath + "/" + appName);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                // The name is random in 0–9999, for example Image-4821.jpg. A name that an
                // earlier save holds is drawn again, so no saved picture is replaced.
                File file;
                do {
                    file = new File(myDir, "Image-" + new Random().nextInt(10000) + ".jpg");
                } while (file.exists());
                String message = "Image Save Successfully";
                // Written as JPEG at quality 90; on any exception the toast reports failure, while
                // the media scan below still runs for the same path.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    drawingCache.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    message = "Image could not be saved";
                }
                // Registers the file with the media scanner so gallery apps can list it; the
                // callback only logs the path and uri.
                MediaScannerConnection.scanFile(EditActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                Toast.makeText(EditActivity.this, message, Toast.LENGTH_SHORT).show();
                // After a save the overlay opacity bar is shown and the eraser bar hidden,
                // whatever tool was active before.
                overlayOpacitySeekBar.setVisibility(View.VISIBLE);
                eraseSizeSeekBar.setVisibility(View.GONE);
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the filter list in the shared listRecycler and hides the text, opacity and
                // eraser controls.
                showInterstitialAd();
                colorRecycler.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.GONE);
                listRecycler.setVisibility(View.VISIBLE);
                imageOpacitySeekBar.setVisibility(View.GONE);
                overlayOpacitySeekBar.setVisibility(View.GONE);
                eraseSizeSeekBar.setVisibility(View.GONE);
                showFilterList();
            }
        });
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                colorRecycler.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.GONE);
                listRecycler.setVisibility(View.VISIBLE);
                imageOpacitySeekBar.setVisibility(View.GONE);
                // Effect mode shows the overlay opacity bar and starts it at 90; its listener is
                // already set, so when the progress changes, 90 also goes to the setAlpha of both
                // overlay views.
                overlayOpacitySeekBar.setVisibility(View.VISIBLE);
                InputStream stream = null;
                try {
                    stream = getApplicationContext().getAssets().open("effect/cat_01/00.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                BitmapFactory.decodeStream(stream);
                touchImageView.setAlpha(90);
                overlayOpacitySeekBar.setProgress(90);
                eraseSizeSeekBar.setVisibility(View.GONE);
                showEffectList();
            }
        });
        // Tapping the canvas itself hides sticker buttons and drops empty text stickers.
        canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEmptyStickers();
            }
        });

        overlayOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same progress value sets the alpha of both the frame and touchImageView, so
                // they fade together.
                frameImageView.setAlpha(progress);
                touchImageView.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        eraseSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Kept in static BrushSettings rather than in this activity.
                BrushSettings.eraseSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Makes the canvas a square whose sides equal the placeholder bitmap's width, with a top
        // margin of 20 px. PhotoApp.getPlaceholderBitmap() must be non-null before this activity
        // is created.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PhotoApp.getPlaceholderBitmap().getWidth(), PhotoApp.getPlaceholderBitmap().getWidth());
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 20, 0, 0);
        canvasLayout.setLayoutParams(params);
    }

    /**
     * Stretches to exactly wantedWidth by wantedHeight without keeping the aspect ratio. Example:
     * 400×300 scaled to 800×800 uses factors 2.0 on x and about 2.67 on y. The input bitmap is
     * recycled, so callers must not draw it afterwards.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(((float) wantedWidth) / ((float) width), ((float) wantedHeight) / ((float) height));
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
        bitmap.recycle();
        return scaled;
    }

    // Shows the interstitial on every fourth call
    public void countAdClick() {
        if (adClickCount == 3) {
            showInterstitialAd();
            adClickCount = 0;
            return;
        }
        // Example: calls one to three raise the count to 3, and the fourth call shows the ad and
        // sets it back to 0.
        adClickCount++;
    }

    /**
     * Does nothing while the ad is still loading, has failed or is invalidated, so a tap never
     * waits for it.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad together with the activity.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles three cases: the list already shows another adapter, it already shows the filter
     * adapter, or the bottom bar is hidden. Items are parsed and thumbnails built only while
     * filterItems is empty; otherwise the adapter from an earlier load is reattached.
     */
    private void showFilterList() {
        if (bottomLayout.isShown()) {
            if (listRecycler.getAdapter() != filterAdapter) {
                if (filterItems.isEmpty()) {
                    loadFilters();
                } else {
                    listRecycler.setAdapter(filterAdapter);
                }
            } else if (filterAdapter == null) {
                loadFilters();
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (filterItems.isEmpty()) {
                loadFilters();
            } else {
                listRecycler.setAdapter(filterAdapter);
            }
            // In the hidden case the bar is shown after the adapter is chosen, even when loading
            // has only just started.
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same three cases as showFilterList, but setupEffectAdapter builds and attaches the adapter
     * at once rather than through a background task.
     */
    private void showEffectList() {
        if (bottomLayout.isShown()) {
            if (listRecycler.getAdapter() != effectAdapter) {
                if (effectItems.isEmpty()) {
                    setupEffectAdapter();
                } else {
                    listRecycler.setAdapter(effectAdapter);
                }
            } else if (effectAdapter == null) {
                setupEffectAdapter();
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (effectItems.isEmpty()) {
                setupEffectAdapter();
            } else {
                listRecycler.setAdapter(effectAdapter);
            }
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Parses the filter list, opens the progress dialog, then starts FilterThumbnailTask with this
     * activity and the items; showFilterAdapter dismisses that dialog, so it must come after this
     * call.
     */
    public void loadFilters() {
        parseFilterJson();
        showProgress("Loading...");
        new FilterThumbnailTask(getApplicationContext(), this, imageUri, filterItems).execute();
    }

    /**
     * Reads the raw resource one byte at a time into memory, decodes it with the platform default
     * charset and expects an object whose Filter array holds FilterName and FilterId strings. Each
     * entry is appended as an unselected ImageItem with the id as its path. A read error leaves a
     * partial buffer, and a JSON error ends the loop while keeping the items already added.
     */
    private void parseFilterJson() {
        InputStream inputStream = getResources().openRawResource(R.raw.filter);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int nextByte = inputStream.read();
            while (nextByte != -1) {
                byteArrayOutputStream.write(nextByte);
                nextByte = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONArray jsonArray = new JSONObject(byteArrayOutputStream.toString()).getJSONArray("Filter");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String filterName = jsonObject.getString("FilterName");
                String filterId = jsonObject.getString("FilterId");
                ImageItem item = new ImageItem();
                item.setName(filterName);
                item.setPath(filterId);
                item.setBitmap(null);
                item.setTitle(null);
                item.setSelected(false);
                filterItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter over the list it is given, which need not be the filterItems field. It
     * must follow loadFilters, because dismissProgress uses the dialog that loadFilters opened.
     */
    public void showFilterAdapter(ArrayList<ImageItem> filterItems) {
        dismissProgress();
        filterAdapter = new BitmapAdapter(this, this, filterItems);
        listRecycler.setAdapter(filterAdapter);
    }

    /**
     * Index 0 restores the placeholder picture without a filter; other in-range indexes apply that
     * filter, and out-of-range ones do nothing. The item is taken from filterItems, so size should
     * be that list's size. Example: with size 10, index 9 applies the last filter and index 10 is
     * ignored.
     */
    public void applyFilterAt(int index, int size) {
        if (index >= 0 && index < size) {
            if (index == 0) {
                zoomImageView.setImageBitmap(PhotoApp.getPlaceholderBitmap());
            } else {
                applyImageItem(filterItems.get(index));
                if (!zoomImageView.isShown()) {
                    zoomImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Each call replaces progressDialog with a new dialog that the user cannot cancel;
     * dismissProgress closes it.
     */
    private void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Must follow showProgress: with no dialog open, progressDialog is null and the call throws.
     */
    private void dismissProgress() {
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Parses synchronously and attaches the adapter directly; each call appends the parsed entries
     * to effectItems.
     */
    private void setupEffectAdapter() {
        parseEffectJson();
        effectAdapter = new EffectAdapter(getApplicationContext(), this, effectItems);
        listRecycler.setAdapter(effectAdapter);
    }

    /**
     * Same reading scheme as parseFilterJson, with an Effect array of EffectName strings; each
     * name is later used as a file name under effect/cat_01/ in the assets.
     */
    private void parseEffectJson() {
        InputStream inputStream = getResources().openRawResource(R.raw.effect);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int nextByte = inputStream.read();
            while (nextByte != -1) {
                byteArrayOutputStream.write(nextByte);
                nextByte = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONArray jsonArray = new JSONObject(byteArrayOutputStream.toString()).getJSONArray("Effect");
            for (int i = 0; i < jsonArray.length(); i++) {
                String effectName = jsonArray.getJSONObject(i).getString("EffectName");
                EffectItem item = new EffectItem();
                item.setAssetName(effectName);
                item.setSelected(false);
                effectItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 means no effect: it selects that item and hides the frame and overlay views. Any
     * other index shows them, selects the item, loads effect/cat_01/<name>.jpg and sizes it to the
     * bitmap now shown in zoomImageView, which must hold a BitmapDrawable. Example: a 720×720
     * effect image over a 1080×1080 picture is scaled by 1.5 on both axes before it reaches
     * touchImageView.
     */
    public void applyEffect(EffectItem effectItem, int index) {
        int i;
        if (index == 0) {
            // Selection is by identity, so only this exact instance is marked; an item that is not
            // in the list leaves every entry unselected.
            for (i = 0; i < effectItems.size(); i++) {
                if (effectItems.get(i) == effectItem) {
                    effectItems.get(i).setSelected(true);
                } else {
                    effectItems.get(i).setSelected(false);
                }
            }
            frameImageView.setVisibility(View.GONE);
            touchImageView.setVisibility(View.GONE);
        } else {
            frameImageView.setVisibility(View.VISIBLE);
            touchImageView.setVisibility(View.VISIBLE);
            for (i = 0; i < effectItems.size(); i++) {
                if (effectItems.get(i) == effectItem) {
                    effectItems.get(i).setSelected(true);
                } else {
                    effectItems.get(i).setSelected(false);
                }
            }
            // Redraws the list so the selection marks update.
            effectAdapter.notifyDataSetChanged();
            GPUImageTwoInputFilter filter = new GPUImageTwoInputFilter();
            try {
                InputStream inputStream = getApplicationContext().getAssets().open("effect/cat_01/" + effectItem.getAssetName() + ".jpg");
                Bitmap bmp = ((BitmapDrawable) zoomImageView.getDrawable()).getBitmap();
                int w = bmp.getWidth();
                int h = bmp.getHeight();
                Bitmap effectImage = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                touchImageView.setPlaceholderImageBitmap(scaleBitmap(effectImage, w, h));
                filter.setBitmap(effectImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Makes sure the base picture under the effect is visible.
            if (!zoomImageView.isShown()) {
                zoomImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks the item selected, then reads a tone-curve file from the asset path in the item's
     * subtitle and runs it on the picture in the background. A missing or unreadable asset is only
     * logged, and then no task starts and the picture stays as it was.
     */
    public void applyImageItem(ImageItem item) {
        for (int i = 0; i < filterItems.size(); i++) {
            if (filterItems.get(i) == item) {
                filterItems.get(i).setSelected(true);
            } else {
                filterItems.get(i).setSelected(false);
            }
        }
        filterAdapter.notifyDataSetChanged();
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        try {
            filter.setFromCurveFileInputStream(getApplicationContext().getAssets().open(item.getSubtitle()));
            applyFilter(filter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the progress dialog that setResultImage later dismisses; ImageFilterTask gets this
     * activity, the source uri and the filter.
     */
    private void applyFilter(GPUImageFilter filter) {
        showProgress("Applying...");
        new ImageFilterTask(this, this, imageUri, filter).execute();
    }

    /**
     * Completes applyFilter: it closes the dialog that applyFilter opened and shows the filtered
     * picture in place of the current one.
     */
    public void setResultImage(Bitmap resultImage) {
        dismissProgress();
        zoomImageView.setImageBitmap(resultImage);
    }

    /**
     * When the intent has data, the file at the uri's path is decoded and shown; if the app's
     * placeholder bitmap is set, it then replaces that picture. So with both present the
     * placeholder is what appears, and originalBitmap only ever receives the placeholder.
     */
    private void loadInitialImage() {
        Intent intent = getIntent();
        if (intent.getData() != null) {
            imageUri = intent.getData();

            // getPath() gives only the path part of the uri, which is a usable file path for file:
            // uris.
            Bitmap decodeBitmap = BitmapFactory.decodeFile(imageUri.getPath());
            zoomImageView.setImageBitmap(decodeBitmap);
            originalBitmap = PhotoApp.getPlaceholderBitmap();
        }
        if (PhotoApp.getPlaceholderBitmap() != null) {
            zoomImageView.setImageBitmap(PhotoApp.getPlaceholderBitmap());
            originalBitmap = PhotoApp.getPlaceholderBitmap();
        }
    }

    /**
     * Left empty: the image-opacity bar is hidden, and the eraser bar's listener is replaced in
     * onCreate.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // Hides sticker controls and drops text stickers left empty
    private void clearEmptyStickers() {
        // Walks the children from last to first so removing one does not shift the indexes still
        // to visit. Example: with children [image, sticker A, sticker B] and B empty, B at index 2
        // is removed first and A at index 1 is still reached.
        int childCount = canvasLayout.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            if (canvasLayout.getChildAt(i) instanceof StickerTextView) {
                // Found again through the activity by id, and those ids come from stickerCount.
                StickerTextView sticker = findViewById(canvasLayout.getChildAt(i).getId());
                sticker.hideButtons();
                if (sticker.textView.getText().toString().isEmpty()) {
                    canvasLayout.removeView(sticker);
                }
                // Runs once for each text sticker found, empty or not.
                hideKeyboard(this);
            } else if (canvasLayout.getChildAt(i) instanceof ResizableStickerView) {
                ((ResizableStickerView) findViewById(canvasLayout.getChildAt(i).getId())).hideButtons();
            }
        }
    }

    /**
     * Any exception is swallowed, including when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Hides sticker buttons and drops empty stickers before the default back handling runs.
        clearEmptyStickers();
        super.onBackPressed();
    }

    /**
     * One swatch per colorHexes entry; ColorHolder is the only holder type it makes, so
     * onBindViewHolder casts without checking.
     */
    private class ColorAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColorHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindColorHolder((ColorHolder) holder, position);
        }

        public ColorHolder createColorHolder(ViewGroup parent, int viewType) {
            return new ColorHolder(LayoutInflater.from(EditActivity.this).inflate(R.layout.stricker_color, parent, false));
        }

        public void bindColorHolder(ColorHolder holder, final int position) {
            // SRC_ATOP paints the color only over the pixels the swatch image already draws, so it
            // keeps its shape.
            holder.colorSwatch.setColorFilter(Color.parseColor(colorHexes[position]), PorterDuff.Mode.SRC_ATOP);
            Log.d("color", "adpter");
            holder.colorSwatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts on the sticker whose id is in activeViewId, not on anything tied to
                    // this row; when no such view exists nothing is recolored, but the pick still
                    // counts.
                    StickerTextView sticker = findViewById(EditActivity.activeViewId);
                    if (sticker != null) {
                        sticker.setColorText(Color.parseColor(colorHexes[position]));
                    }
                    // Shared with the font list: picks one and two only raise the count, and pick
                    // three shows the ad and sets it back to 0.
                    colorPickCount++;
                    if (colorPickCount == 3) {
                        showInterstitialAd();
                        colorPickCount = 0;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return colorHexes.length;
        }
    }

    /**
     * Holds the swatch image for one color row.
     */
    private class ColorHolder extends RecyclerView.ViewHolder {
        ImageView colorSwatch;

        public ColorHolder(View itemView) {
            super(itemView);
            colorSwatch = itemView.findViewById(R.id.text_sticker_color);
        }
    }

    /**
     * One preview row per fontFileNames entry; FontHolder is its only holder type.
     */
    private class FontAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFontHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFontHolder((FontHolder) holder, position);
        }

        public FontHolder createFontHolder(ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(EditActivity.this).inflate(R.layout.stricker_font, parent, false));
        }

        public void bindFontHolder(FontHolder holder, int position) {
            // Each bind loads the font from the assets again, and the Typeface it returns is the
            // one the click applies.
            final Typeface typeface = Typeface.createFromAsset(EditActivity.this.getAssets(), "fonts/" + fontFileNames[position]);
            holder.fontPreview.setTypeface(typeface);
            holder.fontPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same targeting and counting as the color swatches, so font and color picks
                    // add up together.
                    StickerTextView sticker = findViewById(EditActivity.activeViewId);
                    if (sticker != null) {
                        sticker.setFont(typeface);
                    }
                    colorPickCount++;
                    if (colorPickCount == 3) {
                        showInterstitialAd();
                        colorPickCount = 0;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return fontFileNames.length;
        }
    }

    /**
     * Holds the text view that previews one font.
     */
    private class FontHolder extends RecyclerView.ViewHolder {
        TextView fontPreview;

        public FontHolder(View itemView) {
            super(itemView);
            fontPreview = itemView.findViewById(R.id.text_font_style);
        }
    }
}
