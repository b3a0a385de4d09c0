package d.l.a.x;

/**
 * Whatever asks LoaderRegistry for a load; the callbacks cast it to the listener they feed.
 */
public interface MediaRequest {
}
