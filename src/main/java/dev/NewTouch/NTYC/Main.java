/*
 * Hosts the signed-in portal: a drawer whose header shows the institution name, slogan and logo
 * from the local database and preferences, a switchable list of saved student accounts, and a
 * content area swapped between four fragments. onCreate opens a DatabaseManager kept for the
 * activity's life and closed in onDestroy, tints toolbar and header with stored colors, and hides
 * menu items whose content is missing. When launched from login it starts DownloadService once,
 * and it always schedules repeating alarms for DownloadService every minute and NotifiServices
 * every hour. Drawer picks replace the fragment or launch share, browser or logout actions, and
 * isForeground follows onStart/onStop.
 */
package dev.NewTouch.NTYC;

import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.Utils.DownloadService;
import dev.NewTouch.NTYC.Utils.NotifiServices;
import dev.NewTouch.NTYC.fragments.AboutFragment;
import dev.NewTouch.NTYC.fragments.JanersFragment;
import dev.NewTouch.NTYC.fragments.StudentGuideFragment;
import dev.NewTouch.NTYC.fragments.UnivFragment;

import java.util.Calendar;

public class Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private String studentId;
    String resource;
    DatabaseManager db;
    NavigationView navigationView;
    DrawerLayout drawer;
    UnivFragment universityFragment;
    StudentGuideFragment manualFragment;
    AboutFragment aboutAppFragment;
    JanersFragment accountsFragment;
    Toolbar toolbar;
    /**
     * Set by drawer picks: 1 accounts, 2 manual, 3 university, 4 about app, 5 share, 6 website;
     * logout leaves it unchanged.
     */
    int currentFragmentIndex=1;

    /**
     * Filled by a click in the accounts list and read later by optionsListener and its delete
     * dialog.
     */
    String selectedStudentId;
    String selectedStudentName;

    /**
     * Static, so it is true from onStart to onStop of whichever Main instance ran last.
     */
    public static boolean isForeground;

    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate; db must not be used after this.
        db.database.close();
    }

    // for control Student Form
    DialogInterface.OnClickListener optionsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the chosen row of R.array.options: 0 edits and 1 deletes; any
            // other index does nothing.
            switch (which)
            {
                /* Edit Student Data */
                case 0 :
                    Intent i = new Intent(Main.this, SettingsMy.class);
                    i.putExtra("sid",  selectedStudentId);

                    // Scene transition options need Lollipop; older devices get a plain start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        startActivity(i, ActivityOptions.makeSceneTransitionAnimation(Main.this).toBundle());
                    }
                    else
                    {
                        startActivity(i);
                    }

                    break;

                /* Delete Student Data */
                case 1:
                    // Delete sits on the neutral button and cancel on the positive one.
                    AlertDialog.Builder alertDialogueBuilder = new AlertDialog.Builder(Main.this) ;

                    alertDialogueBuilder.setMessage(getString(R.string.del) + " " + selectedStudentName).setTitle(R.string.w) ;
                    alertDialogueBuilder.setNeutralButton(R.string.dele, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // delete returns the row count, so the activity finishes only when the
                            // selected student's row was really removed.
                            boolean del_result=db.database.delete("student_table", "_id=?", new String[]{selectedStudentId}) > 0;
                            if (del_result)
                            {
                                finish();
                            }

                        }}) ;
                    alertDialogueBuilder.setPositiveButton(R.string.ca, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        } });
                    alertDialogueBuilder.create().show();
                    break;
            }
        }
    };


    /**
     * Binds every stored student to the header's list; the cursor stays open because the adapter
     * reads from it. An empty table gives an empty list, since the moveToFirst result is not
     * checked.
     */
    public void displayListView(View view) {
        Cursor cursor = db.getStudents();
        cursor.moveToFirst();

        StudentAdapter dataAdapter = new StudentAdapter(this.getBaseContext(), cursor);

        ListView listView = (ListView) view.findViewById(R.id.lv_accounts);
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // The adapter's item is the cursor moved to the clicked row; getColumnIndexOrThrow
                // throws if the _id or k_s_AR_NAME1 column is missing.
                Cursor sCursor = (Cursor) listView.getItemAtPosition(position);
                selectedStudentId = sCursor.getString(sCursor.getColumnIndexOrThrow("_id"));
                selectedStudentName = sCursor.getString(sCursor.getColumnIndexOrThrow("k_s_AR_NAME1"));

                AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
                builder.setItems(getResources().getStringArray(R.array.options), optionsListener);
                builder.create().show();

            }
        });
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is shut.
     */
    @Override public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle( getString(R.string.studentGate) );

        db = new DatabaseManager(Main.this);
        db.open();

        // for menu
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer header is child 0 of the navigation view; all header widgets are looked up
        // inside it.
        View navHeader = navigationView.getHeaderView(0);        // get HeaderView to manipulate it

        /* Set Main Menu Values */
        TextView tv_UnivName = (TextView) navHeader.findViewById(R.id.tv_UnivName);
        TextView tv_UnivShi3ar = (TextView) navHeader.findViewById(R.id.tv_UnivShi3ar);
        ImageView iv_UnivLogo = (ImageView) navHeader.findViewById(R.id.imageView);
        LinearLayout llNavHeader = (LinearLayout) navHeader.findViewById(R.id.llNavHeader);
        ImageView iv_accounts = (ImageView) navHeader.findViewById(R.id.iv_accounts);
        ImageView iv_back = (ImageView) navHeader.findViewById(R.id.iv_back);
        ImageView iv_add_account = (ImageView) navHeader.findViewById(R.id.iv_add_account);
        RelativeLayout rl_appInfo = (RelativeLayout) navHeader.findViewById(R.id.rl_appInfo);
        LinearLayout ll_accounts = (LinearLayout) navHeader.findViewById(R.id.ll_accounts);
        // The header starts on the app-info panel with the accounts panel hidden; the two image
        // buttons below swap them.
        rl_appInfo.setVisibility(View.VISIBLE);
        ll_accounts.setVisibility(View.GONE);

        displayListView(navHeader);
        // Opens the login form on top of this activity to add another account.
        iv_add_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main.this, LoginActivity.class);
                startActivity(i);
            }
        });

        iv_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outgoing panel gets the move-out animation and is hidden, then the incoming
                // one is shown and given move-in.
                Animation a_move_out = AnimationUtils.loadAnimation(Main.this, R.anim.move_out);
                rl_appInfo.startAnimation(a_move_out);
                rl_appInfo.setVisibility(View.GONE);
                ll_accounts.setVisibility(View.VISIBLE);

                Animation a_move_in = AnimationUtils.loadAnimation(Main.this, R.anim.move_in);
                ll_accounts.startAnimation(a_move_in);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation a_move_out = AnimationUtils.loadAnimation(Main.this, R.anim.move_out);
                ll_accounts.startAnimation(a_move_out);
                ll_accounts.setVisibility(View.GONE);
                rl_appInfo.setVisibility(View.VISIBLE);

                Animation a_move_in = AnimationUtils.loadAnimation(Main.this, R.anim.move_in);
                rl_appInfo.startAnimation(a_move_in);
            }
        });


        /* setColors */
        SharedPreferences prefs= getSharedPreferences(getString(R.string.shPref), MODE_PRIVATE);
        int color_basic = prefs.getInt("shP_Color_Basic", Color.CYAN);
        int color_bg = prefs.getInt("shP_Color_BG", Color.WHITE);
        int color_dark = prefs.getInt("shP_Color_Dark", Color.BLACK);

        /* SETTING Default values for the fields */
        String d_UnivName = db.getCompanyName();
        if (TextUtils.isEmpty(d_UnivName))
        {
            d_UnivName = getString(R.string.app_name);
        }

        // Only the first row's k_c_AR_NAME_FOR3 is used; an empty table leaves the empty string,
        // which falls back to the yushe3ar string.
        Cursor mCursor=db.database.query("company_table", new String[]{
                        "k_c_AR_NAME_FOR3"
                }, null, null, null, null, null, null);

        String d_UnivShi3aar = "";
        if (mCursor.moveToFirst())
        {
            d_UnivShi3aar = mCursor.getString(0);
        }
        mCursor.close();
        if (TextUtils.isEmpty(d_UnivShi3aar))
        {
            d_UnivShi3aar = getString(R.string.yushe3ar);
        }

        // The logo is kept as base64 text, possibly with a PNG data-URI prefix that is removed
        // before decoding.
        String encImage = prefs.getString("shPrefIMAGE", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  // تلوين شريط الحالة
        {
            Window window = this.getWindow();
            window.setStatusBarColor(color_basic);
        }
        if (encImage != null && !encImage.equals(""))
        {
            Bitmap bmp;
            try
            {
                encImage = encImage.replace("data:image/png;base64,", "");
                // Base64.decode throws on malformed text, and the catch then shows the launcher
                // icon.
                byte[] decodedString = Base64.decode(encImage, Base64.DEFAULT);
                bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                iv_UnivLogo.setImageBitmap(bmp);
            }
            catch(Exception e)
            {
                // Set Default Mipmap image
                iv_UnivLogo.setImageResource(R.mipmap.ic_launcher);
            }
        }
        else
        {
            iv_UnivLogo.setImageResource(R.mipmap.ic_launcher);
        }

        llNavHeader.setBackgroundColor(color_basic);
        tv_UnivName.setText(d_UnivName);
        tv_UnivShi3ar.setText(d_UnivShi3aar);
        tv_UnivName.setTextColor(color_bg);
        tv_UnivShi3ar.setTextColor(color_bg);
        toolbar.setBackgroundColor(color_basic);
        toolbar.setTitleTextColor(color_bg);


        /* Hide or show the tiems of the menu */
        Menu menu = navigationView.getMenu();
        MenuItem nav_about_univ = menu.findItem(R.id.nav_about_univ);
        String val = db.getAbout();
        String val2 = db.getAboutTitle();
        // The non-short-circuit | evaluates all four checks; an empty value or the literal text
        // "null" in either the content or the title hides the item, otherwise the stored title
        // becomes its label.
        if (TextUtils.isEmpty(val) | TextUtils.isEmpty(val2) | TextUtils.equals(val, "null") | TextUtils.equals(val2, "null")) {
            nav_about_univ.setVisible(false);
        }
        else
        {
            nav_about_univ.setTitle(val2);
        }

        MenuItem nav_stud_manual = menu.findItem(R.id.nav_stud_manual);
        val = db.getStudManual();
        val2 = db.getStudManualTitle();
        if (TextUtils.isEmpty(val) | TextUtils.isEmpty(val2) | TextUtils.equals(val, "null") | TextUtils.equals(val2, "null")) {
            nav_stud_manual.setVisible(false);
        }
        else
        {
            nav_stud_manual.setTitle(val2);
        }

        MenuItem nav_website = menu.findItem(R.id.nav_website);
        val = db.getLink1();
        val2 = db.getLink1Title();
        if (TextUtils.isEmpty(val) | TextUtils.isEmpty(val2) | TextUtils.equals(val, "null") | TextUtils.equals(val2, "null")) {
            nav_website.setVisible(false);
        }
        else
        {
            nav_website.setTitle(val2);
        }

        // Get the intent that started this activity recive params
        Intent intent = getIntent();
        // Both extras are null when Main is started without them, as in a relaunch not coming from
        // login.
        studentId =intent.getStringExtra("stu_id");
        resource =  intent.getStringExtra("resource");

        // An immediate download is started only after a fresh login; other starts rely on the
        // alarm below.
        if (TextUtils.equals(resource,"login"))
        {
            Intent serviceIntent= new Intent(this, DownloadService.class);
            serviceIntent.putExtra("stu_id", studentId);
            Log.d("LogTag", "start Service ");
            startService(serviceIntent);
        }

        Log.d("LogTag", "Main :  callDownloadService ");
        Intent myIntent = new Intent(getApplicationContext(), DownloadService.class);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with a DownloadService intent; setting an alarm with an equal
        // PendingIntent replaces the earlier one, so each onCreate reschedules rather than adding
        // alarms. 60000 ms repeats every minute, first firing now.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 60000 , pendingIntent);

        Log.d("LogTag", "Main :  callNotificationService ");
        Intent notificationIntent = new Intent(getApplicationContext(), NotifiServices.class);
        AlarmManager notificationalarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // This PendingIntent also uses request code 0, but its intent targets NotifiServices, so
        // it stays separate from the download alarm; 3600000 ms repeats hourly.
        PendingIntent notificationPendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
        notificationalarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(),  3600000, notificationPendingIntent);


        /* Initialize Fragments */
        manualFragment = new StudentGuideFragment();
        universityFragment = new UnivFragment();
        aboutAppFragment = new AboutFragment();
        accountsFragment = new JanersFragment();

        /* Send {SID} to Janers Section App */
        Bundle bundleJanersInfo = new Bundle();
        bundleJanersInfo.putString("sid", studentId);
        accountsFragment.setArguments(bundleJanersInfo);

        // The accounts fragment is the initial screen, matching index 1.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        currentFragmentIndex=1;
        fragmentTransaction.replace(R.id.main_continer, accountsFragment);
        fragmentTransaction.commit();

        // for open or close the sildeMenu
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; syncState sets the icon to the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // A transaction is begun for every pick and committed at the end, so share, website and
        // logout commit one with no replace.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        if (id == R.id.nav_janers)
        {
            currentFragmentIndex=1;
            fragmentTransaction.replace(R.id.main_continer, accountsFragment);
            // Reattaches the accounts fragment's pager adapter.
            accountsFragment.pager.setAdapter(accountsFragment.pagerAdapter);
            JanersFragment.SectionFragment.newInstance(JanersFragment.currentSection);
        }
        else if (id == R.id.nav_stud_manual)
        {
            currentFragmentIndex=2;
            fragmentTransaction.replace(R.id.main_continer, manualFragment);
        }
        else if (id == R.id.nav_about_univ)
        {
            currentFragmentIndex=3;
            fragmentTransaction.replace(R.id.main_continer, universityFragment);
        }
        else if (id == R.id.nav_about_app)
        {
            currentFragmentIndex=4;
            fragmentTransaction.replace(R.id.main_continer, aboutAppFragment);
        }
        else if (id == R.id.nav_share)
        {
            currentFragmentIndex=5;

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.appp)  + "\n" +  getString(R.string.app_name) + "\n" + getString(R.string.webSiteApp));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        else if (id == R.id.nav_website)
        {
            currentFragmentIndex=6;

            String webLink =db.getLink1();
            if (!TextUtils.isEmpty(webLink)) {
                if (!webLink.startsWith("http"))
                {
                    webLink="http://"+webLink;
                }
                Uri uri = Uri.parse(webLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } else if (id == R.id.nav_logout)
        {
            // Clears the same remember-me keys as an unchecked login, then closes this activity.
            SharedPreferences prefs = getSharedPreferences(getString(R.string.shPref),MODE_PRIVATE);
            SharedPreferences.Editor ed =prefs.edit();
            ed.putString("shp_AcN", "");
            ed.putString("shp_Pass", "");
            ed.putBoolean("shp_bChBRemember", false);
            ed.putBoolean("shp_all_time_login", false);
            ed.apply();

            finish();
        }

        fragmentTransaction.commit();
        // Every pick closes the drawer and returns true so the item is shown as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
