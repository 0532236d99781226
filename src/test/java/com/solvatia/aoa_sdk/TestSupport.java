package com.solvatia.aoa_sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvatia.aoa_sdk.api.AOA;
import com.solvatia.aoa_sdk.api.AOAAd;
import com.solvatia.aoa_sdk.server.ServerModule;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import standin.AoaServer;

/**
 * The AOA stand-in for tests. ServerModule reads aoa.server and aoa.server.test once, so one port
 * is chosen for the whole JVM and each test starts a fresh stand-in (fresh state) on it.
 */
public final class TestSupport {
    public static final File DATA = new File("stubs/data/aoa.json");
    private static AoaServer server;

    public static synchronized AoaServer startServer(File data) throws Exception {
        stopServer();
        server = AoaServer.start(port(), data);
        return server;
    }

    /** Requests after this fail to connect. */
    public static synchronized void stopServer() throws Exception {
        port();
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static int port() throws Exception {
        if (System.getProperty("aoa.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("aoa.server", "http://127.0.0.1:" + socket.getLocalPort());
                System.setProperty("aoa.server.test", System.getProperty("aoa.server"));
            }
        }
        // The address ServerModule took when it was loaded is the one the stand-in must listen on.
        String url = ServerModule.URL_AOA_SERVER;
        return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
    }

    /** Drops the SDK's process-wide singletons, which keep the context of an earlier test, as a new process would. */
    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {AOA.class, AOAAd.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }
}
