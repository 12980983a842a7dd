package selnonor.com.ghostphotoeditor.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.PhotoApp;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Decodes the image at the URI's file path, or takes the placeholder bitmap when the URI is null
 * or its file does not decode.
 * It applies the filter with GPUImage in the background, then passes the result to EditActivity.
 */
@SuppressLint("StaticFieldLeak")
public class ImageFilterTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private EditActivity activity;
    private Uri imageUri;
    private GPUImageFilter filter;

    public ImageFilterTask(Context context, EditActivity activity, Uri imageUri, GPUImageFilter filter) {
        this.context = context;
        this.activity = activity;
        this.imageUri = imageUri;
        this.filter = filter;
    }

    // AsyncTask 의 3가지 파라미터 <Params, Progress, Result> 에 따라 자동생성되는 메소드
    @Override
    protected Bitmap doInBackground(Void... params) {
        // 작업을 시작한다. 즉 백그라운드(스레드)에서 실행시킬 작업(비동기 작업)을 정의하는 메소드
        return decodeAndFilter(params);
    }

    @Override
    protected void onPostExecute(Bitmap filteredBitmap) {
        // 작업이 완료 후 수행할 작업(비동기 작업)을 정의하는 메소드
        onFilterApplied(filteredBitmap);
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        // doInBackground에서 사용자가 지정한 시점에 호출하는 메소드
        // AsyncTask 를 실행시키는 도중 수행할 작업(비동기 작업)을 정의하는 메소드
        reportProgress(progress);
    }

    protected Bitmap decodeAndFilter(Void... params) {
        Bitmap imageBitmap;
        if(imageUri != null) {
            // Only the path part of the URI is used. decodeFile returns null when the file cannot
            // be decoded, and then the placeholder bitmap is filtered instead.
            Bitmap decodedImage = BitmapFactory.decodeFile(imageUri.getPath());
            imageBitmap = decodedImage != null ? decodedImage : PhotoApp.getPlaceholderBitmap();
        }
        else
        {
            imageBitmap = PhotoApp.getPlaceholderBitmap();
        }
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(this.filter);
        return gpuImage.getBitmapWithFilterApplied(imageBitmap);
    }

    @Override
    protected void onPreExecute() {
        // 백그라운드 작업이 시작 전 수행돨 작업(비동기 작업)을 정의하는 메소드
        super.onPreExecute();
    }

    /**
     * This runs on the UI thread, where the activity's views may be touched.
     */
    protected void onFilterApplied(Bitmap filteredBitmap) {
        super.onPostExecute(filteredBitmap);
        activity.setResultImage(filteredBitmap);
        clearCacheDir();
    }


    protected void reportProgress(Void... progress) {
        super.onProgressUpdate(progress);
    }

    private void clearCacheDir() {
        // Every entry directly inside the external-storage "Cache" folder is deleted. Failed
        // deletions, such as non-empty subfolders, are ignored.
        File cacheDir = new File(Environment.getExternalStorageDirectory()+File.separator+ "Cache");
        if(cacheDir.exists() && cacheDir.isDirectory()){
            String[] fileNames = cacheDir.list();
            if (fileNames == null) {
                return;
            }
            for(String fileName : fileNames){
                new File(cacheDir, fileName).delete();
            }
        }
    }

}
