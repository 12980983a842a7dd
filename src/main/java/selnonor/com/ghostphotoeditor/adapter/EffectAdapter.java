/*
 * Lists effect thumbnails in a RecyclerView, one row per EffectItem, using the same item_list
 * layout and view ids as BitmapAdapter. Each bind sets the selection highlight, builds an asset
 * URI from the item's asset name and has Picasso load that image into the row. A tap calls
 * countAdClick and then applyEffect on the EditActivity with the item and its bound position. The
 * context is used only to create the inflater, while Picasso receives the activity.
 */
package selnonor.com.ghostphotoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.creative.ghost.in.photo.editor.scary.face.maker.R;

import selnonor.com.ghostphotoeditor.Activity.EditActivity;
import selnonor.com.ghostphotoeditor.model.EffectItem;

import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private EditActivity editActivity;
    private ArrayList<EffectItem> items;

    public EffectAdapter(Context context, EditActivity editActivity, ArrayList<EffectItem> items) {
        this.context = context;
        this.editActivity = editActivity;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public EffectAdapter.EffectHolder createHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_list, parent, false);

        return new EffectHolder(view);
    }

    public void bindItem(EffectHolder holder, final int position) {
        final EffectItem item = items.get(position);
        String source;

        if (item.isSelected()) {
            holder.getStatusView().setBackgroundResource(R.drawable.item_list_choose);

        } else {
            holder.getStatusView().setBackgroundResource(R.color.text_swag_transparent);
        }
        source = "file:///android_asset/effect/cat_01/" + item.getAssetName() + ".jpg";

        // Picasso loads the image off the main thread and sets it when ready. A new into() on a
        // recycled ImageView replaces that view's earlier request, so a late image cannot land in
        // the wrong row.
        Picasso.with(editActivity)
            .load(source)
            .into(holder.getImage());

        holder.getStatusView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // On each tap the click is counted before the effect is applied.
                editActivity.countAdClick();
                editActivity.applyEffect(item, position);
            }
        });

    }

    public class EffectHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View statusView;

        public EffectHolder(View itemView) {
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
        // A null list yields zero rows instead of throwing.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only produces EffectHolder instances.
        bindItem((EffectHolder) holder, position);
    }
}
