// Stand-in for the portal server that can't be had (test/dev replacement): operator and app-configuration endpoints.
package portal;

import com.google.gson.JsonObject;

import java.util.Map;

import static portal.PortalServer.V5;
import static portal.PortalServer.status;

/** operators, getsettings, providertypes, getofferdata, getsliderimages: served from the seeded state. */
final class Config {
    private Config() {}

    static void register(PortalServer s) {
        Store st = s.store;
        s.user("operators", (u, p) -> st.operators);
        // Open without a token: support details are also shown before login (ContactUsActivity).
        // With a live token, the user's own flags override the settings of the same name
        // (e.g. enablepinforlogin: the app lock of PinActivity for that user).
        s.on(V5 + "getsettings", p -> {
            JsonObject settings = st.seed.getAsJsonObject("settings").deepCopy();
            Store.User u = st.byToken(p.get("apiToken"));
            if (u != null)
                for (Map.Entry<String, String> e : u.flags.entrySet())
                    if (settings.has(e.getKey())) settings.addProperty(e.getKey(), e.getValue());
            return settings;
        });
        s.user("providertypes", (u, p) -> {
            Map<String, Object> m = status("SUCCESS", "Provider types");
            m.put("data", st.seed.get("providertypes"));
            return m;
        });
        // The portal's offer; a user's own enableoffer flag turns it on or off for that user.
        s.user("getofferdata", (u, p) -> {
            JsonObject offer = st.seed.getAsJsonObject("offer").deepCopy();
            if (u.flags.containsKey("enableoffer")) offer.addProperty("enableoffer", u.flags.get("enableoffer"));
            return offer;
        });
        s.user("getsliderimages", (u, p) -> st.seed.get("sliders"));
    }
}
