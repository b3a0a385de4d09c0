/*
 * Runs media loads one after another for each activity. load queues a request under the activity's
 * simple name and posts a load-next message to a main-looper handler. The handler reposts that as
 * a restart message, then polls one request and starts it with restartLoader. Loader ids are
 * counted per activity class name, so each started load gets a new id. The single INSTANCE shares
 * its maps with every caller, and finished callbacks post the next load-next message.
 */
package d.l.a.a0;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import d.l.a.x.MediaRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class LoaderRegistry {

    /**
     * Id for an activity's first load; loadSync counts upward from it.
     */
    private static final int FIRST_LOADER_ID = 1000;

    static final int LOAD_NEXT_MESSAGE = 101;

    private static final int RESTART_LOADER_MESSAGE = 102;

    public static final LoaderRegistry INSTANCE = new LoaderRegistry();

    public final Map<String, Queue<PendingLoad>> pendingQueues = new HashMap<>();

    /**
     * Last loader id handed out per activity, keyed by the full class name, unlike pendingQueues,
     * which uses the simple name.
     */
    public final Map<String, Integer> loadCounts = new HashMap<>();

    public final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Load-next is not acted on directly but turned into a restart message, so
                        // the poll happens on a later pass of the looper.
                        case LOAD_NEXT_MESSAGE:
                            Message nextMessage = Message.obtain();
                            nextMessage.what = RESTART_LOADER_MESSAGE;
                            nextMessage.obj = msg.obj;
                            sendMessage(nextMessage);
                            break;
                        case RESTART_LOADER_MESSAGE:
                            String activityName = (String) msg.obj;

                            if (!TextUtils.isEmpty(activityName)) {
                                // Each message polls at most one request; an empty queue yields
                                // null, which loadSync ignores.
                                PendingLoad pendingLoad = pendingQueues.get(activityName).poll();

                                loadSync(pendingLoad);
                            }
                            break;
                    }
                }
            };

    /**
     * Queues a load for the activity, keyed by its simple name as the handler polls it, and asks
     * the handler to run the next queued one.
     */
    public void load(FragmentActivity activity, MediaRequest request) {
        String activityName = activity.getClass().getSimpleName();
        if (!pendingQueues.containsKey(activityName)) {
            pendingQueues.put(activityName, new LinkedList<PendingLoad>());
        }
        // Holding the activity weakly keeps a queued request from keeping a destroyed activity
        // alive.
        pendingQueues.get(activityName).add(new PendingLoad(new WeakReference<>(activity), request));
        handler.sendMessage(handler.obtainMessage(LOAD_NEXT_MESSAGE, activityName));
    }

    private void loadSync(PendingLoad pendingLoad) {
        if (pendingLoad != null) {
            FragmentActivity activity = pendingLoad.activity.get();
            // An activity collected while its load was queued has nothing left to load into.
            if (activity == null) {
                return;
            }
            MediaRequest request = pendingLoad.request;
            // The activity serves as both the context and the owner of the callbacks.
            AudioLoaderCallbacks callbacks = new AudioLoaderCallbacks(this,
                    activity, request, activity);
            LoaderManager loaderManager = LoaderManager.getInstance(activity);
            String activityName = activity.getClass().getName();
            int loaderId;
            // A class's first load gets 1000; each later one takes the stored id plus one, so 1000
            // is followed by 1001. The new id is stored for the next call.
            if (!loadCounts.containsKey(activityName)) {
                loaderId = FIRST_LOADER_ID;
            } else {
                loaderId = loadCounts.get(activityName) + 1;
            }
            loadCounts.put(activityName, loaderId);
            // restarts the loader under this id, replacing any existing one
            loaderManager.restartLoader(loaderId, null, callbacks);
        }
    }

    /**
     * One queued request: the weakly held activity to load into and the media request that
     * receives the result.
     */
    public static class PendingLoad {
        public WeakReference<FragmentActivity> activity;
        public MediaRequest request;

        public PendingLoad(WeakReference<FragmentActivity> activity, MediaRequest request) {
            this.activity = activity;
            this.request = request;
        }
    }
}
