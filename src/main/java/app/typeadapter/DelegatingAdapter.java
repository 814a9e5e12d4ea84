package app.typeadapter;

import com.google.gson.TypeAdapter;

/**
 * A Gson adapter that hands its work to another adapter. RuntimeTypeAdapter walks getDelegate()
 * to find the innermost adapter.
 */
public abstract class DelegatingAdapter extends TypeAdapter {
    /**
     * The wrapped adapter may itself be a DelegatingAdapter.
     */
    public abstract TypeAdapter getDelegate();
}
