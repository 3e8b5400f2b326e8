package cn.lorvaria.minecraftpevideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.lorvaria.apistandin.ApiServer;
import java.util.concurrent.Callable;

/** Runs the paused main looper until the app's requests have answered. */
public final class Waits {
    private Waits() {
    }

    /** Idles the main looper until the condition holds (fails after 10 s). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Idles the main looper for a while, so that requests in flight can finish. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Stops the stand-in, keeping the proxy on its port so that requests fail at once; returns the port. */
    public static int down(ApiServer server) {
        int port = server.getPort();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** The app's Volley requests not yet answered whose URL holds the given text. */
    public static int inFlight(String urlPart) {
        int[] n = {0};
        MainApplication.queue.cancelAll(r -> {
            if (r.getUrl().contains(urlPart)) n[0]++;
            return false;
        });
        return n[0];
    }
}
