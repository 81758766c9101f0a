package dev.NewTouch.NTYC.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.DatabaseManager;

/**
 * Shows the HTML from db.getAbout() in a WebView.
 */
public final class UnivFragment extends Fragment {

    private DatabaseManager db;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DatabaseManager(this.getActivity().getBaseContext());
        // The database is opened in onCreate so it is ready before onCreateView runs.
        db.open();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_univ, container, false);
        WebView mWebView = (WebView) rootView.findViewById(R.id.wv_about_univ);

        String text = db.getAbout();
        // The text is handed over as it is, in UTF-8, so '#' and '%' are not read as URL escapes.
        mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);


        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        db.database.close();
    }
}
