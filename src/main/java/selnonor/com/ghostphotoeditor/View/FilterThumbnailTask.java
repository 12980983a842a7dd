/*
 * Builds preview thumbnails for a list of tone-curve filters off the UI thread. In the background
 * it loads the image from the URI's file path, or uses the placeholder bitmap, and cuts it to
 * 256x256. For each item it then loads a curve file from assets named after that item's path,
 * applies it with GPUImage, and writes the result bitmap and asset path back onto the same item.
 * The UI-thread step gives the list to EditActivity's showFilterAdapter and then empties an
 * external "Cache" directory. Items are changed in place, so the caller's list holds the
 * thumbnails too.
 */
package selnonor.com.ghostphotoeditor.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.ImageItem;
import selnonor.com.ghostphotoeditor.model.PhotoApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

@SuppressLint("StaticFieldLeak")
public class FilterThumbnailTask extends AsyncTask<Void, Void, ArrayList<ImageItem>> {
    private Context context;
    /**
     * Must be an EditActivity, because onFiltersApplied casts it to that type.
     */
    private Activity activity;
    private Uri imageUri;
    /**
     * The caller's own list, stored without copying; applyFilters sets each element's subtitle and
     * bitmap directly.
     */
    private ArrayList<ImageItem> filterItems;

    public FilterThumbnailTask(Context context, Activity activity, Uri imageUri, ArrayList<ImageItem> filters) {
        this.context = context;
        this.activity = activity;
        this.imageUri = imageUri;
        this.filterItems = filters;
    }

    // AsyncTask 의 3가지 파라미터 <Params, Progress, Result> 에 따라 자동생성되는 메소드
    @Override
    protected ArrayList<ImageItem> doInBackground(Void... params) {
        // 작업을 시작한다. 즉 백그라운드(스레드)에서 실행시킬 작업(비동기 작업)을 정의하는 메소드
        return applyFilters(params);
    }

    /**
     * Runs on the main thread once doInBackground returns, so it is the point where UI calls are
     * allowed.
     */
    @Override
    protected void onPostExecute(ArrayList<ImageItem> filters) {
        // 작업이 완료 후 수행할 작업(비동기 작업)을 정의하는 메소드
        onFiltersApplied(filters);
    }

    /**
     * Runs only if publishProgress is called, and applyFilters does not call it.
     */
    @Override
    protected void onProgressUpdate(Void... progress) {
        // doInBackground에서 사용자가 지정한 시점에 호출하는 메소드
        // AsyncTask 를 실행시키는 도중 수행할 작업(비동기 작업)을 정의하는 메소드
        reportProgress(progress);
    }

    /**
     * The params argument is not read. The method returns the same list object it was given, or
     * null as soon as one curve file fails to load.
     */
    protected ArrayList<ImageItem> applyFilters(Void... params) {
        Bitmap imageBitmap;
        // getPath keeps only the path part of the URI. A null URI, or a file that BitmapFactory
        // cannot decode, both fall back to the placeholder.
        if(imageUri != null)
        {
            Bitmap decodedImage = BitmapFactory.decodeFile(imageUri.getPath());
            imageBitmap = decodedImage != null ? decodedImage : PhotoApp.getPlaceholderBitmap();
        }
        else {
            imageBitmap = PhotoApp.getPlaceholderBitmap();
        }
        // 이미지를 미리 작은 사이즈로 만들어서 미리보기 때 처리할 픽셀들의 수를 줄인다.
        imageBitmap = ThumbnailUtils.extractThumbnail(imageBitmap, 256, 256);
        int x = 0;
        // x grows only after a filter succeeds, and a failure returns, so the loop ends either
        // way.
        while(x < filterItems.size()) {
            ImageItem filter = filterItems.get(x);
            // A fresh GPUImage and curve filter are made for each item, so no curve from the last
            // item stays on the next one.
            GPUImage gpuImage = new GPUImage(context);
            GPUImageToneCurveFilter curveFilter = new GPUImageToneCurveFilter();
            try {
                // An item whose path is p reads the asset filters/cat_01/p.acv.
                String filterPath = "filters/"+"cat_01/" + filter.getPath() + ".acv";
                InputStream is = context.getAssets().open(filterPath);
                curveFilter.setFromCurveFileInputStream(is);
                gpuImage.setFilter(curveFilter);
                Bitmap thumbnail = gpuImage.getBitmapWithFilterApplied(imageBitmap);
                // The subtitle holds the full asset path, not a display name.
                filterItems.get(x).setSubtitle(filterPath);
                filterItems.get(x).setBitmap(thumbnail);
                x = x + 1;
            } catch (IOException e) {
                e.printStackTrace();
                // Items handled before the failure keep their new bitmaps and subtitles, even
                // though null is returned.
                return null;
            }
        }
        return filterItems;
    }

    @Override
    protected void onPreExecute() {
        // 백그라운드 작업이 시작 전 수행돨 작업(비동기 작업)을 정의하는 메소드
        super.onPreExecute();
    }

    /**
     * Shows the filterItems field rather than the result passed in, so a null result still shows
     * the list with any thumbnails made so far.
     */
    protected void onFiltersApplied(ArrayList<ImageItem> filters) {
        super.onPostExecute(filters);
        ((EditActivity)activity).showFilterAdapter(filterItems);
        // Runs only after the adapter has been given the list.
        clearCacheDir();
    }

    protected void reportProgress(Void... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * Deletes only the entries directly inside <external storage>/Cache. File.delete fails on a
     * non-empty subdirectory, and that result is ignored.
     */
    private void clearCacheDir() {
        File cacheDir = new File(Environment.getExternalStorageDirectory()+File.separator+ "Cache");
        if(cacheDir.exists() && cacheDir.isDirectory()){
            String[] fileNames = cacheDir.list();
            // File.list returns null if the directory cannot be read.
            if (fileNames == null) {
                return;
            }
            for(String fileName : fileNames){
                new File(cacheDir, fileName).delete();
            }
        }
    }

}
