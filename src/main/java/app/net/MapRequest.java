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

    public MapRequest(String str, Map map, Response.Listener Listener, Response.ErrorListener errorListener) {
        // Method code 1 is POST in Volley, so the params map is sent as a form-encoded body rather
        // than in the URL.
        super(1, str, Listener, errorListener);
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
