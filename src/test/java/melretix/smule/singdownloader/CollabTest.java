/*
 * Drives the collab flow under Robolectric. From a user's performance list it opens the collab
 * screen for one row, then checks that the list pages from 25 to 28 rows on scrolling. It also
 * checks that the first row's more button loads nothing, while the last row's download gives a
 * song credited to bob.
 */
package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollabTest {

    @Test
    public void collabsOfASeedArePagedAndAJoinDownloads() {
        PerformanceActivity performances = PerformanceTest.open("alice");
        AppRun.clickRow(PerformanceTest.content(performances), 3, R.id.imgMore);
        CollabActivity collab = Robolectric.buildActivity(CollabActivity.class,
                shadowOf(performances).getNextStartedActivity()).setup().get();
        AppRun.idle();
        View content = PerformanceTest.content(collab);
        // The first page holds 25 rows; scrolling to the end asks for the next page, bringing the
        // total to 28.
        assertEquals(25, AppRun.rows(content).size());
        AppRun.scrollToEnd(content);
        List<String> rows = AppRun.rows(content);
        assertEquals(28, rows.size());
        assertEquals("Someone Like You", rows.get(0));

        WebView webView = (WebView) collab.findViewById(R.id.webview);
        AppRun.clickRow(content, 0, R.id.imgMore);
        // The first row's more button leaves the web view with no page loaded.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        AppRun.clickRow(content, 27, R.id.imgMore);
        Site.playWebView(collab);
        assertEquals("bob", PerformanceTest.download(collab, "Perfect").getSinger());
    }
}
