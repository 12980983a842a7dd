/*
 * Robolectric tests of the start screen. They cover how the launcher is found and what it shows,
 * the camera and storage permission request, and the three buttons. Each button opens an image
 * chooser, and when an image is picked the activity stores a path name in PhotoApp's static state
 * and starts CropImageActivity with the picked Uri. Tests that should skip the permission request
 * grant PERMISSIONS before building the activity. Because PhotoApp's path is static, the cancel
 * check resets it before it asserts null.
 */
package selnonor.com.ghostphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import selnonor.com.ghostphotoeditor.Activity.Main_Activity;
import selnonor.com.ghostphotoeditor.cropper.CropImageActivity;
import selnonor.com.ghostphotoeditor.model.PhotoApp;

/**
 * NATIVE graphics mode makes drawing into a Bitmap produce real pixels, so the screenshot below
 * shows the actual screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The order matters only where the array is passed back as the permission answer, paired one
     * to one with the grant results.
     */
    private static final String[] PERMISSIONS = {"android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /** Opens the launcher activity as a user opens the app, and writes what it draws to a PNG. */
    @Test
    public void appStartsOnTheLauncherScreen() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The class name comes from the manifest's launcher entry, so the test follows whichever
        // activity the manifest marks as the one a user opens.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Permissions are granted before setup, so no permission request is pending when the
        // screen is checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs main looper tasks posted up to one second ahead, which is the delay the permission
        // test measures before the buttons appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        LinearLayout banner = activity.findViewById(R.id.banner_container);
        // The AdView class shown here draws nothing and loads nothing, so only its place as the
        // banner's first child is checked.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        for (int id : new int[]{R.id.text_gallery, R.id.text_camera, R.id.rateus}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size after setup; ARGB_8888 keeps the alpha
        // channel.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void withoutPermissionsAllThreeAreRequestedAndTheButtonsShowAfterTheAnswer() {
        // No permissions are granted here, so setup ends with a permission request.
        Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        // All three permissions go out in a single request under code 1000.
        assertEquals(3, request.requestedPermissions.length);
        View gallery = activity.findViewById(R.id.text_gallery);
        assertEquals(View.INVISIBLE, gallery.getVisibility());

        // A grant result of 0 equals PackageManager.PERMISSION_GRANTED, so this answers yes to all
        // three.
        activity.onRequestPermissionsResult(1000, PERMISSIONS, new int[]{0, 0, 0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        // Still invisible at 999 ms and visible at 1000 ms, which pins the reveal delay to exactly
        // one second.
        assertEquals(View.INVISIBLE, gallery.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_camera).getVisibility());
    }

    @Test
    public void withPermissionsGrantedNothingIsRequested() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // Null means requestPermissions was never called during setup.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void eachButtonPicksAnImageAndCropsItUnderItsOwnPath() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        // The three arrays are parallel, so index i ties a button to its request code and stored
        // path; for example text_camera goes with 908 and "Ghost".
        int[] buttons = {R.id.text_gallery, R.id.text_camera, R.id.rateus};
        int[] codes = {907, 908, 909};
        String[] paths = {"Erase", "Ghost", "GhostSecond"};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Taking the started intent off the shadow's queue keeps each loop pass reading only
            // its own click.
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(codes[i], pick.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
            Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_PICK, inner.getAction());
            assertEquals("image/*", inner.getType());

            // Passing the chooser intent lets the shadow match the result to the request code it
            // was started with.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            // Idling runs any work posted while the result is handled, before the path and the
            // crop start are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(paths[i], PhotoApp.getSelectedPath());
            Intent crop = shadowOf(activity).getNextStartedActivity();
            assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
            assertEquals(picked, crop.getData());
        }

        // PhotoApp's path is static and still holds "GhostSecond" from the loop, so it is cleared
        // for the null check below to mean something.
        PhotoApp.setSelectedPath(null);
        activity.findViewById(R.id.rateus).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PhotoApp.getSelectedPath());
        // The last start is still the picker: a cancelled pick starts no crop.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
