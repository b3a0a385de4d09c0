/*
 * A grid adapter over a list of MediaItems. Each bind decodes a thumbnail through the static
 * thumbnail method, which AlbumAdapter and SelectedMediaAdapter also use, and shows a video icon
 * when decoding gives nothing. A tap hands the bound item to the listener.
 */
package d.l.a.b0.m;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.lyricalvideopro.R;

import d.l.a.b0.o.MediaItem;

import java.util.ArrayList;

/**
 * The grid of one album's photos (or videos when isImage is false); a tap hands the item to the
 * listener.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    public interface MediaSelectListener {
        void onMediaSelected(MediaItem item);
    }

    public final Context context;
    public final ArrayList<MediaItem> items;
    public final boolean isImage;
    public final MediaSelectListener listener;

    public MediaAdapter(Context context, ArrayList<MediaItem> items, boolean isImage, MediaSelectListener listener) {
        this.context = context;
        this.items = items;
        this.isImage = isImage;
        this.listener = listener;
    }

    /**
     * A small bitmap of the file, or null when it cannot be decoded. Videos (and .mp4 slots) get a
     * frame through ThumbnailUtils.
     */
    public static Bitmap thumbnail(String path, boolean isImage) {
        if (path == null) {
            return null;
        }
        // A video frame is taken when the grid shows videos, or when the path ends in .mp4 even in
        // image mode, so a video placed in a slot still gets a picture.
        if (!isImage || path.endsWith(".mp4")) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The longer side divided by 256 with integer division, never below 1. For example,
        // 4000x3000 gives 15 and 200x100 gives 0, raised to 1 (full size); the decoder may round
        // the value down to a power of two. If the bounds pass failed, outWidth is -1, which also
        // gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded; callers fall back to an icon.
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MediaItem item = items.get(position);
        Bitmap bitmap = thumbnail(item.path, isImage);
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        } else {
            // Used when no thumbnail could be made.
            holder.image.setImageResource(R.drawable.ic_video);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured per bind, so recycled holders report their current item.
                listener.onMediaSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
