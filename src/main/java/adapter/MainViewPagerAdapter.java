package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragment.DownloadedFragment;
import fragment.UserFragment;

/**
 * Two fixed tabs; the adapter keeps the last fragments it created so callers can ask them to
 * reload.
 */
public class MainViewPagerAdapter  extends FragmentStatePagerAdapter {

    static CharSequence Titles[]={"Downloaded","Users"};
    int NumbOfTabs = 2;

    DownloadedFragment tab1;
    UserFragment tab2;
    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    /**
     * Does nothing until getItem has created the tab; a fragment restored by the manager is not
     * assigned here and so is not refreshed.
     */
    public void refreshDownloadedData(){
        if(tab1 != null) {
            tab1.setupData();
        }
    }
    public void refreshUserData() {
        if (tab2 != null) {
            tab2.setupData();
        }
    }
    @Override
    public Fragment getItem(int position) {

        if(position == 0) // if the position is 0 we are returning the First tab
        {
            tab1 = new DownloadedFragment();
            return tab1;
        }
        else             // As we are having 2 tabs if the position is not 0 it must be 1 so we are returning second tab
        {
            tab2 = new UserFragment();
            return tab2;
        }


    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles has two entries, matching NumbOfTabs; a larger count would index past the array.
        return Titles[position];
    }
}
