/*
 * Single-method callback that is handed a SessionStore, a tag, a parameter string and a header
 * map.
 */
package app.core;

import app.session.SessionStore;

import java.util.Map;

public interface RequestCallback {
	void send(SessionStore cache, String tag, String params, Map headers);
}
