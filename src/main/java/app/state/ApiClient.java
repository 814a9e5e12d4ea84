/*
 * Keeps one lazily created ApiClient and builds JSON POST calls through OkHttp. postJson returns
 * an unexecuted Call, so the caller must execute or enqueue it. Each postJson call builds a fresh
 * client with 60-second connect, read and write timeouts.
 */
package app.state;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("ALL")
public class ApiClient {
    public static ApiClient instance = null;

    public static ApiClient getInstance() {
        if (null == instance) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Call postJson(String url, String json) {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        client = builder.build();
        MediaType mediaType = MediaType.parse("application/json");
        // OkHttp encodes the JSON string as UTF-8, since the media type names no charset.
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request request = new Request.Builder().url(url).method("POST", requestBody).addHeader("Content-Type", "application/json").build();
        return client.newCall(request);

    }

}
