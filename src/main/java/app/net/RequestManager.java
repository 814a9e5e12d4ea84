/*
 * Keeps one shared Volley request queue for the process. getInstance creates the manager on its
 * first call, and the constructor stores the context statically and builds and starts the queue.
 * Later calls return the same instance and ignore their context argument.
 */
package app.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * @description : holds the app-wide request queue.
 */
public class RequestManager {

    public static RequestManager instance;
    public static Context context;
    public RequestQueue requestQueue;

    public RequestManager(Context context2) {
        context = context2;
        this.requestQueue = getRequestQueue();
    }

    public static synchronized RequestManager getInstance(Context context2) {
        RequestManager requestManager;
        synchronized (RequestManager.class) {
            if (instance == null) {
                instance = new RequestManager(context2);
            }
            requestManager = instance;
        }
        return requestManager;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built lazily, so it is created and started once per manager. The cache
        // directory comes from the static context.
        if (this.requestQueue == null) {
            // 10 MB disk cache in the app's cache directory
            this.requestQueue = new RequestQueue(new DiskBasedCache(context.getCacheDir(), 10485760), new BasicNetwork(new HurlStack()));
            this.requestQueue.start();
        }
        return this.requestQueue;
    }
}
