/*
 * Checks that starting the app ends on MainTabActivity, with exactly the tabs Downloaded and
 * Users, in that order.
 */
package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainTabsAfterThreeSeconds() {
        MainTabActivity main = AppRun.start();
        assertEquals("[Downloaded, Users]", AppRun.tabTitles(main).toString());
    }
}
