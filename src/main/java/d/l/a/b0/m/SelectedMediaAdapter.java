/*
 * Holds no data of its own. It draws one row per entry of the static MainActivity.imagePaths and
 * reads MediaPickerActivity.currentIndex to decide which row is opaque. A tap writes currentIndex
 * and rebinds every row, so the picker and this adapter share that index as their only link.
 */
package d.l.a.b0.m;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.lyricalvideopro.MainActivity;
import com.jaltenor.lyricalvideopro.R;
import com.jaltenor.lyricalvideopro.mediaPicker.MediaPickerActivity;

/**
 * The template's slots from MainActivity.imagePaths; the current one is drawn opaque, and a tap
 * makes a slot current.
 */
public class SelectedMediaAdapter extends RecyclerView.Adapter<SelectedMediaAdapter.Holder> {

    /** Set by TrimResultCallback; the picker mutes the trimmed video only when it is set. */
    public static boolean videoTrimmed;

    public final MediaPickerActivity activity;

    public SelectedMediaAdapter(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_selected_media, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // An empty slot holds null, for which thumbnail returns null.
        Bitmap bitmap = MediaAdapter.thumbnail(MainActivity.imagePaths[position], true);
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        } else {
            // A path that gave no bitmap shows the video icon, and an empty slot shows the ad_bg
            // placeholder.
            holder.image.setImageResource(MainActivity.imagePaths[position] != null ? R.drawable.ic_video : R.drawable.ad_bg);
        }
        // Slot numbers shown to the user start at 1.
        holder.number.setText(String.valueOf(position + 1));
        holder.itemView.setAlpha(position == activity.currentIndex ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. notifyDataSetChanged rebinds all rows so
                // the previously current slot is dimmed as well.
                activity.currentIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Shows no rows until imagePaths has been set.
        return MainActivity.imagePaths == null ? 0 : MainActivity.imagePaths.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView number;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            number = itemView.findViewById(R.id.number);
        }
    }
}
