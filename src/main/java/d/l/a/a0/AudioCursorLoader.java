/*
 * Sets up a cursor loader over the device's external audio MediaStore table. It keeps only rows
 * whose size column is above zero and orders them by last modification, newest first.
 */
package d.l.a.a0;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import d.l.a.x.MusicChangeListener;
import d.l.a.z.MusicSourceProvider;

import java.util.Objects;

public class AudioCursorLoader extends CursorLoader {

    public AudioCursorLoader(Context context, MusicSourceProvider provider) {
        super(context);
        // The provider is only checked to be non-null and is never stored.
        Objects.requireNonNull((MusicChangeListener) provider);
        setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        setSelection("_size > ?");
        setSelectionArgs(new String[]{"0"});
        setSortOrder("date_modified DESC");
    }

}
