package app.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @description : POST string request that sends the given map as its form parameters.
 */
public class MapRequest extends StringRequest {

    public Request.Priority priority;
    public Map params;

    public MapRequest(String url, Map map, Response.Listener listener, Response.ErrorListener errorListener) {
        // The params map is sent as a form-encoded POST body rather than in the URL.
        super(Request.Method.POST, url, listener, errorListener);
        this.priority = Request.Priority.HIGH;
        this.params = map;
    }

    @Override
    public Request.Priority getPriority() {
        return this.priority;
    }

    @Override
    public Map getHeaders() {
        // A new empty map is returned per call, so no extra headers are sent and callers never
        // share header state.
        HashMap hashMap = new HashMap();
        return hashMap;
    }

    @Override
    public Map getParams() {
        return this.params;
    }
}
