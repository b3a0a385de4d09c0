package d.l.a.a0;

import android.content.Context;
import android.provider.MediaStore;

import d.l.a.x.MusicChangeListener;
import d.l.a.z.MusicSourceProvider;

import java.util.Objects;

/**
 * Loader over external audio, newest modified first, keeping only rows whose size is above 0.
 */
public class AudioCursorLoader extends c.q.b.b_2 {

    public AudioCursorLoader(Context context, MusicSourceProvider musicChangeListener) {
        super(context);
        // Throws on a null provider, or one that is not a MusicChangeListener; the provider is not
        // stored.
        Objects.requireNonNull((MusicChangeListener) musicChangeListener);
        n = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        o = "_size > ?";
        p = new String[]{"0"};
        q = "date_modified DESC";
    }

}
