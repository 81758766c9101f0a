package dev.NewTouch.NTYC.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.DatabaseManager;

/**
 * Shows the student manual HTML from db.getStudManual() in a WebView.
 */
public final class StudentGuideFragment extends Fragment {

    private DatabaseManager db;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened in onCreate, using the host activity's base context, so the database is ready in
        // onCreateView.
        db = new DatabaseManager(this.getActivity().getBaseContext());
        db.open();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_student_g, container, false);

        WebView mWebView = (WebView) rootView.findViewById(R.id.wv_stud_guide);

        String text = db.getStudManual();

        // The text is handed over as it is, in UTF-8, so '#' and '%' are not read as URL escapes.
        mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        db.database.close();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }
}
