// The start: the app's host here is Robolectric. This runner starts the stub API server, points the
// app's API setting at it, launches the launcher SplashActivity and prints the screen it lands on.
package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.tvgazetaes.activities.SplashActivity;
import com.prirerix.tvgazetaes.core.CustomRestAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubApiServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubApiServer server = new StubApiServer();
        server.start();
        System.setProperty(CustomRestAdapter.ENDPOINT_PROPERTY, server.endpoint());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // Polls every 20 ms for up to 10 s for the first screen the splash starts; if none
            // appears, the run fails.
            for (long deadline = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < deadline; ) {
                Thread.sleep(20);
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("SplashActivity opened no screen");
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity landed = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("API server: " + server.endpoint());
            System.out.println("Landed on: " + screen.getSimpleName() + " (" + landed.getTitle() + ")");
            print(landed.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Prints visible text views and recurses into visible groups, so a hidden group skips its
     * whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  " + view.getClass().getSimpleName() + " [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
