/*
 * Holds one thumbnail entry for BitmapAdapter, which reads only the bitmap and the selection flag,
 * starting false. Path, title, subtitle and name are plain text fields. Title and name can be set
 * but have no getters.
 */
package selnonor.com.ghostphotoeditor.model;

import android.graphics.Bitmap;

public class ImageItem {

    /**
     * Shown directly in every row except row 0, which uses PhotoApp's placeholder instead.
     */
    private Bitmap bitmap;
    private String subtitle;
    private String title;
    private boolean selected = false;

    private String path;

    private String name;


    public ImageItem() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
