/*
 * Tests the per-user performances screen. open builds it from an intent carrying the userName
 * extra, and content gives the root view whose rows AppRun reads and clicks. The first page shows
 * 25 rows, and scrolling to the end appends more until the list stops growing. Depending on the
 * row, a row's imgMore leads to the download dialog checked by download, starts a collab screen,
 * or loads the row's page in the screen's WebView.
 */
package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import model.Sing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import realmUtils.RealmSing;
import utils.FileManagement;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    /** The performances screen of a user, started with the extra the Users tab gives it. */
    static PerformanceActivity open(String user) {
        Site.root();
        // AppRun.start supplies the context for the intent. setup then takes the activity through
        // create, start and resume, and it is idled before it is returned.
        Intent intent = new Intent(AppRun.start(), PerformanceActivity.class).putExtra("userName", user);
        PerformanceActivity activity = Robolectric.buildActivity(PerformanceActivity.class, intent).setup().get();
        AppRun.idle();
        return activity;
    }

    static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Presses Download in the info dialog and checks the song is stored, saved and copied. */
    static Sing download(Activity activity, String title) {
        assertEquals(title, ((TextView) AppRun.dialog().findViewById(R.id.txtTitle)).getText().toString());
        AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // The new song is taken as the last row of the whole table. If nothing was stored, get(-1)
        // throws before the title check.
        List<Sing> sings = RealmSing.getSings(activity);
        Sing sing = sings.get(sings.size() - 1);
        assertEquals(title, sing.getTitle());
        assertTrue(new File(sing.getSongPath()).length() > 0);
        assertTrue(FileManagement.createImageFile(new File(sing.getSongPath()).getName()).exists());
        return sing;
    }

    @Test
    public void pagesOfPerformancesAndDownloadOfOne() {
        PerformanceActivity activity = open("alice");
        View content = content(activity);
        // The first page holds 25 rows.
        assertEquals(25, AppRun.rows(content).size());

        AppRun.clickRow(content, 0, R.id.imgMore);
        Site.playWebView(activity);
        Sing sing = download(activity, "Let It Be");
        assertEquals("alice", sing.getSinger());
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilTheLast() {
        View content = content(open("alice"));
        // One scroll to the end brings the list to 30 rows ending with Clocks; a second scroll
        // must add nothing.
        AppRun.scrollToEnd(content);
        List<String> rows = AppRun.rows(content);
        assertEquals(30, rows.size());
        assertEquals("Clocks", rows.get(29));
        AppRun.scrollToEnd(content);
        assertEquals(30, AppRun.rows(content).size());
    }

    @Test
    public void failedListFetchLeavesTheListAsItWas() {
        // For a user whose list cannot be fetched, the RecyclerView is never given an adapter.
        assertNull(((android.support.v7.widget.RecyclerView) content(open("nobody"))
                .findViewById(R.id.recycleViewProject)).getAdapter());

        View content = content(open("alice"));
        // site.url is pointed at port 1 on the loopback address, where the next page request is
        // expected to fail, and the 25 rows already shown must stay.
        System.setProperty("site.url", "http://127.0.0.1:1/");
        AppRun.scrollToEnd(content);
        assertEquals(25, AppRun.rows(content).size());
    }

    @Test
    public void seedEnsembleOpensCollabsOtherRowsFetchTheirPage() {
        PerformanceActivity activity = open("alice");
        View content = content(activity);
        // Row 3 starts CollabActivity with key a4. Row 5 starts no activity and loads its page in
        // the webview instead.
        AppRun.clickRow(content, 3, R.id.imgMore);
        Intent collab = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollabActivity.class.getName(), collab.getComponent().getClassName());
        assertEquals("a4", collab.getStringExtra("key"));

        AppRun.clickRow(content, 5, R.id.imgMore);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/p/a6"));
    }
}
