package dev.NewTouch.NTYC.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.CompanySyncManager;
import dev.NewTouch.NTYC.DatabaseManager;
import dev.NewTouch.NTYC.FieldGradeAdapter;
import dev.NewTouch.NTYC.Titels;
import dev.NewTouch.NTYC.Utils.ObservableFlag;

/**
 * Hosts a ViewPager with one page per row returned by db.getStudents().
 */
public final class JanersFragment extends Fragment {

    /**
     * Static and replaced on every onCreateView. Section pages use it to learn when a download has
     * finished.
     */
    public static ObservableFlag refreshFlag;
    /**
     * 1-based number of the page built most recently, not necessarily the page on screen.
     */
    public static int currentSection;
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide fragments for each of the sections.
     */
    public SectionPagerAdapter pagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    public ViewPager pager;
    private DatabaseManager db;
    private String studentId;
    private FragmentActivity activity;

    @Override
    public final void onAttach(Activity activity) {
        // onCreateView relies on this cast for getSupportFragmentManager. A host that is not a
        // FragmentActivity throws ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when no arguments or no "sid" value were supplied.
        if (this.getArguments() != null)
            studentId = this.getArguments().getString("sid");
        db = new DatabaseManager(getActivity());
        db.open();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Create the adapter that will return a fragment for each of the sections.
        pagerAdapter = new SectionPagerAdapter(activity.getSupportFragmentManager());
        // A new flag drops any listener that pages had set on the previous one.
        refreshFlag = new ObservableFlag();
        View rootView = inflater.inflate(R.layout.fragment_janers_main, container, false);

        // Set up the ViewPager with the sections adapter.
        this.pager = (ViewPager) rootView.findViewById(R.id.container);


        getActivity().setTitle(getString(R.string.app_name));

        pager.setAdapter(pagerAdapter);
        return rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        db.database.close();
    }

    public static final class SectionFragment extends android.support.v4.app.Fragment {
        GridView gridView;
        TextView userNameView;
        ProgressBar progressBar;
        Cursor sectionCursor;
        CompanySyncManager downloader;
        private DatabaseManager db;
        private SwipeRefreshLayout refreshLayout;
        private String sectionId;

        /**
         * sectionNumber is 1-based: page 1 shows the first student row.
         */
        public static SectionFragment newInstance(int sectionNumber) {
            SectionFragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            db = new DatabaseManager(getActivity());
            db.open();
            sectionCursor = db.getStudents();
            sectionCursor.moveToFirst();

            View rootView = inflater.inflate(R.layout.fragment_janers, container, false);

            gridView = (GridView) rootView.findViewById(R.id.gv_janers);
            userNameView = (TextView) rootView.findViewById(R.id.tv_UserName);


            // Page n reads student row n - 1. A number past the last row makes the next getString
            // throw.
            sectionCursor.moveToPosition(getArguments().getInt("section_number") - 1);
            sectionId = sectionCursor.getString(sectionCursor.getColumnIndexOrThrow("_id"));
            sectionCursor.close();

            String userName = db.getStudentName(sectionId);
            userNameView.setText(userName);

            SharedPreferences shPref = getActivity().getSharedPreferences(getResources()
                    .getString(R.string.shPref), Context.MODE_PRIVATE);
            int colorBack1 = shPref.getInt("shP_Color_BG", Color.WHITE);
            RelativeLayout rlJaners = (RelativeLayout) rootView.findViewById(R.id.rlJaners);
            rlJaners.setBackgroundColor(colorBack1);

            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarDownload);
            // Lookup the swipe container view
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
            // Setup refresh listener which triggers new data loading
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // The listener is set before the download starts, so completion stops the
                    // spinner and refills the grid for this page's student.
                    refreshFlag.listener = new ObservableFlag.Listener() {
                        @Override
                        public final void onChanged() {
                            refreshLayout.setRefreshing(false);
                            displayListView(sectionId);
                        }
                    };
                    downloader = new CompanySyncManager(getActivity());
                    downloader.syncTypes();
                }
            });

            return rootView;
        }

        /**
         * Fills the grid view.
         */
        public final void displayListView(String fk_studentId) {
            // Grid rows come from the field table; the student id is passed separately to the
            // adapter.
            Cursor fieldsCursor = db.getFields();
            fieldsCursor.moveToFirst();

            FieldGradeAdapter fieldAdapter = new FieldGradeAdapter(getActivity(), fieldsCursor, fk_studentId);
            if (gridView.getAdapter() != null) ((FieldGradeAdapter) gridView.getAdapter()).getCursor().close();
            gridView.setAdapter(fieldAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The clicked row supplies the field id and name, and this page's student id
                    // goes along as "sid".
                    Cursor cursor = (Cursor) gridView.getItemAtPosition(position);
                    String typeText = cursor.getString(cursor.getColumnIndexOrThrow("k_f_AR_NAME1"));
                    String fId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    Intent myIntent = new Intent(getActivity(), Titels.class);
                    myIntent.putExtra("fid", fId);
                    myIntent.putExtra("fname", typeText);
                    myIntent.putExtra("sid", sectionId);
                    // Starting Titels needs a host, so a fragment that is not attached throws
                    // here.
                    startActivity(myIntent);
                }
            });
        }


        @Override

        public final void onResume() {
            // Refills the grid each time this runs. Failures are only logged.
            super.onResume();
            try {
                displayListView(sectionId);
            } catch (Exception e) {
                Log.d("LogTag", "Exception  FragmentJaner onResume displayListView " + e.getMessage());
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.*/
    public final class SectionPagerAdapter extends FragmentPagerAdapter {
        SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Records the 1-based number of the page being built in currentSection.
         */
        @Override
        public final android.support.v4.app.Fragment getItem(int i) {
            // getItem is called to instantiate the fragment for the given page.
            currentSection = (i + 1);

            return SectionFragment.newInstance(currentSection);
        }

        /**
         * Returns the number of student rows, which is 0 when there are none, or 1 if the query
         * throws.
         */
        @Override
        public final int getCount() {
            int number = 1;
            try {
                Cursor students = db.getStudents();
                students.moveToFirst();
                number = students.getCount();
                students.close();
            } catch (Exception e) {
                return number;
            }
            return number;
        }
    }
}
