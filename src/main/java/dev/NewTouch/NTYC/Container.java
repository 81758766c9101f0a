/*
 * Host screen that shows one fragment chosen by the integer "tag" extra: 1 for about, 2 for the
 * universals fragment, 3 for the student guide, while 0 or a missing extra finishes the activity.
 * It also tints the status bar with the saved basic color.
 */
package dev.NewTouch.NTYC;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.fragments.AboutFragment;
import dev.NewTouch.NTYC.fragments.StudentGuideFragment;
import dev.NewTouch.NTYC.fragments.UnivFragment;

public class Container extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);

        int tag = getIntent().getIntExtra("tag", 0);
        UnivFragment universals = new UnivFragment();
        AboutFragment about = new AboutFragment();
        StudentGuideFragment guide = new StudentGuideFragment();
        // Falls back to rgb(90,100,150) when no basic color has been saved.
        int statusBarColor = getSharedPreferences(getString(R.string.shPref), MODE_PRIVATE).getInt("shP_Color_Basic",Color.rgb(90,100,150));

        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep their
        // default bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(statusBarColor);
        }

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Any tag other than 0 to 3 matches no case and leaves the container empty while the
        // activity stays open.
        switch (tag) {
            case 0:
                finish();
                break;
            case 1:
                fragmentTransaction.replace(R.id.fl_fragcontainer, about);
                break;
            case 2:
                fragmentTransaction.replace(R.id.fl_fragcontainer, universals);
                break;
            case 3:
                fragmentTransaction.replace(R.id.fl_fragcontainer, guide);
                break;
        }

        // Committed even for tag 0, when the transaction holds no operations.
        fragmentTransaction.commit();

    }
}
