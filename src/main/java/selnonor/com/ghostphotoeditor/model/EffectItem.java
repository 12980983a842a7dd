/*
 * Holds one effect entry: the asset base name that EffectAdapter turns into a file path, and a
 * selection flag, false until set, that drives the row highlight.
 */
package selnonor.com.ghostphotoeditor.model;

public class EffectItem {

    private boolean selected = false;
    private String assetName;

    public EffectItem() {

    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }
}
