package dev.NewTouch.NTYC;

import static dev.NewTouch.NTYC.TestSupport.app;
import static dev.NewTouch.NTYC.TestSupport.count;
import static dev.NewTouch.NTYC.TestSupport.db;
import static dev.NewTouch.NTYC.TestSupport.prefs;
import static dev.NewTouch.NTYC.TestSupport.settle;
import static dev.NewTouch.NTYC.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dev.NewTouch.NTYC.CenterDemo.R;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.WebServiceStub;

/** The launcher activity's start-up sync. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the activity that the manifest names for the launcher intent, and lets it sync. */
    static Intent launchAndSync() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        intent.setClassName(app(), found.get(0).activityInfo.name);
        Class<? extends android.app.Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(android.app.Activity.class);
        android.app.Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void unreachableServiceToastsConnErrorAndOpensLaunch() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        prefs().edit().putString("BURL", "http://localhost:" + closedPort + "/api").commit();

        Intent next = launchAndSync();

        assertEquals(app().getString(R.string.connError), ShadowToast.getTextOfLatestToast());
        assertEquals(Launch.class.getName(), startedClass(next));
    }

    @Test
    public void syncStoresTheInstitutionAndLaunchShowsIt() throws Exception {
        WebServiceStub service = TestSupport.startService();
        try {
            Intent next = launchAndSync();

            assertEquals(app().getString(R.string.welcome_back), ShadowToast.getTextOfLatestToast());
            assertEquals(Launch.class.getName(), startedClass(next));
            DatabaseManager db = db();
            assertEquals("DemoInstKey16chr", db.getKey());
            assertEquals("Demo Institute of Technology", db.getCompanyName());
            assertEquals(2, count(db, "table_works", null));
            assertEquals(1, count(db, "company_table", "k_c_image5 is not null"));

            Launch launch = Robolectric.buildActivity(Launch.class, next).setup().get();
            assertEquals("Demo Institute of Technology", ((TextView) launch.findViewById(R.id.tvTitleUniv)).getText().toString());
            assertEquals(2, ((ViewFlipper) launch.findViewById(R.id.v_flipper)).getChildCount());
            assertEquals("Admission", ((TextView) launch.findViewById(R.id.tv_Admission)).getText().toString());
            for (int card : new int[]{R.id.cv_LaboutUniv, R.id.cv_LstudGuide, R.id.cv_Link1, R.id.cv_LAdmission}) {
                assertEquals(View.VISIBLE, ((CardView) launch.findViewById(card)).getVisibility());
            }
            // The synced 32 x 32 logo, not the 48 x 48 launcher icon, on the website card and in the drawer header.
            Main main = MainTest.start();
            ImageView drawerLogo = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imageView);
            for (ImageView logo : new ImageView[]{launch.findViewById(R.id.btnLgotoWeb), drawerLogo}) {
                assertEquals(32, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
            }
        } finally {
            service.stop();
        }
    }

    /** A copy of the stand-in's data in which institution.properties has one text replaced. */
    private Path dataWith(String text, String replacement) throws Exception {
        Path data = folder.newFolder().toPath();
        try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(Paths.get("stubs/data").relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        Path properties = data.resolve("institution.properties");
        Files.writeString(properties, Files.readString(properties).replace(text, replacement));
        return data;
    }

    @Test
    public void anInstitutionAnswerThatDoesNotParseToastsConnError() throws Exception {
        WebServiceStub service = WebServiceStub.start(8731, dataWith("Ord=1", "Ord=first"));
        try {
            assertEquals(Launch.class.getName(), startedClass(launchAndSync()));
            assertEquals(app().getString(R.string.connError), ShadowToast.getTextOfLatestToast());
            assertNull(db().getCompanyName());
        } finally {
            service.stop();
        }
    }

    @Test
    public void unknownSerialGetsNoKeyToastsConnErrorAndStillOpensLaunch() throws Exception {
        WebServiceStub service = WebServiceStub.start(8731, dataWith("SN=DEMO-SN-0001", "SN=ANOTHER-SERIAL"));
        try {
            Intent next = launchAndSync();

            assertEquals(app().getString(R.string.connError), ShadowToast.getTextOfLatestToast());
            assertEquals(Launch.class.getName(), startedClass(next));
            assertEquals("", db().getKey());
        } finally {
            service.stop();
        }
    }
}
