package support;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import portal.PortalServer;

/**
 * Robolectric runner that starts the portal server's replacement once per JVM, before any
 * Application is created, and points the app at it with the portal.url setting (unless that
 * setting already names a server). The server's classes are shared with every sandbox, so tests
 * can read its outbox. Every test starts from the seeded state.
 */
public class PortalTestRunner extends RobolectricTestRunner {

    /**
     * One server for every test class in the JVM, read and replaced only under the class lock.
     */
    private static PortalServer server;

    public PortalTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // A preset portal.url names a server elsewhere, so none is started here.
        if (System.getProperty("portal.url") == null) {
            server();
        }
    }

    public static synchronized PortalServer server() {
        if (server == null) {
            // Port 0 lets the system pick a free port. The address actually bound goes into
            // portal.url for the app.
            server = PortalServer.start(0);
            System.setProperty("portal.url", server.url());
        }
        return server;
    }

    /** Each test starts from the seeded state: the server answers on the same address with fresh state. */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        synchronized (PortalTestRunner.class) {
            if (server != null) {
                // fresh() gives a new instance, so callers must call server() again rather than
                // keep an older reference.
                server = server.fresh();
            }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // Replies to the last test's requests are dropped, so none lands in this test's screens
        // or shared state.
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        // The sandbox's loader is used because the app's classes there are not the ones this
        // runner sees. A null instance means no request was made yet in this sandbox.
        Object manager = Class.forName("app.net.RequestManager", true, loader).getField("instance").get(null);
        if (manager != null) {
            Class<?> filter = Class.forName("com.android.volley.RequestQueue$RequestFilter", true, loader);
            Object queue = manager.getClass().getField("requestQueue").get(manager);
            // A filter that accepts every request cancels all pending ones. stop() then halts the
            // queue's threads.
            queue.getClass().getMethod("cancelAll", filter).invoke(queue, Proxy.newProxyInstance(loader, new Class<?>[] {filter}, (proxy, m, args) -> true));
            queue.getClass().getMethod("stop").invoke(queue);
        }
        // The app's request handlers are singletons that keep the first application (and the
        // last listener) they saw; each test gets a new application, so they start afresh.
        for (String name : singletons()) {
            // Loaded without initializing (false), so the reset does not run a class's static
            // setup first.
            Field instance = Class.forName(name, false, bootstrappedMethod.getDeclaringClass().getClassLoader()).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The app's shared static state starts as at a new start: AppConstants' hooks, flags and
        // values as first loaded, AppData's and SharedData's lists and beans new.
        for (String name : new String[] {"app.config.AppConstants", "app.state.AppData", "app.state2.SharedData"}) {
            for (Field f : Class.forName(name, true, bootstrappedMethod.getDeclaringClass().getClassLoader()).getDeclaredFields()) {
                // Final fields cannot be set this way, and instance fields are not shared state.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                // The first time a field is seen (per sandbox, as its class differs there), its
                // value is recorded and left as is. Later tests get it put back.
                if (!firstValues.containsKey(f)) {
                    firstValues.put(f, f.get(null));
                } else if (firstValues.get(f) instanceof List) {
                    // Lists are replaced by a new empty list, not the first one, which earlier
                    // tests may have filled.
                    f.set(null, new ArrayList<>());
                } else if (firstValues.get(f) == null || f.getType().isPrimitive() || firstValues.get(f) instanceof String) {
                    // Null, boxed primitives and Strings cannot change in place, so the recorded
                    // value itself is put back.
                    f.set(null, firstValues.get(f));
                } else {
                    // Other objects are rebuilt with their no-argument constructor. A type without
                    // one fails the test before it starts.
                    f.set(null, f.getType().getDeclaredConstructor().newInstance());
                }
            }
        }
        // Android starts the manifest's content providers with the process; Robolectric leaves that
        // to the test. Picasso's provider hands Picasso.get() the application's context.
        Class.forName("org.robolectric.Robolectric", true, loader).getMethod("setupContentProvider", Class.class, String.class)
                .invoke(null, Class.forName("com.squareup.picasso.PicassoProvider", true, loader), "com.cytevik.com.squareup.picasso");
    }

    /** The static fields of the app's shared state as first loaded, in each sandbox. */
    private static final Map<Field, Object> firstValues = new HashMap<>();

    /**
     * Read once per JVM. This class is not reloaded per sandbox (see createClassLoaderConfig), so
     * every sandbox shares the list.
     */
    private static List<String> singletons;

    /** The app's classes with a static "instance" field of their own type (read from the sources). */
    private static synchronized List<String> singletons() throws IOException {
        if (singletons == null) {
            // Relative to the working directory, so the tests must run from the module's root.
            Path root = Path.of("src/main/java");
            try (Stream<Path> files = Files.walk(root)) {
                singletons = files.filter(f -> f.toString().endsWith(".java")).filter(f -> {
                    String type = f.getFileName().toString().replace(".java", "");
                    try {
                        // Plain text match: "private static Foo instance;" in Foo.java is found,
                        // but "static Foo instance = null;" is not.
                        return Files.readString(f).contains("static " + type + " instance;");
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }).map(f -> root.relativize(f).toString().replace(".java", "").replace(File.separatorChar, '.')).collect(Collectors.toList());
            }
        }
        return singletons;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The portal package and this runner load once, outside the sandboxes. Every test then
        // sees the same server and these static fields.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("portal.")
                .doNotAcquireClass(PortalTestRunner.class.getName())
                .build();
    }
}
