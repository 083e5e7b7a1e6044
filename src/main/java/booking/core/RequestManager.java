/*
 * Holds one process-wide Volley queue for the booking module, with a disk cache in a "volley"
 * folder under the given context's cache directory. Calls are synchronized, so a context switch
 * and an add never interleave.
 */
package booking.core;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** The booking module's one Volley request queue, made for the context it is given. */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private Context context;
    private RequestQueue queue;

    private RequestManager() {}

    public static RequestManager getInstance() {
        return instance;
    }

    public synchronized void setContext(Context context) {
        // The comparison is by identity. Passing the same context again keeps the running queue,
        // while any other context stops the old queue and starts a fresh one.
        if (context != this.context) {
            if (queue != null) {
                queue.stop();
            }
            this.context = context;
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            queue.start();
        }
    }

    /**
     * setContext must have run first: until then queue is null and this throws.
     */
    public synchronized <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
