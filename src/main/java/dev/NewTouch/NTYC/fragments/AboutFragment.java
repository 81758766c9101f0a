package dev.NewTouch.NTYC.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.DatabaseManager;
import dev.NewTouch.NTYC.Works;

/**
 * Shows the about text stored in table_app, colored with the theme values saved in shared
 * preferences.
 */
public final class AboutFragment extends Fragment {

    DatabaseManager db;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about_app, container, false);

        // The database is opened again every time the view is created.
        db = new DatabaseManager(this.getActivity().getBaseContext());
        db.open();

        TextView know_more = rootView.findViewById(R.id.tv_know_more);
        know_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getActivity(), Works.class);
                startActivity(intent);
            }
        });

        // Colors saved in preferences; when unset they default to cyan, white, black and yellow.
        SharedPreferences shPref = this.getActivity().getSharedPreferences(this.getString(R.string.shPref), Context.MODE_PRIVATE);
        int colorBasic = shPref.getInt("shP_Color_Basic", Color.CYAN);
        int colorBack1 = shPref.getInt("shP_Color_BG", Color.WHITE);
        int colorDark = shPref.getInt("shP_Color_Dark", Color.BLACK);
        int colorCard = shPref.getInt("shP_Color_Card", Color.YELLOW);

        LinearLayout llAbout = (LinearLayout) rootView.findViewById(R.id.llAbout);
        CardView cvAboutTitle = (CardView) rootView.findViewById(R.id.cvAboutTitle);
        CardView cvAbout1 = (CardView) rootView.findViewById(R.id.cvAbout1);
        CardView cvAbout2 = (CardView) rootView.findViewById(R.id.cvAbout2);
        TextView tvAboutTitle2 = (TextView) rootView.findViewById(R.id.tvAboutTitle2);
        TextView tvAboutTitle0 = (TextView) rootView.findViewById(R.id.tvAboutTitle0);
        TextView tvAbout = (TextView) rootView.findViewById(R.id.tv_about);

        cvAboutTitle.setCardBackgroundColor(colorBasic);
        cvAbout1.setCardBackgroundColor(colorCard);
        cvAbout2.setCardBackgroundColor(colorCard);
        llAbout.setBackgroundColor(colorBack1);
        // The title texts swap colors with the page: page background as text color, basic color
        // behind it.
        tvAboutTitle2.setTextColor(colorBack1);
        tvAboutTitle0.setTextColor(colorBack1);
        tvAboutTitle2.setBackgroundColor(colorBasic);
        tvAboutTitle0.setBackgroundColor(colorBasic);


        String text = "", tableName = "table_app", field = "k_app_ar_about3";
        // Only the first row's k_app_ar_about3 is used. With no rows the text stays empty.
        Cursor cursor = db.database.query(tableName, new String[]{field}, null, null, null, null, null);
        if (cursor.moveToFirst()) text = cursor.getString(0);
        cursor.close();
        db.database.close();

        // An empty or null value keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(text))
            tvAbout.setText(text);


        this.getActivity().setTitle(getString(R.string.about_the_app));

        return rootView;

    }
}
