/*
 * Brings the app up through AppRun and prints the main screen's activity name, toolbar title, tab
 * titles, the row count of the visible list and the title of each row that has been laid out.
 */
package melretix.smule.singdownloader;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): brings the app up in its host and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainTabActivity main = AppRun.start();
        System.out.println("Activity: " + main.getClass().getSimpleName());
        System.out.println("Toolbar:  " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Tabs:     " + AppRun.tabTitles(main));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleViewProject);
        // The adapter count covers every row, while the loop below reaches only the children that
        // have been laid out, so fewer titles may print than rows.
        System.out.println("Rows of the visible list: " + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.txtTitle)).getText());
        }
    }
}
