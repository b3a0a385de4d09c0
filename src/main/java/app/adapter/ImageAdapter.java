/*
 * Binds a fixed number of slots to file paths. Each row decodes its path into a bitmap and hides
 * the crop control for .mp4 paths. Taps on the picture or the crop text go to the listener with
 * the row's current adapter position. The row count comes from count, not paths.length, so paths
 * must hold at least count entries or binding throws ArrayIndexOutOfBoundsException.
 */
package app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.activity.VideoEditorActivity;

/**
 * The editor's image slots: a tap on a picture replaces that slot, "Crop" crops it.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.SlotHolder> {
    public final Context context;
    public final int count;
    public final String[] paths;
    public final VideoEditorActivity.ImageAdapterListener listener;

    public ImageAdapter(Context context, int count, String[] paths, VideoEditorActivity.ImageAdapterListener listener) {
        this.context = context;
        this.count = count;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlotHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SlotHolder holder, int position) {
        // The whole file is decoded on the UI thread at each bind. decodeFile returns null for a
        // file it cannot read as an image, such as a video, and that leaves the slot empty.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(paths[position]));
        // Video slots have no picture to crop.
        holder.crop.setVisibility(paths[position].endsWith(".mp4") ? View.GONE : View.VISIBLE);
        // The position is read when the click happens rather than captured at bind time, so the
        // index stays right after rows move. It can be NO_POSITION (-1) while the holder is being
        // removed.
        holder.image.setOnClickListener(v -> listener.onReplace(holder.getAdapterPosition()));
        holder.crop.setOnClickListener(v -> listener.onCrop(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public static class SlotHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView crop;

        public SlotHolder(View view) {
            super(view);
            image = view.findViewById(R.id.slot_image);
            crop = view.findViewById(R.id.slot_crop);
        }
    }
}
