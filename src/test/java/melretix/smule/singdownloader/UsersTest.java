/*
 * Exercises the Users tab against pages served by Site. A name typed into the add dialog is looked
 * up through the WebView, and the resulting user is then listed, opened into its performances, and
 * removed. A profile without an image must instead be refused, leaving nothing stored.
 */
package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import fragment.UserFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import realmUtils.RealmUserSing;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    private View addUser(MainTabActivity main, String name) {
        // The server has to run and site.url has to be set before the tab fetches anything.
        Site.root();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        AppRun.idle();
        View users = AppRun.tab(main, UserFragment.class);
        users.findViewById(R.id.btnAdd).performClick();
        AppRun.answer(R.id.edtPath, name, DialogInterface.BUTTON_POSITIVE);
        // Robolectric's WebView loads nothing, so the page's HTML is handed to the bridge here to
        // finish the lookup.
        Site.playWebView(main);
        return users;
    }

    @Test
    public void addedUserIsListedOpensPerformancesAndIsRemoved() {
        MainTabActivity main = AppRun.start();
        View users = addUser(main, "alice");
        assertEquals(Arrays.asList("alice"), AppRun.rows(users));

        AppRun.clickRow(users, 0, R.id.lnlRoot);
        Intent performances = shadowOf(main).getNextStartedActivity();
        assertEquals(PerformanceActivity.class.getName(), performances.getComponent().getClassName());
        // The performances screen is told which user to show through the userName extra.
        assertEquals("alice", performances.getStringExtra("userName"));

        // The id is read before removal, since the stored user is gone afterwards.
        int id = RealmUserSing.getSings(main).get(0).getId();
        AppRun.clickRow(users, 0, R.id.imgRemove);
        assertEquals(Collections.emptyList(), AppRun.rows(users));
        // A user already removed: nothing to delete, and no failure.
        RealmUserSing.deleteUserSingById(main, id);
    }

    @Test
    public void profileWithoutImageIsNotStored() {
        MainTabActivity main = AppRun.start();
        View users = addUser(main, "carol");
        // The profile is refused with the could-not-fetch toast, and neither the store nor the
        // list gains a row.
        assertEquals(main.getString(R.string.msg_canNotFetched), ShadowToast.getTextOfLatestToast());
        assertTrue(RealmUserSing.getSings(main).isEmpty());
        assertEquals(Collections.emptyList(), AppRun.rows(users));
    }
}
