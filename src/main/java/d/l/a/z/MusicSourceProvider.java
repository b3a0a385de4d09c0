package d.l.a.z;

import d.l.a.x.MediaRequest;

/**
 * A request for the device's audio, handed to AudioCursorLoader.
 */
public interface MusicSourceProvider extends MediaRequest {
}
