/*
 * Drives the download flow end to end through the Downloaded tab under Robolectric. A link is
 * typed or taken from the clipboard, the fetch dialog is confirmed, Site.playWebView is called,
 * and the info dialog's positive button stores the song. Results are read back from
 * RealmSing.getSings, the list rows, the files under the app's files directory and the latest
 * toast. fetch and fetchAndDownload hold the shared click order. getLink walks the fetch dialog's
 * neutral button into its two-entry link list. Stored rows pile up within a test, so a second
 * download lands after the first.
 */
package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fragment.DownloadedFragment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.Sing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import realmUtils.RealmSing;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Opens the fetch dialog from the Downloaded tab and fetches the given link. */
    private static View fetch(MainTabActivity main, String link) {
        Site.root();
        View downloaded = AppRun.tab(main, DownloadedFragment.class);
        downloaded.findViewById(R.id.btnAdd).performClick();
        // The link is written into edtPath and the dialog confirmed with its positive button; the
        // tab view is returned so callers can read its rows afterwards.
        AppRun.answer(R.id.edtPath, link, DialogInterface.BUTTON_POSITIVE);
        return downloaded;
    }

    /**
     * Returns every stored song, not only the new one, so a second download in the same test is
     * found at index 1.
     */
    private static List<Sing> fetchAndDownload(MainTabActivity main, String link) {
        fetch(main, link);
        // The positive button pressed next belongs to the info dialog seen after playWebView;
        // pressing it and idling is what produces the row read on return.
        Site.playWebView(main);
        AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        return RealmSing.getSings(main);
    }

    @Test
    public void linkFromTheClipboardIsFetchedDownloadedListedAndCopied() {
        MainTabActivity main = AppRun.start();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "http://www.smule.com/p/a1"));
        View downloaded = AppRun.tab(main, DownloadedFragment.class);
        downloaded.findViewById(R.id.btnAdd).performClick();
        // Opening the fetch dialog fills edtPath from the primary clip, so the positive button can
        // be pressed without typing anything.
        assertEquals("http://www.smule.com/p/a1",
                ((EditText) AppRun.dialog().findViewById(R.id.edtPath)).getText().toString());
        AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        Site.root();
        Site.playWebView(main);
        assertEquals("alice", ((TextView) AppRun.dialog().findViewById(R.id.txtSinger)).getText().toString());
        AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();

        // A title with spaces becomes Let_It_Be in the file name and audio gets .m4a. The file
        // sits in SingDownload under the files directory, and a cover image built from the same
        // file name must also exist.
        assertEquals(Arrays.asList("Let It Be"), AppRun.rows(downloaded));
        File song = new File(RealmSing.getSings(main).get(0).getSongPath());
        assertEquals(new File(main.getFilesDir(), "SingDownload"), song.getParentFile());
        assertTrue(song.getName().endsWith("Let_It_Be.m4a"));
        assertTrue(utils.FileManagement.createImageFile(song.getName()).exists());
    }

    @Test
    public void videoIsDetectedAndDownloadsThe240Stream() {
        Sing sing = fetchAndDownload(AppRun.start(), "http://www.smule.com/p/a2").get(0);
        // The song is recognised as video: the stored stream URL ends in video.m3u8 and the saved
        // file takes .mpeg instead of .m4a.
        assertTrue(sing.isVideo());
        assertEquals("Hallelujah", sing.getTitle());
        assertTrue(sing.getUrlSong().endsWith("/a2/video.m3u8"));
        assertTrue(sing.getSongPath().endsWith("Hallelujah.mpeg"));
    }

    @Test
    public void secureLinkAndAnotherPlaylistNameDownload() {
        MainTabActivity main = AppRun.start();
        // The secure form of the link is accepted too; the next download then appears at index 1
        // because getSings returns the whole table.
        assertEquals(1, fetchAndDownload(main, "https://www.smule.com/p/a1").size());
        Sing sing = fetchAndDownload(main, "http://www.smule.com/p/c1").get(1);
        // A playlist named index.m3u8 is downloaded as well, and the saved file must not be empty.
        assertTrue(sing.getUrlSong().endsWith("/c1/index.m3u8"));
        assertTrue(new File(sing.getSongPath()).length() > 0);
    }

    @Test
    public void videoWithout240RetriesThe360Stream() {
        List<Sing> sings = fetchAndDownload(AppRun.start(), "http://www.smule.com/p/a3");
        // Only the row count and a non-empty file are checked, not which stream was used.
        assertEquals(1, sings.size());
        assertTrue(new File(sings.get(0).getSongPath()).length() > 0);
    }

    @Test
    public void failedDownloadStoresNothing() {
        // The empty table is the whole check: no partial row may be left behind.
        assertTrue(fetchAndDownload(AppRun.start(), "http://www.smule.com/p/b2").isEmpty());
    }

    @Test
    public void pageWithoutMediaLinkIsNotFetched() {
        MainTabActivity main = AppRun.start();
        fetch(main, "http://www.smule.com/p/a5");
        Site.playWebView(main);
        // A page that yields no media link ends in the cannot-fetch toast with nothing stored; no
        // info dialog is pressed here.
        assertEquals(main.getString(R.string.msg_canNotFetched), ShadowToast.getTextOfLatestToast());
        assertTrue(RealmSing.getSings(main).isEmpty());
    }

    @Test
    public void emptyAndForeignLinksAreRefused() {
        MainTabActivity main = AppRun.start();
        // An empty link is refused with the enter-link toast. A host other than the expected site
        // gets the invalid-link toast. Each fetch call reopens the dialog, so the two checks do
        // not depend on each other.
        fetch(main, "");
        assertEquals(main.getString(R.string.msg_enterLink), ShadowToast.getTextOfLatestToast());
        fetch(main, "http://example.org/p/a1");
        assertEquals(main.getString(R.string.msg_invalidSmuleLink), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingADownloadedSongRemovesItFromTheList() {
        MainTabActivity main = AppRun.start();
        fetchAndDownload(main, "http://www.smule.com/p/a1");
        View downloaded = AppRun.tab(main, DownloadedFragment.class);
        // The imgMore control of the first row opens a confirmation dialog, whose title is read
        // through the appcompat alertTitle id.
        AppRun.clickRow(downloaded, 0, R.id.imgMore);
        assertEquals(main.getString(R.string.msg_deleteTheSong), ((TextView) AppRun.dialog()
                .findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // Both the visible list and the stored table must be empty after confirming.
        assertEquals(Collections.emptyList(), AppRun.rows(downloaded));
        assertTrue(RealmSing.getSings(main).isEmpty());
    }

    /** Picks an entry of the get-links list of the fetch dialog. */
    private static Intent getLink(MainTabActivity main, int which) {
        // The neutral button of the fetch dialog opens a second dialog that must list exactly two
        // entries.
        AppRun.tab(main, DownloadedFragment.class).findViewById(R.id.btnAdd).performClick();
        AppRun.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRun.idle();
        AlertDialog links = AppRun.dialog();
        assertEquals(2, links.getListView().getAdapter().getCount());
        // performItemClick takes a null view and uses the index as both position and row id. The
        // intent returned is the next activity the screen started, or null when none was.
        links.getListView().performItemClick(null, which, which);
        AppRun.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void getLinksOpensTheSiteTheAppOrItsStorePage() {
        MainTabActivity main = AppRun.start();
        // Entry 0 opens the site's home page. Entry 1, with nothing installed and activity checks
        // off, yields the store-scheme intent unchanged.
        assertEquals("http://www.smule.com", getLink(main, 0).getDataString());

        assertEquals("market://details?id=com.smule.singandroid", getLink(main, 1).getDataString());

        // With checkActivities(true), Robolectric throws when an intent resolves to no activity.
        // Only the browser entry for the web store page resolves, so that page is what entry 1
        // must start.
        shadowOf(main.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.smule.singandroid"));
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getDataString(), getLink(main, 1).getDataString());

        // With checks off again and the app's package installed with a launcher activity, entry 1
        // must start that package's own launcher component instead of a store page.
        shadowOf(main.getApplication()).checkActivities(false);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.smule.singandroid";
        shadowOf(main.getPackageManager()).installPackage(app);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.packageName;
        launcher.activityInfo.name = "Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), launcher);
        assertEquals(app.packageName, getLink(main, 1).getComponent().getPackageName());
    }
}
