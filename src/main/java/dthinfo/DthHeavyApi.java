package dthinfo;

import android.content.Context;

/**
 * Asks the plan provider for a DTH "heavy refresh" (session URL_DTHHEAVY with the token, number
 * and operator filled in). The reply {status, records:[{desc}] or {desc}} is passed on unparsed
 * under "DTHH"; the screen reads it. The request and reply handling are CustomerInfoApi's.
 */
public class DthHeavyApi extends CustomerInfoApi {

    /**
     * Hides CustomerInfoApi.instance, so this singleton is separate from it and keeps its own
     * listener and lastRequest.
     */
    public static DthHeavyApi instance;

    public DthHeavyApi(Context context) {
        super(context);
        // Set after super(), so this instance's replies go out as "DTHH" instead of "SUCCESS".
        resultTag = "DTHH";
    }

    public static DthHeavyApi getInstance(Context context) {
        if (instance == null) {
            instance = new DthHeavyApi(context);
        }
        return instance;
    }
}
