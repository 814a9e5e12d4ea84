package app.typeadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes through the adapter for the value's runtime class when that is more specific, and reads
 * always through the declared delegate.
 */
public final class RuntimeTypeAdapter extends TypeAdapter {
    public final Gson gson;
    public final Type baseType;
    public final TypeAdapter delegate;

    public RuntimeTypeAdapter(Gson gson, TypeAdapter delegate, Type baseType) {
        this.gson = gson;
        this.delegate = delegate;
        this.baseType = baseType;
    }

    // Uses the value's runtime class when the declared type is a plain class or a type variable
    public static Type resolveType(Type baseType, Object object) {
        return (object == null
                || !(baseType instanceof Class<?> || baseType instanceof TypeVariable<?>))
                ? baseType
                : object.getClass();
    }

    // Unwraps delegating adapters and checks whether the innermost one is reflective
    public static boolean isReflective(TypeAdapter adapter) {
        while (adapter instanceof DelegatingAdapter) {
            TypeAdapter delegate = ((DelegatingAdapter) adapter).getDelegate();
            // A delegating adapter that returns itself would loop forever, so the walk stops
            // there.
            if (delegate == adapter) {
                break;
            }

            adapter = delegate;
        }

        return adapter instanceof ReflectiveTypeAdapterFactory.Adapter;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        TypeAdapter delegate = this.delegate;

        Type runtimeType = resolveType(baseType, value);
        // Identity comparison is enough, since resolveType returns baseType itself when it makes
        // no change.
        if (runtimeType != baseType) {
            delegate = gson.getAdapter(TypeToken.get(runtimeType));

            // A reflective adapter for the runtime type loses to a non-reflective one for the declared type
            if (delegate instanceof ReflectiveTypeAdapterFactory.Adapter && !isReflective(this.delegate)) {
                delegate = this.delegate;
            }
        }

        delegate.write(out, value);
    }
}
