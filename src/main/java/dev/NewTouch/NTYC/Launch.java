/*
 * Builds a launch screen whose colours, title, optional cards, icons and image slider come from a
 * local company database and a shared preferences file, with bundled resources used wherever data
 * is missing. onCreate opens DatabaseManager and reads four theme colours from preferences. For
 * each optional card (about, student manual, link 1 and admission), it checks that both title and
 * content are non-empty and not the text "null" before showing the card and loading its icon blob.
 * Up to three slider images are read as blobs; when none are stored, three bundled backgrounds are
 * shown instead. The click listeners read URLs and the database only when tapped, and onDestroy
 * closes the database.
 */
package dev.NewTouch.NTYC;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dev.NewTouch.NTYC.CenterDemo.R;

public class Launch extends AppCompatActivity {
    /**
     * Mirrors whether the slider is auto-flipping. It starts true because onCreate applies
     * setAutoStart(true), and the slider tap handler flips it together with stopFlipping and
     * startFlipping.
     */
    boolean flipping;
    /**
     * Three bundled drawables shown in order when the database holds no slide images. The fallback
     * loop indexes exactly 0 to 2, so this array must keep at least three entries.
     */
    int[] backgroundResIds;
    DatabaseManager companyDb;
    TextView titleUniv, loginText;
    ImageView btnAboutApp, btnAboutUniv, btnLink1, btnAdmission, btnEnterGate, btnStudGuide, btnGotoWeb;
    CardView cardAboutApp, cardAboutUniv, cardLink1, cardStudGuide, cardAdmission, cardInter, cardGotoWeb;
    /**
     * Targets of the link 1 and admission cards. The constructor defaults remain only when the
     * matching database values fail the emptiness and "null" checks in onCreate.
     */
    String admissionUrl, link1Url;
    /**
     * Decoded slide images packed from index 0; only the first slideCount entries are filled.
     */
    Bitmap[] slides;

    /**
     * Record which of the three slide columns held an image blob larger than 10 bytes.
     */
    boolean hasSlide1, hasSlide2, hasSlide3;
    int slideCount;
    ViewFlipper slider;

    public Launch() {
        this.flipping = true;
        this.backgroundResIds = new int[] {
                R.drawable.bg1,
                R.drawable.bg2,
                R.drawable.bg3
        };
        this.admissionUrl = "https://company.example";
        this.link1Url = "https://company.example";
        this.hasSlide1 = false;
        this.hasSlide2 = false;
        this.hasSlide3 = false;
        this.slideCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lanche);

        companyDb = new DatabaseManager(Launch.this);
        // The database must be open before any getter or companyDb.database query below, and it
        // stays open until onDestroy closes it.
        companyDb.open();

        btnAboutApp = (ImageView) findViewById(R.id.btnLAboutApp);
        btnAboutUniv = (ImageView) findViewById(R.id.btnLaboutUniv);
        btnLink1 = (ImageView) findViewById(R.id.btnLink1);
        btnAdmission = (ImageView) findViewById(R.id.btnLAdmission);
        btnEnterGate = (ImageView) findViewById(R.id.btnLEnterGate);
        btnStudGuide = (ImageView) findViewById(R.id.btnLStudGuide);
        btnGotoWeb = (ImageView) findViewById(R.id.btnLgotoWeb);


        cardInter = (CardView) findViewById(R.id.cv_inter);
        cardAboutApp = (CardView) findViewById(R.id.cv_LAboutApp);
        cardAboutUniv = (CardView) findViewById(R.id.cv_LaboutUniv);
        cardLink1 = (CardView) findViewById(R.id.cv_Link1);
        cardAdmission = (CardView) findViewById(R.id.cv_LAdmission);

        cardStudGuide = (CardView) findViewById(R.id.cv_LstudGuide);
        cardGotoWeb = (CardView) findViewById(R.id.cv_gotoWeb);

        titleUniv = (TextView) findViewById(R.id.tvTitleUniv);
        loginText = (TextView) findViewById(R.id.tv_login);


        // Each colour is read with a resource default and written straight back. After the first
        // run, all four keys are therefore present in the preferences file, holding either stored
        // or default values.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.shPref), MODE_PRIVATE);
        int color_main = preferences.getInt("shP_Color_Basic", getResources().getColor(R.color.colorPrimary));
        int color_bg = preferences.getInt("shP_Color_BG", getResources().getColor(R.color.color_appBackGr));
        int color_dark = preferences.getInt("shP_Color_Dark", getResources().getColor(R.color.colorJanerTitle));
        int color_card = preferences.getInt("shP_Color_Card", getResources().getColor(R.color.colorCardView_Janer));
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("shP_Color_Basic", color_main);
        editor.putInt("shP_Color_BG", color_bg);
        editor.putInt("shP_Color_Dark", color_dark);
        editor.putInt("shP_Color_Card", color_card);
        editor.apply();

        String univApplicationName = companyDb.getCompanyName();
        // An empty or null company name falls back to the app name string.
        String universityName = TextUtils.isEmpty(univApplicationName) ? getString(R.string.app_name) : univApplicationName;
        titleUniv.setTextColor(color_dark);
        titleUniv.setText(universityName);
        cardInter.setCardBackgroundColor(color_main);

        cardAboutApp.setCardBackgroundColor(color_main);
        cardAboutUniv.setCardBackgroundColor(color_main);
        cardLink1.setCardBackgroundColor(color_main);
        cardAdmission.setCardBackgroundColor(color_main);
        cardStudGuide.setCardBackgroundColor(color_main);
        // Only the website card takes the background colour; every other card takes the main
        // colour.
        cardGotoWeb.setCardBackgroundColor(color_bg);



        TextView tv_AboutUniv = (TextView) findViewById(R.id.tv_AboutUniv);
        String aboutUniv;
        String aboutUnivTitle = companyDb.getAboutTitle();
        aboutUniv = companyDb.getAbout();
        // The card is shown only when both text and title are non-empty and neither equals the
        // literal string "null", so a stored "null" counts as missing.
        if (!TextUtils.isEmpty(aboutUniv) && !TextUtils.isEmpty(aboutUnivTitle) && !TextUtils.equals(aboutUniv, "null") && !TextUtils.equals(aboutUnivTitle, "null")){
            cardAboutUniv.setVisibility(View.VISIBLE);
            aboutUnivTitle = TextUtils.isEmpty(aboutUnivTitle) ? getString(R.string.aboutUniv) : aboutUnivTitle;
            tv_AboutUniv.setText(aboutUnivTitle);
            byte[] icon_byte = null;
            // With no selection, this query returns every row, but only the first row's blob is
            // used; an empty table leaves icon_byte null.
            Cursor res = companyDb.database.query("company_table", new String[]{"k_c_aboutimg19"}, null, null, null, null, null, null);
            if (res.moveToFirst()) {
                icon_byte = res.getBlob(0);
            }
            res.close();
            // Blobs under 20 bytes count as no icon. The default is set as a background resource,
            // while a stored icon is set as the image bitmap, so the two paths draw on different
            // layers of the ImageView.
            if (icon_byte == null || icon_byte.length < 20) {
                btnAboutUniv.setBackgroundResource(R.drawable.ic_location);
            } else {
                Bitmap img = BitmapFactory.decodeByteArray(icon_byte, 0, icon_byte.length);
                btnAboutUniv.setImageBitmap(img);
            }
        } else {
            cardAboutUniv.setVisibility(View.GONE);
        }

        TextView tv_StudentManual = (TextView) findViewById(R.id.tv_StudManu);
        String StudentManual;
        String StudentManualTitle = companyDb.getStudManualTitle();
        StudentManual = companyDb.getStudManual();
        // Same rule as the about card with the test inverted: any empty or "null" value hides the
        // student manual card.
        if (TextUtils.isEmpty(StudentManual) || TextUtils.isEmpty(StudentManualTitle) || TextUtils.equals(StudentManual, "null") || TextUtils.equals(StudentManualTitle, "null")) {
            cardStudGuide.setVisibility(View.GONE);
        } else {
            cardStudGuide.setVisibility(View.VISIBLE);
            StudentManualTitle = TextUtils.isEmpty(StudentManualTitle) ? getString(R.string.studentManual) : StudentManualTitle;
            tv_StudentManual.setText(StudentManualTitle);
            byte[] icon_byte = null;
            Cursor res = companyDb.database.query("company_table", new String[]{"k_c_studmanuimg20"}, null, null, null, null, null, null);
            if (res.moveToFirst()) {
                icon_byte = res.getBlob(0);
            }
            res.close();
            // Same 20-byte threshold as the other icons; below it, the receipt drawable is used.
            if (icon_byte == null || icon_byte.length < 20) {
                btnStudGuide.setBackgroundResource(R.drawable.ic_receipt);
            } else {
                Bitmap img = BitmapFactory.decodeByteArray(icon_byte, 0, icon_byte.length);
                btnStudGuide.setImageBitmap(img);
            }
        }


        // Link 1: title, url and icon
        TextView tv_Link1 = (TextView) findViewById(R.id.tv_Link1);
        String Link1;
        String Link1Title = companyDb.getLink1Title();
        Link1 = companyDb.getLink1();
        if (!TextUtils.isEmpty(Link1) && !TextUtils.isEmpty(Link1Title) && !TextUtils.equals(Link1, "null") && !TextUtils.equals(Link1Title, "null")) {
            cardLink1.setVisibility(View.VISIBLE);
            // Saved for link1ClickListener, which reads this field at tap time.
            this.link1Url = Link1;
            tv_Link1.setText(Link1Title);
            byte[] icon_byte = null;
            Cursor res = companyDb.database.query("company_table", new String[]{"k_c_link1img23"}, null, null, null, null, null, null);
            if (res.moveToFirst()) {
                icon_byte = res.getBlob(0);
            }
            res.close();
            if (icon_byte == null || icon_byte.length < 20) {
                btnLink1.setBackgroundResource(R.drawable.ic_link1);
            } else {
                Bitmap img = BitmapFactory.decodeByteArray(icon_byte, 0, icon_byte.length);
                btnLink1.setImageBitmap(img);
            }
        } else {
            cardLink1.setVisibility(View.GONE);
        }


        // Admission (link 2): title, url and icon
        TextView tv_Admission = (TextView) findViewById(R.id.tv_Admission);
        String admissionLAURL = "";
        String admissionLATitle = "";
        // The admission title and URL are read straight from company_table with two separate
        // queries, each taking the first row's value. If the table is empty, both stay as empty
        // strings and the card is hidden.
        Cursor titleCursor = companyDb.database.query("company_table", new String[]{"k_c_link2title25"}, null, null, null, null, null, null);
        if (titleCursor.moveToFirst()) {
            admissionLATitle = titleCursor.getString(0);
        }
        titleCursor.close();
        Cursor urlCursor = companyDb.database.query("company_table", new String[]{"k_c_link224"}, null, null, null, null, null, null);
        if (urlCursor.moveToFirst()) {
            admissionLAURL = urlCursor.getString(0);
        }
        urlCursor.close();

        if (!TextUtils.isEmpty(admissionLAURL) && !TextUtils.isEmpty(admissionLATitle) && !TextUtils.equals(admissionLAURL, "null") && !TextUtils.equals(admissionLATitle, "null")) {
            cardAdmission.setVisibility(View.VISIBLE);
            // Replaces the constructor default, so admissionClickListener opens the stored
            // address.
            this.admissionUrl = admissionLAURL;
            tv_Admission.setText(admissionLATitle);
            byte[] icon_byte = null;
            Cursor res = companyDb.database.query("company_table", new String[]{"k_c_link2img26"}, null, null, null, null, null, null);
            if (res.moveToFirst()) {
                icon_byte = res.getBlob(0);
            }
            res.close();
            if (icon_byte == null || icon_byte.length < 20) {
                btnAdmission.setBackgroundResource(R.drawable.ic_web);
            } else {
                Bitmap img = BitmapFactory.decodeByteArray(icon_byte, 0, icon_byte.length);
                btnAdmission.setImageBitmap(img);
            }
        } else {
            cardAdmission.setVisibility(View.GONE);
        }

        // slider images
        slideCount = 0;
        // Sized for the three slide columns; slideCount doubles as the next free index.
        slides = new Bitmap[3];

        Cursor slide1Cursor = companyDb.database.query("company_table", new String[]{"k_c_slider114"}, null, null, null, null, null, null);
        byte[] slide1 = null;
        if (slide1Cursor.moveToFirst()) {
            slide1 = slide1Cursor.getBlob(0);
        }
        slide1Cursor.close();
        // A blob must exceed 10 bytes to count as a slide. Because slides are packed, if only
        // slides 2 and 3 are stored, they land in slides[0] and slides[1] and slideCount ends at
        // 2.
        if (slide1 != null && slide1.length > 10) {
            slides[slideCount] = BitmapFactory.decodeByteArray(slide1, 0, slide1.length);
            slideCount++;
            this.hasSlide1 = true;

        }
        Cursor slide2Cursor = companyDb.database.query("company_table", new String[]{"k_c_slider215"}, null, null, null, null, null, null);
        byte[] slide2 = null;
        if (slide2Cursor.moveToFirst()) {
            slide2 = slide2Cursor.getBlob(0);
        }
        slide2Cursor.close();
        if (slide2 != null && slide2.length > 10) {
            slides[slideCount] = BitmapFactory.decodeByteArray(slide2, 0, slide2.length);
            slideCount++;
            this.hasSlide2 = true;

        }
        Cursor slide3Cursor = companyDb.database.query("company_table", new String[]{"k_c_slider316"}, null, null, null, null, null, null);
        byte[] slide3 = null;
        if (slide3Cursor.moveToFirst()) {
            slide3 = slide3Cursor.getBlob(0);
        }
        slide3Cursor.close();

        if (slide3 != null && slide3.length > 10) {
            slides[slideCount] = BitmapFactory.decodeByteArray(slide3, 0, slide3.length);
            slideCount++;
            this.hasSlide3 = true;
        }

        // Each added view becomes one page of the flipper in insertion order. Auto start with a
        // 4000 ms interval changes the page every four seconds, sliding in from the left and out
        // to the right.
        slider = (ViewFlipper ) findViewById(R.id.v_flipper);
        ImageView slideView = null;
        if (slideCount > 0) {
            for(int i = 0; i < slideCount; i++) {
                slideView = new ImageView(this);
                slideView.setImageBitmap(slides[i]);
                slideView.setScaleType(ImageView.ScaleType.FIT_XY);
                slider.addView(slideView);
                slider.setFlipInterval(4000);
                slider.setAutoStart(true);
                slider.setInAnimation(this, android.R.anim.slide_in_left);
                slider.setOutAnimation(this, android.R.anim.slide_out_right);
            }

        } else {
            // no stored slides: fall back to the bundled backgrounds
            for(int i = 0; i < 3; i++) {
                // Uses bundled drawables by resource id, so this branch does not depend on any
                // database content.
                int resId = backgroundResIds[i];
                slideView = new ImageView(this);
                slideView.setImageResource(resId);
                slideView.setScaleType(ImageView.ScaleType.FIT_XY);
                slider.addView(slideView);
                slider.setFlipInterval(4000);
                slider.setAutoStart(true);
                slider.setInAnimation(this, android.R.anim.slide_in_left);
                slider.setOutAnimation(this, android.R.anim.slide_out_right);
            }

        }
        // The tap-to-pause handler is attached only when a link 1 value is stored. Otherwise,
        // tapping the slider has no effect and it keeps flipping.
        String link_one = companyDb.getLink1();
        if (!TextUtils.isEmpty(link_one) && !TextUtils.equals(link_one, "null")) {
            // tapping the slider pauses or resumes flipping
            slider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flipping) {
                        slider.stopFlipping();
                        flipping = false;
                    } else {
                        flipping = true;
                        slider.startFlipping();
                    }
                }
            });
        }


        LinearLayout llB1 = (LinearLayout) findViewById(R.id.llB1);
        LinearLayout llB2 = (LinearLayout) findViewById(R.id.llB2);
        llB1.setBackgroundColor(color_main);
        llB2.setBackgroundColor(color_bg);

        // Same preferences file as above, read again for the stored header image string.
        SharedPreferences pref = getSharedPreferences(getString(R.string.shPref), MODE_PRIVATE);
        String strMainImage = pref.getString("shPrefIMAGE", "");
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(color_main);

        // A stored image string is decoded and shown. An empty one shows the round launcher icon,
        // which differs from the logo used when decoding fails.
        if (strMainImage != null && !strMainImage.equals("")) {
            // The data-URI prefix is removed so that only the Base64 payload is decoded into image
            // bytes.
            try {
                // Malformed Base64 throws IllegalArgumentException, which lands in the catch and
                // shows the logo instead.
                byte[] bytarray = Base64.decode(strMainImage.replace("data:image/png;base64,", ""), Base64.DEFAULT);
                btnGotoWeb.setImageBitmap(BitmapFactory.decodeByteArray(bytarray, 0, bytarray.length));
            } catch (Exception ex) {
                btnGotoWeb.setImageResource(R.drawable.logo);

            }


        } else {
            btnGotoWeb.setImageResource(R.mipmap.ic_launcher_round);
        }


            // Each card gets a separate animation resource, and all of them start immediately in
            // onCreate.
            Animation animation,  animation1,  animation2,  animation3, animation4, animation5;
            animation = AnimationUtils.loadAnimation(this, R.anim.move_in);   // Inter-University
            cardInter.startAnimation(animation);

            animation1 = AnimationUtils.loadAnimation(this, R.anim.move_in1);   // About Univ.
            cardAboutUniv.startAnimation(animation1);

            animation2 = AnimationUtils.loadAnimation(this, R.anim.move_in2);   // Student Manual
            cardStudGuide.startAnimation(animation2);

            animation3 = AnimationUtils.loadAnimation(this, R.anim.move_in3);   // Link1
            cardLink1.startAnimation(animation3);

            animation4 = AnimationUtils.loadAnimation(this, R.anim.move_in4);   // Admission
            cardAdmission.startAnimation(animation4);

            animation5 = AnimationUtils.loadAnimation(this, R.anim.move_in5);   // About App
            cardAboutApp.startAnimation(animation5);



        // Each card and its icon share one listener, so tapping either starts the same action.
        cardInter.setOnClickListener(startClickListener);
        btnEnterGate.setOnClickListener(startClickListener);
        cardAboutApp.setOnClickListener(aboutAppClickListener);
        btnAboutApp.setOnClickListener(aboutAppClickListener);
        cardAboutUniv.setOnClickListener(aboutUnivClickListener);
        btnAboutUniv.setOnClickListener(aboutUnivClickListener);
        cardStudGuide.setOnClickListener(studentManualClickListener);
        btnStudGuide.setOnClickListener(studentManualClickListener);
        cardLink1.setOnClickListener(link1ClickListener);
        btnLink1.setOnClickListener(link1ClickListener);
        cardAdmission.setOnClickListener(admissionClickListener);
        btnAdmission.setOnClickListener(admissionClickListener);


        btnGotoWeb.setOnClickListener(websiteClickListener);
        cardGotoWeb.setOnClickListener(websiteClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate; listeners that query companyDb must not run
        // after this.
        companyDb.database.close();
    }

    /**
     * Listener fields are created with the activity instance, before onCreate. They read
     * companyDb, link1Url and admissionUrl only when tapped, so they see the values onCreate
     * assigned. This one opens the fixed website string resource, not a database value.
     */
    View.OnClickListener websiteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getString(R.string.webSiteMain)));
            // makeSceneTransitionAnimation exists only from API 21, so older devices start the
            // activity without transition options; the other listeners repeat this pattern.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(i, ActivityOptions.makeSceneTransitionAnimation(Launch.this).toBundle());
            } else {
                startActivity(i);
            }

        }
    };
    View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the row count matters. The user goes straight to Main when the persistent-login
            // preference is on and at least one student row exists. Otherwise LoginActivity opens,
            // including when students are stored but the preference is false.
            Cursor cr = companyDb.getStudents();
            cr.moveToFirst();
            Intent i;
            SharedPreferences preferences = getSharedPreferences(getString(R.string.shPref), MODE_PRIVATE);
            boolean allTimeLogin = preferences.getBoolean("shp_all_time_login", false);
            if (allTimeLogin && cr.getCount() > 0)
                i = new Intent(Launch.this, Main.class);
            else
                i = new Intent(Launch.this, LoginActivity.class);
            cr.close();

            startActivity(i);
        }
    };
    View.OnClickListener aboutAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The three Container launches differ only in the tag extra: 1 from the about-app
            // card, 2 from about university and 3 from the student manual.
            Intent i = new Intent(Launch.this, Container.class);
            i.putExtra("tag", 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(i, ActivityOptions.makeSceneTransitionAnimation(Launch.this).toBundle());
            } else {
                startActivity(i);
            }
        }
    };
    View.OnClickListener aboutUnivClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When hasCompany() is false, the tap does nothing.
            if (companyDb.hasCompany()) {
                Intent i = new Intent(Launch.this, Container.class);
                i.putExtra("tag", 2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(i, ActivityOptions.makeSceneTransitionAnimation(Launch.this).toBundle());
                } else {
                    startActivity(i);
                }
            }

        }
    };
    View.OnClickListener studentManualClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Like the about-university handler, this does nothing unless the database reports a
            // company.
            if (companyDb.hasCompany()) {
                Intent i = new Intent(Launch.this, Container.class);
                i.putExtra("tag", 3);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(i, ActivityOptions.makeSceneTransitionAnimation(Launch.this).toBundle());
                } else {
                    startActivity(i);
                }
            }
        }
    };
    View.OnClickListener link1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = link1Url;
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            i.setData(Uri.parse(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(i, ActivityOptions.makeSceneTransitionAnimation(Launch.this).toBundle());
            } else {
                startActivity(i);
            }

        }
    };
    View.OnClickListener admissionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Same prefix rule as link 1, applied to the admission address. The constructor
            // default is used when no valid admission data was stored.
            String url = admissionUrl;
            if (!url.startsWith("http"))
                url = "http://" + url;
            i.setData(Uri.parse(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(i, ActivityOptions.makeSceneTransitionAnimation(Launch.this).toBundle());
            } else {
                startActivity(i);
            }

        }
    };
}
