/*
 * Builds the intro pager's pages, each one an IntroFragment told its own position.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragment.IntroFragment;

/**
 * The three help pages.
 */
public class IntroViewPagerAdapter extends FragmentPagerAdapter {

    public IntroViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return IntroFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Positions 0 to 2 go to IntroFragment, which uses them as indexes into its text array.
        return 3;
    }
}
