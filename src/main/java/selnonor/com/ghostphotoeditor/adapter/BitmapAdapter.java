/*
 * Supplies a RecyclerView with one thumbnail row per ImageItem, inflating item_list for each
 * holder and binding each row's selection highlight and image. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createHolder and bindItem. Row 0
 * shows the bitmap stored in PhotoApp, while every other row shows its own item's bitmap. A tap on
 * any row asks the EditActivity to apply the filter at that position, then calls countAdClick when
 * the context is an EditActivity.
 */
package selnonor.com.ghostphotoeditor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.ImageItem;
import selnonor.com.ghostphotoeditor.model.PhotoApp;

import java.util.ArrayList;

public class BitmapAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list reference, read on every bind and count, so selection flags the caller
     * changes appear once RecyclerView rebinds the rows.
     */
    private ArrayList<ImageItem> items;
    /**
     * Receives filter taps; it may be a different object from context, which is only type-checked
     * before countAdClick.
     */
    private EditActivity editActivity;


    public BitmapAdapter(Context context, EditActivity editActivity, ArrayList<ImageItem> items) {
        this.context = context;
        this.editActivity = editActivity;
        this.items = items;
        // The inflater is built once and reused for every holder.
        inflater = LayoutInflater.from(this.context);
    }

    public BitmapHolder createHolder(final ViewGroup parent, int viewType) {
        // Passing parent lets the layout params resolve, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_list, parent, false);

        return new BitmapHolder(view);
    }

    /**
     * The background drawable marks a selected item and the transparent colour clears the mark, so
     * a recycled row never keeps an earlier item's highlight.
     */
    public void bindItem(BitmapHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ImageItem item = items.get(position);

        // The two branches differ only in where the image comes from.
        if (position != 0) {
            if (item.isSelected()) {
                holder.getStatusView().setBackgroundResource(R.drawable.item_list_choose);
            } else {
                holder.getStatusView().setBackgroundResource(R.color.text_swag_transparent);
            }

            holder.getImage().setImageBitmap(item.getBitmap());
            holder.getStatusView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position is captured when the row is bound, while items.size() is read
                    // at the moment of the tap.
                    editActivity.applyFilterAt(position, items.size());
                    if (context instanceof EditActivity) {
                        ((EditActivity) context).countAdClick();
                    }
                }
            });
        } else {
            if (item.isSelected()) {
                holder.getStatusView().setBackgroundResource(R.drawable.item_list_choose);
            } else {
                holder.getStatusView().setBackgroundResource(R.color.text_swag_transparent);
            }

            // The first entry shows the shared placeholder bitmap
            holder.getImage().setImageBitmap(PhotoApp.getPlaceholderBitmap());
            holder.getStatusView().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    editActivity.applyFilterAt(position, items.size());
                    if (context instanceof EditActivity) {
                        ((EditActivity) context).countAdClick();
                    }
                }
            });
        }

    }

    /**
     * Looks up the image and status views once per inflated row, so binding does not search the
     * view tree again.
     */
    public class BitmapHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View statusView;

        public BitmapHolder(View itemView) {
            super(itemView);

            this.image = itemView.findViewById(R.id.imv_list);
            this.statusView = itemView.findViewById(R.id.v_status_choose);
        }

        public ImageView getImage() {
            return image;
        }

        public View getStatusView() {
            return statusView;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bindItem and items.get are never reached.
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only produces BitmapHolder instances.
        bindItem((BitmapHolder) holder, position);
    }
}
