/*
 * onCreateLoader records the id the LoaderManager assigns and builds an AudioCursorLoader for the
 * request. The context is held weakly, so get can return null once the context is gone. The
 * request must also be a MusicSourceProvider, or the cast throws ClassCastException.
 */
package d.l.a.x;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import d.l.a.a0.AudioCursorLoader;
import d.l.a.z.MusicSourceProvider;

import java.lang.ref.WeakReference;

/**
 * Loader callbacks that create the audio loader for a request and remember its id.
 */
public abstract class MediaLoaderBase implements LoaderManager.LoaderCallbacks<Cursor> {

    public final WeakReference<Context> contextRef;

    public final MediaRequest request;

    public int loaderId;

    public MediaLoaderBase(Context context, MediaRequest request) {
        this.contextRef = new WeakReference<>(context);
        this.request = request;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        loaderId = id;
        return new AudioCursorLoader(contextRef.get(), (MusicSourceProvider) request);
    }
}
