/*
 * Binds one row per MediaAlbum from the list given to the constructor. Each bind decodes the
 * album's cover synchronously through MediaAdapter.thumbnail and labels the row with the name and
 * item count. The click listener captures the album bound at that moment and hands it to the
 * callback.
 */
package d.l.a.b0.m;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.lyricalvideopro.R;

import d.l.a.b0.o.MediaAlbum;

import java.util.ArrayList;

/**
 * The album list: cover, name and count; a tap hands the album to the callback.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {

    public interface AlbumCallback {
        void onAlbumClick(MediaAlbum album);
    }

    public final Context context;
    public final ArrayList<MediaAlbum> albums;
    public final AlbumCallback callback;

    public AlbumAdapter(Context context, ArrayList<MediaAlbum> albums, AlbumCallback callback) {
        this.context = context;
        this.albums = albums;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MediaAlbum album = albums.get(position);
        // Passing isImage true still gives a video frame for an .mp4 cover, because thumbnail
        // checks the extension. The decode runs on the UI thread at every bind.
        holder.image.setImageBitmap(MediaAdapter.thumbnail(album.cover.path, true));
        // The count comes from the album's photos list; an album named Camera with two items shows
        // "Camera (2)".
        holder.name.setText(album.name + " (" + album.photos.size() + ")");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album is captured per bind, so a recycled holder gets a listener for its new
                // album.
                callback.onAlbumClick(album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }
}
