package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarevex.sdklib.config.SdkConstants;

import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in on the SDK's base address and waits for the SDK's async replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The backend stand-in, running and reset to its defaults. */
    public static BackendServer backend() {
        BackendServer server = BackendServer.start(URI.create(SdkConstants.BASE_URL).getPort());
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads), 10 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
