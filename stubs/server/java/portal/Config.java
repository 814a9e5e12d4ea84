// Stand-in for the portal server that can't be had (test/dev replacement): operator and app-configuration endpoints.
package portal;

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
        s.on(V5 + "getsettings", p -> st.seed.get("settings"));
        s.user("providertypes", (u, p) -> {
            Map<String, Object> m = status("SUCCESS", "Provider types");
            m.put("data", st.seed.get("providertypes"));
            return m;
        });
        s.user("getofferdata", (u, p) -> st.seed.get("offer"));
        s.user("getsliderimages", (u, p) -> st.seed.get("sliders"));
    }
}
