/*
 * Checks the help pages and the rate action under Robolectric. The help test follows the intent
 * the main screen starts into IntroActivity, pages through it and presses its button. The rate
 * helper opens the heart menu, confirms its dialog and returns whatever activity was started next.
 */
package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndRateTest {

    @Test
    public void helpHasThreePagesAndItsButtonOpensTheMainScreen() {
        MainTabActivity main = AppRun.start();
        shadowOf(main).clickMenuItem(R.id.btnQuestion);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        TextView button = (TextView) intro.findViewById(R.id.btnGetStart);
        assertEquals(3, pager.getAdapter().getCount());
        // Indexed by page: the button reads SKIP on the first two pages and GET STARTED on the
        // last. Pages are visited 1, 2, 0, 2 so the text is checked moving both forwards and back.
        String[] texts = {"SKIP", "SKIP", "GET STARTED"};
        for (int page : new int[]{1, 2, 0, 2}) {
            pager.setCurrentItem(page);
            AppRun.idle();
            assertEquals(texts[page], button.getText().toString());
        }

        // Pressing the button records isFirst in the preferences named after the package, starts
        // the main screen and finishes the intro.
        button.performClick();
        assertTrue(intro.getSharedPreferences(intro.getPackageName(), Context.MODE_PRIVATE).getBoolean("isFirst", false));
        assertEquals(MainTabActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    private static Intent rate(MainTabActivity main) {
        shadowOf(main).clickMenuItem(R.id.btnHeart);
        AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebStorePage() {
        MainTabActivity main = AppRun.start();
        // With no activity checks, the store-scheme intent is started as it is.
        assertEquals("market://details?id=melretix.smule.singdownloader", rate(main).getDataString());

        // Once unresolvable intents throw and only a browser handles the web store page, rating
        // must fall back to that page.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=melretix.smule.singdownloader"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getDataString(), rate(main).getDataString());
    }
}
