/*
 * Runs the background-eraser screen. One second after creation it decodes the Intent's image Uri
 * on a worker thread, or a bundled demo image when tutorialMode is set, and fits it to the screen
 * width and to viewHeight. It then places an EditorView over a green-tinted copy inside
 * mainLayout. Tool clicks go through onClick and selectTool, which set the editor's mode (0 zoom,
 * 1 erase, 2 auto, 3 lasso, 4 restore), and three seek-bar listeners feed it offset, radius and
 * threshold. Save hands the final bitmap to FeatherActivity through the static resultBitmap.
 * EditorView callbacks are posted to the UI thread with runOnUiThread.
 */
package selnonor.com.ghostphotoeditor.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import selnonor.com.ghostphotoeditor.Utils.ImageUtils;
import selnonor.com.ghostphotoeditor.Utils.TouchListenerFactory;
import selnonor.com.ghostphotoeditor.View.EditorView;

public class EraserActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the editor's final bitmap between the save click and FeatherActivity; it is static so
     * the next activity can read it without passing it in the Intent, and onDestroy recycles it
     * and sets it to null.
     */
    public static Bitmap resultBitmap;
    /**
     * Background state for cycleBackground, always between 1 and 6; onCreate resets it to 1 so
     * each new screen starts on the first background.
     */
    public static int backgroundIndex = 1;
    /**
     * The Uri most recently handed to loadImage; the worker thread reads this field rather than
     * the method parameter.
     */
    public static Uri imageUri;
    /**
     * Counts tool selections for ad pacing; because it is static it carries over between instances
     * of this screen for the life of the process.
     */
    public static int actionCount = 0;
    Typeface fontTypeface;
    SharedPreferences prefs;
    private ImageButton upButton;
    private EditorView editorView;
    private ImageButton redoButton;
    private ImageButton undoButton;
    private RelativeLayout upButtonsLayout;
    private RelativeLayout downButtonsLayout;
    /**
     * Tool containers in a fixed order, 0 auto, 1 erase, 2 restore, 3 lasso, 4 zoom; selectTool
     * relies on toolHighlights using the same index for the same tool.
     */
    private View[] toolLayouts;
    private ImageButton autoButton;
    private ImageButton zoomButton;
    private ImageButton eraseButton;
    private ImageButton backButton;
    private ImageView overlayView;
    private InterstitialAd interstitialAd;
    private RelativeLayout arrowUpLayout;
    private RelativeLayout colorLayout;
    private RelativeLayout restoreBtnLayout;
    private RelativeLayout autoBtnLayout;
    private RelativeLayout zoomBtnLayout;
    private RelativeLayout eraseBtnLayout;
    private RelativeLayout lassoBtnLayout;
    private RelativeLayout autoLayout;
    private RelativeLayout bwLayout;
    private RelativeLayout lassoLayout;
    private RelativeLayout zoomLayout;
    private RelativeLayout descLayout;
    private RelativeLayout downLayout;
    private RelativeLayout outsideCutLayout;
    private LinearLayout instructionLayout;
    private RelativeLayout instructionStepOneLayout;
    private RelativeLayout instructionStepTwoLayout;
    private RelativeLayout insideCutLayout;
    private RelativeLayout seekContainer;
    private RelativeLayout offsetSeekContainer;
    private ImageButton saveButton;
    private TextView descText;
    private ImageButton backgroundButton;
    private RelativeLayout mainLayout;
    private ImageView backgroundImage;
    private ImageButton lassoButton;
    private ImageButton restoreButton;
    private Animation slideUpAnim;
    private Animation slideDownAnim;
    private Animation scaleAnim;
    private LinearLayout thresholdSeekLayout;
    private SeekBar thresholdSeekBar;
    private LinearLayout offsetSeekLayout;
    private SeekBar radiusSeekBar;
    private LinearLayout lassoCutLayout;
    private TextView headerText;
    private TextView undoText;
    private TextView redoText;
    private View[] toolHighlights;
    private SeekBar autoSeekBar;
    private SeekBar lassoSeekBar;
    private SeekBar offsetSeekBar;
    /**
     * Decoded and resized image produced by the loader thread; setUpEditor consumes it and then
     * recycles it.
     */
    private Bitmap sourceBitmap = null;
    /**
     * Width in pixels and the usable height (screen height minus ImageUtils.dpToPx(this, 120))
     * bound both the decoded image and the background images.
     */
    private int screenWidth;
    private int viewHeight;
    /**
     * When true, the panel stays open, tools unlock one by one through updateToolsUi, and back or
     * the zoom step offers to leave with the needForTut flag cleared.
     */
    private boolean tutorialMode = false;
    /**
     * Written by the loader thread and read in the progress dialog's dismiss listener to choose
     * between finishing and building the editor.
     */
    private boolean loadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window refuses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);
        // Both arrays hold five entries, one per tool, and findViews fills them, so they must
        // exist before that call.
        toolLayouts = new View[5];
        toolHighlights = new View[5];
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_anim);
        fontTypeface = Typeface.createFromAsset(getAssets(), "chutzpah.ttf");
        findViews();
        headerText.setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_offset)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_offset1)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_offset2)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_radius)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_threshold)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_inside)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_outside)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_erase)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_auto)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_lasso)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_restore)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_zoom)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_erase1)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_auto1)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_lasso1)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_restore1)).setTypeface(fontTypeface);
        ((TextView) findViewById(R.id.txt_zoom1)).setTypeface(fontTypeface);
        // Facebook Audience Network interstitial; the listener below only logs events, except
        // onAdLoaded, which shows the ad as soon as it arrives.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("FBAudienceNetwork", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FBAudienceNetwork", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                String msg = "Interstitial ad failed to load: " + adError.getErrorMessage();
                Log.e("FBAudienceNetwork", msg);

            }

            // Shows the ad the moment it loads, so the first interstitial appears shortly after
            // the screen opens if the network answers.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FBAudienceNetwork", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked callback
                Log.d("FBAudienceNetwork", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
                Log.d("FBAudienceNetwork", "Interstitial ad impression logged!");
            }
        });

        // Starts the asynchronous load; showAdIfLoaded later checks isAdLoaded, so calls made
        // before this finishes simply do nothing.
        interstitialAd.loadAd();


        // The tutorial flag needForTut is stored in this file.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // The height left for the image once the button bars take their share; the loader and the
        // background decoder both use it as the bound.
        viewHeight = screenHeight - ImageUtils.dpToPx(this, 120);
        backgroundIndex = 1;
        // Image loading is delayed by one second and runs through mainLayout's message queue, so
        // the layout is already on screen when the progress dialog appears.
        mainLayout.postDelayed(new DelayedLoadTask(), 1000);
    }

    /**
     * Binds every view field and wires click and seek-bar listeners; it must run before any use of
     * those fields, which is why onCreate calls it before setting typefaces.
     */
    private void findViews() {
        arrowUpLayout =  findViewById(R.id.rel_arrow_up);
        autoLayout =  findViewById(R.id.rel_auto);
        colorLayout = findViewById(R.id.rel_color);
        bwLayout = findViewById(R.id.rel_bw);
        lassoLayout = findViewById(R.id.rel_lasso);
        zoomLayout =  findViewById(R.id.rel_zoom);
        descLayout = findViewById(R.id.rel_desc);
        instructionLayout =  findViewById(R.id.rel_instr);
        instructionStepOneLayout =  findViewById(R.id.rel_instr1);
        instructionStepTwoLayout =  findViewById(R.id.rel_instr2);
        offsetSeekContainer =  findViewById(R.id.offset_seekbar_lay);
        seekContainer =  findViewById(R.id.rel_seek_container);
        autoBtnLayout =  findViewById(R.id.auto_btn_rel);
        eraseBtnLayout =  findViewById(R.id.erase_btn_rel);
        restoreBtnLayout = findViewById(R.id.restore_btn_rel);
        lassoBtnLayout =  findViewById(R.id.lasso_btn_rel);
        zoomBtnLayout =  findViewById(R.id.zoom_btn_rel);
        headerText = findViewById(R.id.headertext);
        descText = findViewById(R.id.txt_desc);
        mainLayout = findViewById(R.id.main_rel);
        thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        lassoCutLayout = findViewById(R.id.lay_lasso_cut);
        insideCutLayout = findViewById(R.id.inside_cut_lay);
        outsideCutLayout =  findViewById(R.id.outside_cut_lay);
        undoButton = findViewById(R.id.btn_undo);
        redoButton =  findViewById(R.id.btn_redo);
        upButton =  findViewById(R.id.btn_up);
        upButtonsLayout =  findViewById(R.id.rel_up_btns);
        downButtonsLayout =  findViewById(R.id.rel_down_btns);
        downLayout =  findViewById(R.id.rel_down);
        autoButton =  findViewById(R.id.auto_btn);
        eraseButton =  findViewById(R.id.erase_btn);
        restoreButton = findViewById(R.id.restore_btn);
        lassoButton = findViewById(R.id.lasso_btn);
        zoomButton =  findViewById(R.id.zoom_btn);
        backButton = findViewById(R.id.btn_back);
        saveButton =  findViewById(R.id.save_image_btn);
        backgroundButton =  findViewById(R.id.btn_bg);
        backgroundImage =  findViewById(R.id.tbg_img);
        undoText = findViewById(R.id.txt_undo);
        redoText =  findViewById(R.id.txt_redo);
        upButton.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Undo and redo stay disabled until the editor's UndoRedoListener reports a state through
        // updateUndoRedo.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        saveButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        lassoButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        insideCutLayout.setOnClickListener(this);
        outsideCutLayout.setOnClickListener(this);
        // These IDs are the ones onClick passes to selectTool, which matches them with getId, so
        // the order here must agree with toolHighlights.
        toolLayouts[0] = findViewById(R.id.auto_btn_lay);
        toolLayouts[1] = findViewById(R.id.erase_btn_lay);
        toolLayouts[2] = findViewById(R.id.restore_btn_lay);
        toolLayouts[3] = findViewById(R.id.lasso_btn_lay);
        toolLayouts[4] = findViewById(R.id.zoom_btn_lay);
        toolHighlights[0] = findViewById(R.id.auto_btn_lay1);
        toolHighlights[1] = findViewById(R.id.erase_btn_lay1);
        toolHighlights[2] = findViewById(R.id.restore_btn_lay1);
        toolHighlights[3] = findViewById(R.id.lasso_btn_lay1);
        toolHighlights[4] = findViewById(R.id.zoom_btn_lay1);
        offsetSeekBar =  findViewById(R.id.offset_seekbar);
        autoSeekBar =  findViewById(R.id.offset_seekbar1);
        lassoSeekBar =  findViewById(R.id.offset_seekbar2);
        // One listener serves all three offset bars, so moving any of them sets the same editor
        // offset.
        OffsetSeekListener offsetSeekListener = new OffsetSeekListener();
        offsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        autoSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        lassoSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        radiusSeekBar =  findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener());
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener());
        // Starts with the tool panel hidden; the call skips the hide when tutorialMode is set.
        setButtonPanelVisible(false);
    }

    /**
     * Shows the interstitial only when one has loaded and is still valid; otherwise it returns
     * without loading another.
     */
    private void showAdIfLoaded() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            // Show the ad
            interstitialAd.show();
            return;

        }

    }

    @Override
    public void onClick(View view) {
        // Before setUpEditor has created the editor, any click other than back only shows a
        // warning toast, which keeps the cases below from using a null editor.
        if (editorView == null && view.getId() != R.id.btn_back) {
            Toast.makeText(this, this.getResources().getString(R.string.import_img_warning), Toast.LENGTH_LONG).show();
            return;
        }
        switch (view.getId()) {
            case R.id.auto_btn:
            case R.id.auto_btn_lay1:
            case R.id.auto_btn_rel:
                selectTool(R.id.auto_btn_lay);
                // Ad pacing: the count rises 0→1→2→3 over the first three selections; the fourth
                // sees 3, tries to show the ad, resets to 0 and then rises to 1, so later ads fall
                // on the 7th, 10th and following selections.
                if (actionCount == 3) {
                    showAdIfLoaded();

                    actionCount = 0;
                }
                actionCount++;
                editorView.setTouchEnabled(true);
                // Removes the zoom gesture listener that the zoom tool puts on mainLayout, so
                // drawing gestures reach the editor again.
                mainLayout.setOnTouchListener(null);
                editorView.setMode(2);
                editorView.invalidate();
                // A click from the small highlight view keeps the tool panel open; the other
                // sources collapse it.
                if (view.getId() != R.id.auto_btn_lay1) {
                    setButtonPanelVisible(false);
                }
                if (this.tutorialMode) {
                    autoLayout.setVisibility(View.GONE);
                    autoLayout.clearAnimation();
                    descText.setText(this.getResources().getString(R.string.targate_drag));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnim);
                    autoBtnLayout.clearAnimation();
                }
                return;
            case R.id.btn_back:
                confirmExit();
                return;
            case R.id.btn_bg:
                cycleBackground();
                return;
            case R.id.btn_up:
                setButtonPanelVisible(true);
                return;
            case R.id.btn_undo:
                // A modal, non-cancelable dialog blocks further taps while the undo runs; the
                // editor call itself runs on the UI thread through runOnUiThread.
                final ProgressDialog undoProgress = ProgressDialog.show(this, "",
                        getString(R.string.undoing) + "...", true);
                undoProgress.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            class UndoRunnable implements Runnable {
                                @Override
                                public void run() {
                                    editorView.undo();
                                }
                            }
                            runOnUiThread(new UndoRunnable());
                            // The worker sleeps half a second after posting the undo, so the
                            // dialog stays up at least that long before this thread dismisses it.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoProgress.dismiss();
                    }
                }).start();
                return;
            case R.id.btn_redo:
                final ProgressDialog redoProgress = ProgressDialog.show(this, "",
                        getString(R.string.redoing) + "...", true);
                redoProgress.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            class RedoRunnable implements Runnable {
                                @Override
                                public void run() {
                                    editorView.redo();
                                }
                            }
                            runOnUiThread(new RedoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoProgress.dismiss();
                    }
                }).start();
                return;

            case R.id.erase_btn:
            case R.id.erase_btn_lay1:
            case R.id.erase_btn_rel:
                selectTool(R.id.erase_btn_lay);
                if (actionCount == 3) {
                    showAdIfLoaded();

                    actionCount = 0;
                }
                actionCount++;
                editorView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                editorView.setMode(1);
                editorView.invalidate();
                if (view.getId() != R.id.erase_btn_lay1) {
                    setButtonPanelVisible(false);
                }
                if (this.tutorialMode) {
                    colorLayout.setVisibility(View.GONE);
                    colorLayout.clearAnimation();
                    descText.setText(this.getResources().getString(R.string.drag_color));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnim);
                    eraseBtnLayout.clearAnimation();
                }
                return;
            case R.id.restore_btn:
            case R.id.restore_btn_lay1:
            case R.id.restore_btn_rel:
                selectTool(R.id.restore_btn_lay);
                if (actionCount == 3) {
                    showAdIfLoaded();

                    actionCount = 0;
                }
                actionCount++;
                editorView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                editorView.setMode(4);
                editorView.invalidate();
                if (view.getId() != R.id.restore_btn_lay1) {
                    setButtonPanelVisible(false);
                }
                if (this.tutorialMode) {
                    bwLayout.setVisibility(View.GONE);
                    bwLayout.clearAnimation();
                    descText.setText(this.getResources().getString(R.string.drag_bw));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnim);
                    restoreBtnLayout.clearAnimation();
                }
                return;
            case R.id.lasso_btn:
            case R.id.lasso_btn_lay1:
            case R.id.lasso_btn_rel:
                // The lasso shows the offset seek container at once; the editor's action code 5
                // hides it again later.
                offsetSeekContainer.setVisibility(View.VISIBLE);

                selectTool(R.id.lasso_btn_lay);
                if (actionCount == 3) {
                    showAdIfLoaded();

                    actionCount = 0;
                }
                actionCount++;
                editorView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                editorView.setMode(3);
                editorView.invalidate();
                if (view.getId() != R.id.lasso_btn_lay1) {
                    setButtonPanelVisible(false);
                }
                if (this.tutorialMode) {
                    lassoLayout.setVisibility(View.GONE);
                    lassoLayout.clearAnimation();
                    descText.setText(this.getResources().getString(R.string.draw_lasso));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnim);
                    lassoBtnLayout.clearAnimation();
                }
                return;

            case R.id.zoom_btn:
            case R.id.zoom_btn_lay1:
            case R.id.zoom_btn_rel:

                // Zoom turns editor drawing off and gives a fresh TouchListenerFactory to
                // mainLayout, so gestures move the layout instead of changing the image.
                editorView.setTouchEnabled(false);
                if (actionCount == 3) {
                    showAdIfLoaded();

                    actionCount = 0;
                }
                actionCount++;
                TouchListenerFactory zoomListener = new TouchListenerFactory();
                mainLayout.setOnTouchListener(zoomListener);
                selectTool(R.id.zoom_btn_lay);
                editorView.setMode(0);
                editorView.invalidate();
                if (view.getId() != R.id.zoom_btn_lay1) {
                    setButtonPanelVisible(false);
                }
                if (this.tutorialMode) {
                    zoomLayout.setVisibility(View.GONE);
                    zoomLayout.clearAnimation();
                    descText.setText(this.getResources().getString(R.string.zoom_pinch));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnim);
                    zoomBtnLayout.clearAnimation();
                    // Only the tutorial registers a zoom callback, whose onZoomDone ends the
                    // tutorial with the instruction dialog.
                    zoomListener.setZoomCallback(new ZoomGestureCallback());
                    return;
                }
                return;
            case R.id.save_image_btn:
                // The final bitmap goes into the static field for FeatherActivity to read; if the
                // editor returns null, the screen simply finishes.
                resultBitmap = editorView.getFinalBitmap();
                if (resultBitmap != null) {
                    Intent intent = new Intent(this, FeatherActivity.class);
                    intent.setData(getIntent().getData());
                    // REORDER_TO_FRONT brings an existing FeatherActivity in this task forward
                    // instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    showAdIfLoaded();


                    return;
                }
                finish();
                return;

            case R.id.inside_cut_lay:
                offsetSeekContainer.setVisibility(View.VISIBLE);

                // True picks the inside cut, false the outside cut; both choices reopen the offset
                // bar and stop the tutorial's pulsing on the two choices.
                editorView.setInsideCut(true);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                return;
            case R.id.outside_cut_lay:
                offsetSeekContainer.setVisibility(View.VISIBLE);


                editorView.setInsideCut(false);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                return;
            case R.id.rel_down:
                setButtonPanelVisible(false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {

        if (this.tutorialMode) {
            // Devices at or above Ice Cream Sandwich get the DeviceDefault dialog theme; older
            // ones fall back to Theme_Dialog.
            int style = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_DeviceDefault_Dialog
                    : android.R.style.Theme_Dialog;
            AlertDialog alert = new AlertDialog.Builder(this, style)
                    .setTitle(
                            this.getResources().getString(R.string.tut_ext_title))
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(
                            this.getResources().getString(R.string.tut_ext_msg))
                    .setPositiveButton(
                            this.getResources().getString(R.string.skip),
                            new ExitTutorialListener())
                    .setNegativeButton(
                            this.getResources().getString(R.string.cont), null)
                    .create();
            // The window animation has to be set before show() so the dialog's entrance uses it.
            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            alert.show();
            return;
        }
        confirmExit();
    }

    /**
     * Steps the index through 1 to 6, alternating between the two background images; for example,
     * from 1 it goes to 2 and shows tbg1, from 2 to 3 and shows tbg2, and from 6 back to 1 showing
     * tbg2. The button always shows the image that is not on screen.
     */
    private void cycleBackground() {
        if (backgroundIndex == 1) {
            backgroundIndex = 2;
            // The view drops its old bitmap before the next one is decoded, because the decode
            // call only runs on the following line.
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this, R.drawable.tbg1, screenWidth, viewHeight));
            backgroundButton.setBackgroundResource(R.drawable.tbg2);
        } else if (backgroundIndex == 2) {
            backgroundIndex = 3;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this, R.drawable.tbg2, screenWidth, viewHeight));
            backgroundButton.setBackgroundResource(R.drawable.tbg1);
        } else if (backgroundIndex == 3) {
            backgroundIndex = 4;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this, R.drawable.tbg1, screenWidth, viewHeight));
            backgroundButton.setBackgroundResource(R.drawable.tbg2);
        } else if (backgroundIndex == 4) {
            backgroundIndex = 5;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this, R.drawable.tbg2, screenWidth, viewHeight));
            backgroundButton.setBackgroundResource(R.drawable.tbg1);
        } else if (backgroundIndex == 5) {
            backgroundIndex = 6;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this, R.drawable.tbg1, screenWidth, viewHeight));
            backgroundButton.setBackgroundResource(R.drawable.tbg2);
        } else if (backgroundIndex == 6) {
            backgroundIndex = 1;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this, R.drawable.tbg2, screenWidth, viewHeight));
            backgroundButton.setBackgroundResource(R.drawable.tbg1);
        }
    }

    /**
     * True slides the panel up only when it is not already visible. False slides it down only when
     * it is visible and tutorialMode is off, so during the tutorial the panel never hides.
     */
    private void setButtonPanelVisible(boolean isVisible) {
        if (isVisible) {
            if (upButtonsLayout.getVisibility() != View.VISIBLE) {
                upButtonsLayout.setVisibility(View.VISIBLE);
                upButtonsLayout.startAnimation(slideUpAnim);
                // SlideUpListener hides the lower bar when the slide ends and, in the tutorial,
                // starts the auto step.
                slideUpAnim.setAnimationListener(new SlideUpListener());
            }
        } else if (!tutorialMode) {
            if (upButtonsLayout.getVisibility() == View.VISIBLE) {
                upButtonsLayout.startAnimation(slideDownAnim);
                // The lower bar appears as soon as the slide-down starts, and the upper panel is
                // set to GONE only when it ends, so the two bars overlap during the animation.
                slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        downButtonsLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        upButtonsLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Decodes the image on a worker thread behind a non-cancelable progress dialog; the dialog's
     * dismiss listener then finishes the screen on failure or calls setUpEditor on success.
     */
    private void loadImage(Uri uri) {
        imageUri = uri;
        loadFailed = false;
        final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.importing_image), true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tutorial always uses the bundled demo image, resized to the screen, and
                    // ignores the Uri.
                    if (tutorialMode) {
                        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.demo_img);
                        sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, screenWidth, viewHeight);
                    } else {
                        // The larger of screenWidth and viewHeight is the decode bound passed to
                        // ImageUtils.decodeUri.
                        sourceBitmap = ImageUtils.decodeUri(imageUri, EraserActivity.this, screenWidth > viewHeight ? screenWidth : viewHeight);
                        Log.i("texting", sourceBitmap.getWidth() + " " + screenWidth + " Resizing Image " + (sourceBitmap.getWidth() > screenWidth || sourceBitmap.getHeight() > viewHeight) + " " + sourceBitmap.getHeight() + " " + viewHeight);
                        // Resizes when the image exceeds either bound or falls short of both; with
                        // bounds 1080×1560, an 800×1200 image is resized (both smaller), an
                        // 800×1600 one is resized (too tall), and a 1080×1000 one is kept because
                        // it fits and fills the width.
                        if (sourceBitmap.getWidth() > screenWidth || sourceBitmap.getHeight() > viewHeight || (sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < viewHeight)) {
                            sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, screenWidth, viewHeight);
                        }
                    }

                    // A null bitmap from resizing marks the load as failed, so the dismiss
                    // listener will finish the screen.
                    if (sourceBitmap == null) {
                        loadFailed = true;
                    }
                    // Keeps the progress dialog up at least one second even when decoding is fast.
                    Thread.sleep(1000);
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                    loadFailed = true;
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailed = true;
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }
        }).start();
        // Every path in the worker ends in dismiss, so this listener runs once the load is over
        // and chooses the next step from loadFailed.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadFailed) {
                    Toast.makeText(EraserActivity.this,
                            EraserActivity.this.getResources().getString(R.string.import_error),
                            Toast.LENGTH_SHORT).show();
                    EraserActivity.this.finish();
                    return;
                }
                EraserActivity.this.setUpEditor();
            }
        });
    }

    /**
     * Builds the editor from sourceBitmap and must run only after a successful load; onClick
     * treats a null editorView as "no image yet".
     */
    private void setUpEditor() {
        editorView = new EditorView(this);
        overlayView = new ImageView(this);
        editorView.setImageBitmap(sourceBitmap);
        // The overlay is a green-tinted copy of the same image; selectTool shows it only for the
        // restore tool.
        overlayView.setImageBitmap(tintOverlay(sourceBitmap));
        editorView.setTouchEnabled(false);
        editorView.setMode(0);
        editorView.invalidate();
        // With editorView now set, these calls reach the listeners: the offset becomes 225−150 =
        // 75 and the radius 18+2 = 20. The threshold bar only moves to 20, because
        // ThresholdSeekListener acts when a drag ends.
        offsetSeekBar.setProgress(225);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        // The parent's layout params are read before mainLayout's children are replaced and set
        // again afterwards.
        RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) findViewById(R.id.main_rel_parent).getLayoutParams();
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1);
        mainLayout.setScaleY(1);
        // The overlay is added first, so it draws beneath the editor.
        mainLayout.addView(overlayView);
        mainLayout.addView(editorView);
        findViewById(R.id.main_rel_parent).setLayoutParams(parentParams);
        editorView.invalidate();
        overlayView.setVisibility(View.GONE);
        // The editor reports whether undo or redo is possible and the count; each state picks the
        // active or the dimmed icon, and updateUndoRedo applies it on the UI thread.
        editorView.setUndoRedoListener(new EditorView.UndoRedoListener() {
            @Override
            public void onUndoChanged(boolean canUndo, int count) {
                if (canUndo) {
                    updateUndoRedo(undoText, count, undoButton, R.drawable.ic_undo, canUndo);
                } else {
                    updateUndoRedo(undoText, count, undoButton, R.drawable.ic_undo_1, canUndo);
                }
            }

            @Override
            public void onRedoChanged(boolean canRedo, int count) {
                if (canRedo) {
                    updateUndoRedo(redoText, count, redoButton, R.drawable.ic_redo, canRedo);
                } else {
                    updateUndoRedo(redoText, count, redoButton, R.drawable.ic_redo_1, canRedo);
                }
            }
        });
        sourceBitmap.recycle();
        // In the tutorial each finished action advances the steps through updateToolsUi; otherwise
        // only action 5 matters.
        if (this.tutorialMode) {
            editorView.setActionListener(new EditorView.ActionListener() {
                @Override
                public void onAction(int action) {
                    updateToolsUi(action);
                }

                @Override
                public void onSeekbarVisibility(final int visibility) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 0 hides the seek container and 1 shows it; other values are
                            // ignored.
                            if (visibility == 0) {
                                seekContainer.setVisibility(View.GONE);
                            }
                            if (visibility == 1) {
                                seekContainer.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }
            });
            return;
        }
        editorView.setActionListener(new EditorView.ActionListener() {
            @Override
            public void onAction(final int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Action 5 hides the offset seek container that the lasso and cut choices
                        // opened.
                        if (action == 5) {
                            offsetSeekContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onSeekbarVisibility(final int visibility) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (visibility == 0) {
                            seekContainer.setVisibility(View.GONE);
                        }
                        if (visibility == 1) {
                            seekContainer.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });
    }

    /**
     * Tutorial flow: each action code enables the next tool and disables the one just used. 2
     * (auto) opens erase, 1 (erase) opens restore, 4 (restore) opens lasso, 5 shows the
     * inside/outside cut choice, and 3 opens zoom. The codes match the setMode number of the
     * finished tool. The work is posted to the UI thread, so the method can be called from any
     * thread.
     */
    private void updateToolsUi(final int action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action == 2) {
                    descLayout.setVisibility(View.GONE);
                    descLayout.clearAnimation();
                    colorLayout.setVisibility(View.VISIBLE);
                    colorLayout.startAnimation(scaleAnim);
                    eraseBtnLayout.startAnimation(scaleAnim);
                    eraseButton.setEnabled(true);
                    eraseBtnLayout.setEnabled(true);
                    autoButton.setEnabled(false);
                    autoBtnLayout.setEnabled(false);
                }
                if (action == 1) {
                    descLayout.setVisibility(View.GONE);
                    descLayout.clearAnimation();
                    bwLayout.setVisibility(View.VISIBLE);
                    bwLayout.startAnimation(scaleAnim);
                    restoreBtnLayout.startAnimation(scaleAnim);
                    restoreButton.setEnabled(true);
                    restoreBtnLayout.setEnabled(true);
                    eraseButton.setEnabled(false);
                    eraseBtnLayout.setEnabled(false);
                }

                if (action == 4) {
                    descLayout.setVisibility(View.GONE);
                    descLayout.clearAnimation();
                    lassoLayout.setVisibility(View.VISIBLE);
                    lassoLayout.startAnimation(scaleAnim);
                    lassoBtnLayout.startAnimation(scaleAnim);
                    lassoButton.setEnabled(true);
                    lassoBtnLayout.setEnabled(true);
                    restoreButton.setEnabled(false);
                    restoreBtnLayout.setEnabled(false);
                }
                if (action == 3) {
                    instructionLayout.setVisibility(View.GONE);
                    zoomLayout.setVisibility(View.VISIBLE);
                    zoomLayout.startAnimation(scaleAnim);
                    zoomBtnLayout.startAnimation(scaleAnim);
                    zoomButton.setEnabled(true);
                    zoomBtnLayout.setEnabled(true);
                    lassoButton.setEnabled(false);
                    lassoBtnLayout.setEnabled(false);
                }

                if (action == 5) {
                    descLayout.setVisibility(View.GONE);
                    descLayout.clearAnimation();
                    instructionLayout.setVisibility(View.VISIBLE);
                    instructionStepOneLayout.startAnimation(scaleAnim);
                    instructionStepTwoLayout.startAnimation(scaleAnim);
                    outsideCutLayout.startAnimation(scaleAnim);
                    insideCutLayout.startAnimation(scaleAnim);
                    offsetSeekContainer.setVisibility(View.GONE);
                    zoomLayout.setVisibility(View.GONE);
                    zoomButton.clearAnimation();
                }
            }
        });
    }

    /**
     * Posts the change to the UI thread because EditorView may report from another thread; it sets
     * the icon, enables or disables the button and shows the count as text.
     */
    public void updateUndoRedo(final TextView txt, final int cnt, final ImageView button, final int src, final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setBackgroundResource(src);
                button.setEnabled(enable);
                txt.setText(String.valueOf(cnt));
            }
        });
    }

    /**
     * Returns a new bitmap with the same size and config: a copy of myBitmap with green painted
     * over it at alpha 80 of 255, about 31%. The given bitmap itself is left unchanged.
     */
    public Bitmap tintOverlay(Bitmap bitmap) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(tinted);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(80);
        // The copy is drawn first and the green wash over the whole canvas after it; in the other
        // order the image would cover the tint.
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPaint(paint);
        return tinted;
    }

    /**
     * Highlights the tool whose container ID matches id and resets the other four, then shows that
     * tool's seek panel and header. Every toolLayouts entry must be a RelativeLayout with at least
     * one child.
     */
    public void selectTool(int id) {
        int i = 0;
        while (i < toolLayouts.length) {
            if (toolLayouts[i].getId() == id) {
                ((RelativeLayout) toolLayouts[i]).getChildAt(0)
                        .setBackgroundResource(R.drawable.crop_buttons1);
                toolHighlights[i].setBackgroundResource(R.drawable.crop_buttons1);
            } else {
                ((RelativeLayout) toolLayouts[i]).getChildAt(0)
                        .setBackgroundResource(R.drawable.crop_buttons);
                // A color of 0 is fully transparent, which removes the highlight from tools not
                // selected.
                toolHighlights[i].setBackgroundColor(0);
            }
            i++;
        }
        if (id == R.id.erase_btn_lay) {
            // The bar is set to the editor's offset plus 150, the inverse of OffsetSeekListener's
            // progress − 150; an offset of 75 puts the bar at 225, and the listener then writes
            // the same 75 back.
            offsetSeekBar.setProgress(editorView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.VISIBLE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.erase));
        }
        if (id == R.id.auto_btn_lay) {
            autoSeekBar.setProgress(editorView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.VISIBLE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.auto));
        }
        if (id == R.id.lasso_btn_lay) {
            lassoSeekBar.setProgress(editorView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.VISIBLE);
            headerText.setText(getResources().getString(R.string.lasso));
        }
        if (id == R.id.restore_btn_lay) {
            offsetSeekBar.setProgress(editorView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.VISIBLE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.restore));
        }
        if (id == R.id.zoom_btn_lay) {
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.zoom));
        }

        // The green overlay is visible only while restore is active, to show the original image
        // beneath the editor.
        if (id == R.id.restore_btn_lay) {
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
        }
        // Each tool except zoom passes mainLayout's current horizontal scale to the editor, so a
        // zoom done earlier is known once drawing resumes.
        if (id != R.id.zoom_btn_lay) {
            editorView.updateScale(mainLayout.getScaleX());
        }
    }

    /**
     * Frees both bitmaps and the ad; because resultBitmap is static, it is recycled and set to
     * null here as well.
     */
    @Override
    protected void onDestroy() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Asks for confirmation before leaving; "yes" finishes the screen and "no" only closes the
     * dialog.
     */
    public void confirmExit() {
        int style = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
                : android.R.style.Theme_Holo_Dialog_NoActionBar;
        AlertDialog alert = new AlertDialog.Builder(this, style)
                .setMessage(getResources().getString(R.string.leave_page_msg))
                .setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.cancel();
                            }
                        })
                .create();
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        alert.show();
    }

    /**
     * Posted from onCreate through mainLayout.postDelayed, so it runs on the UI thread: it shows
     * the first background and then starts loading the Intent's data Uri.
     */
    class DelayedLoadTask implements Runnable {
        @Override
        public void run() {
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(EraserActivity.this, R.drawable.tbg1, screenWidth, viewHeight));
            loadImage(getIntent().getData());
        }
    }

    /**
     * Maps progress to radius as progress + 2, so the smallest radius is 2 and the setup value 18
     * gives 20.
     */
    class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (editorView != null) {
                editorView.setRadius(progress + 2);
                editorView.invalidate();
            }
        }
    }

    class SlideUpListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The lower bar becomes INVISIBLE rather than GONE, so it keeps its place in the
            // layout while the upper panel is showing.
            downButtonsLayout.setVisibility(View.INVISIBLE);
            if (tutorialMode) {
                arrowUpLayout.setVisibility(View.GONE);
                autoLayout.setVisibility(View.VISIBLE);
                arrowUpLayout.clearAnimation();
                autoLayout.startAnimation(scaleAnim);
                autoButton.setEnabled(true);
                autoBtnLayout.setEnabled(true);
                autoBtnLayout.startAnimation(scaleAnim);
            }
        }
    }

    /**
     * Converts progress to a signed offset as progress − 150; progress 0 gives −150 and 225 gives
     * 75.
     */
    class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (editorView != null) {
                editorView.setOffset(progress - 150);
                editorView.invalidate();
            }
        }
    }

    /**
     * Chosen from the back-press dialog during the tutorial: it stores needForTut as false in
     * MyPrefs and closes the screen.
     */
    class ExitTutorialListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("needForTut", false);
            // commit() writes synchronously, so the flag is saved before finish() runs.
            editor.commit();
            finish();
        }
    }

    /**
     * Runs at the end of the tutorial's zoom step: it restores the lower bar, hides the hint and
     * shows a non-cancelable instruction dialog whose OK button clears needForTut and finishes.
     */
    class ZoomGestureCallback implements TouchListenerFactory.ZoomCallback {
        @Override
        public void onZoomDone(View v) {
            downButtonsLayout.setVisibility(View.VISIBLE);
            upButtonsLayout.setVisibility(View.GONE);
            descLayout.setVisibility(View.GONE);
            descLayout.clearAnimation();
            int style = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog;
            final Dialog dialog = new Dialog(EraserActivity.this, style);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.instructiondialog);
            // The dialog can only close through its OK button, so the tutorial always ends by
            // saving the flag.
            dialog.setCancelable(false);
            ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("needForTut", false);
                    editor.commit();
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.show();
        }

        @Override
        public void onZoomStart(View v) {

        }


    }

    /**
     * Applies the threshold only when a drag ends, as progress + 10, so the setup value 20 becomes
     * 30 once the user next releases the bar.
     */
    class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (editorView != null) {
                editorView.setThreshold(seekBar.getProgress() + 10);
                editorView.applyThreshold();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    }

}
