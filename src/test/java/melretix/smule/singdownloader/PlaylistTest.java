/*
 * Drives the playlists screen under Robolectric, reached from the main screen's menu. Each test
 * builds its data through the app's own dialogs and screens, then checks rows, toasts and stored
 * Realm data after renames, deletes, song additions and play requests. The helpers chain together:
 * open yields the activity, add and option act on it through dialogs, and details walks from the
 * first playlist row into its details screen and through the song picker back again. The last test
 * writes the shared store at schema version 1 before the app first opens it.
 */
package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Arrays;
import java.util.Collections;

import model.Sing;
import model.UserSing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import realmUtils.RealmPlaylist;
import realmUtils.RealmPlaylistDetail;
import realmUtils.RealmSing;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /**
     * Rows are looked up under the activity's content root, so dialogs and the toolbar are not
     * searched.
     */
    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The playlists screen, opened from the main screen's menu. */
    private static PlaylistActivity open() {
        MainTabActivity main = AppRun.start();
        // Robolectric only records the intent that the menu click starts, so the next line has to
        // build and set up the playlists activity from that intent itself.
        shadowOf(main).clickMenuItem(R.id.btnPlaylist);
        return Robolectric.buildActivity(PlaylistActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void add(PlaylistActivity playlists, String name) {
        playlists.findViewById(R.id.btnAdd).performClick();
        AppRun.answer(R.id.edtPlaylistName, name, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an option of a playlist row's more button: 0 play, 1 rename, 2 delete. */
    private static void option(PlaylistActivity playlists, int position, int which) {
        // Option indexes follow the dialog's list order as given in the comment above: 0 play, 1
        // rename, 2 delete.
        AppRun.clickRow(content(playlists), position, R.id.imgMore);
        AlertDialog options = AppRun.dialog();
        options.getListView().performItemClick(null, which, which);
        AppRun.idle();
    }

    @Test
    public void playlistsAreCreatedRenamedAndDeleted() {
        PlaylistActivity playlists = open();
        // An empty name must be refused with the enter-name toast, and nothing may be stored.
        add(playlists, "");
        assertEquals(playlists.getString(R.string.msg_enterName), ShadowToast.getTextOfLatestToast());
        assertTrue(RealmPlaylist.getPlaylist(playlists).isEmpty());

        add(playlists, "road trip");
        assertEquals(Arrays.asList("road trip"), AppRun.rows(content(playlists)));
        // The row's round icon shows the name's first letter in upper case, so "road trip" gives
        // "R".
        assertEquals("R", ((TextDrawable) ((ImageView) AppRun.row(content(playlists), 0)
                .findViewById(R.id.image_view)).getDrawable()).getText());

        option(playlists, 0, 1);
        // The rename dialog opens with the playlist's current name already filled in.
        assertEquals("road trip", ((EditText) AppRun.dialog().findViewById(R.id.edtName)).getText().toString());
        // A name of only spaces is refused like an empty one, and the row keeps its old name until
        // the next rename.
        AppRun.answer(R.id.edtName, "   ", DialogInterface.BUTTON_POSITIVE);
        assertEquals(playlists.getString(R.string.msg_enterName), ShadowToast.getTextOfLatestToast());
        option(playlists, 0, 1);
        AppRun.answer(R.id.edtName, "Evening", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Evening"), AppRun.rows(content(playlists)));

        // Option 2 removes the playlist, leaving no rows.
        option(playlists, 0, 2);
        assertEquals(Collections.emptyList(), AppRun.rows(content(playlists)));
    }

    /** A playlist holding the given song, filed through its details screen and the song picker. */
    private static ActivityController<PlaylistDetailsActivity> details(PlaylistActivity playlists, int songPosition) {
        // Clicking the row's root opens the playlist's details screen; its intent is taken from
        // the recorded starts.
        AppRun.clickRow(content(playlists), 0, R.id.lnlRoot);
        ActivityController<PlaylistDetailsActivity> details = Robolectric.buildActivity(PlaylistDetailsActivity.class,
                shadowOf(playlists).getNextStartedActivity()).setup();
        details.get().findViewById(R.id.btnAdd).performClick();
        SingActivity picker = Robolectric.buildActivity(SingActivity.class,
                shadowOf(details.get()).getNextStartedActivity()).setup().get();
        // Picking a song row must file the song and close the picker at once.
        AppRun.clickRow(content(picker), songPosition, R.id.lnlRoot);
        assertTrue(picker.isFinishing());
        // Robolectric does not bring the details screen back when the picker finishes, so it is
        // paused and resumed here as a return would do.
        details.pause().resume();
        return details;
    }

    @Test
    public void songsAreAddedToAPlaylistAndRemovedFromIt() {
        // Songs are stored in this order, so song position 1 in the picker is "Beta".
        Player.store("Alpha", false);
        Player.store("Beta", false);
        PlaylistActivity playlists = open();
        add(playlists, "Evening");
        PlaylistDetailsActivity details = details(playlists, 1).get();
        assertEquals(Arrays.asList("Beta"), AppRun.rows(content(details)));

        AppRun.clickRow(content(details), 0, R.id.imgMore);
        // The positive button confirms removing the song from the playlist.
        AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(Collections.emptyList(), AppRun.rows(content(details)));
        // Removing a song from a playlist keeps it among the stored songs: both are still there.
        assertEquals(2, RealmSing.getSings(details).size());
    }

    @Test
    public void playStartsOnTheFirstSongAndDeletingThePlaylistDeletesItsEntries() {
        Player.store("Alpha", false);
        Player.store("Beta", false);
        PlaylistActivity playlists = open();
        add(playlists, "Evening");
        details(playlists, 1);
        // The host is created before the play option is chosen, so it can pick up the event that
        // play sends.
        Player host = new Player();
        option(playlists, 0, 0);
        host.run();
        // A default of false makes a missing extra fail the check.
        assertTrue(host.lastEvent().getBooleanExtra("isPlay", false));
        // The playlist's only song, "Beta", is expected to arrive with id 1.
        assertEquals(1, host.lastEvent().getIntExtra("singId", -1));

        option(playlists, 0, 2);
        // Deleting the playlist must also delete its song entries.
        assertTrue(RealmPlaylistDetail.getPlayListDetail(playlists).isEmpty());
    }

    @Test
    public void anEmptyPlaylistPlaysNothing() {
        Player.store("Alpha", false);
        PlaylistActivity playlists = open();
        add(playlists, "Empty");
        Player host = new Player();
        option(playlists, 0, 0);
        host.run();
        // A default of true makes a missing extra fail, so only an explicit false passes.
        assertFalse(host.lastEvent().getBooleanExtra("isPlay", true));
    }

    @Test
    public void playlistsWorkOnADatabaseWrittenAtSchemaVersionOne() {
        // Songs and users, as the app stored them before playlists came.
        Application app = RuntimeEnvironment.getApplication();
        // The builder names the same file in the app's data folder that the app's own
        // configuration uses, so the app later opens this version-1 store rather than a new one.
        Realm v1 = Realm.getInstance(new RealmConfiguration.Builder(app).schemaVersion(1).build());
        v1.beginTransaction();
        v1.copyToRealm(new Sing("Alpha", "alice", "", "", "", "", false));
        v1.commitTransaction();
        // Querying UserSing registers its class in the version-1 store, so the store holds users
        // as well as songs before any migration.
        v1.where(UserSing.class).findAll();

        PlaylistActivity playlists = open();
        add(playlists, "Evening");
        assertEquals(Arrays.asList("Evening"), AppRun.rows(content(playlists)));
        // Song position 0 is "Alpha", the song written at version 1.
        assertEquals(Arrays.asList("Alpha"), AppRun.rows(content(details(playlists, 0).get())));
    }
}
