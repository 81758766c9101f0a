package dev.NewTouch.NTYC;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import dev.NewTouch.NTYC.CenterDemo.R;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** Idles the main looper until the condition holds, while AsyncTasks work on their threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The activity that the manifest names for the launcher intent, started by it. */
    static Basic_Institution launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        intent.setClassName(context, found.get(0).activityInfo.name);
        return (Basic_Institution) Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Basic_Institution.class), intent).setup().get();
    }

    @Test
    public void unreachableServiceToastsConnErrorAndOpensLaunch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        context.getSharedPreferences(context.getString(R.string.shPref), Context.MODE_PRIVATE).edit()
                .putString("BURL", "http://localhost:" + closedPort + "/api").commit();

        Basic_Institution activity = launch();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(context.getString(R.string.connError), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launch.class.getName(), next.getComponent().getClassName());
    }
}
