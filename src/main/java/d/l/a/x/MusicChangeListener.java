package d.l.a.x;

import d.l.a.c0.AudioLibrary;
import d.l.a.z.MusicSourceProvider;

/**
 * Receives the device's audio, grouped by album, once the load has finished.
 */
public interface MusicChangeListener extends MusicSourceProvider {
    void onChange(AudioLibrary audioLibrary);
}
