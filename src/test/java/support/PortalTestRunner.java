package support;

import java.lang.reflect.Method;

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

    private static PortalServer server;

    public PortalTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        if (System.getProperty("portal.url") == null) {
            server();
        }
    }

    public static synchronized PortalServer server() {
        if (server == null) {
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
                server = server.fresh();
            }
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("portal.")
                .doNotAcquireClass(PortalTestRunner.class.getName())
                .build();
    }
}
