/*
 * Shows an intro ViewPager with a circle indicator and a button that reads SKIP on the first two
 * pages and GET STARTED from the third page on. Pressing the button sets the "isFirst" flag and
 * opens MainTabActivity. The two static helpers read and write boolean flags in a private
 * preferences file named after the package.
 */
package melretix.smule.singdownloader;

import adapter.IntroViewPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity extends BaseActivity {

    private ViewPager pager;
    private CirclePageIndicator mIndicator;
    private IntroViewPagerAdapter adapter;
    private TextView btnGetStart;
    private boolean isFromSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        initialIntent();
        initialView();
        // Runs after initialView, because it needs the pager, the indicator and the button found
        // there.
        initialViewData();
    }

    private void initialView() {
        pager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        btnGetStart = (TextView) findViewById(R.id.btnGetStart);
        btnGetStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToMainTab();
            }
        });
    }

    private void initialViewData() {
        adapter = new IntroViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        mIndicator.setViewPager(pager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 show SKIP and position 2 onward shows GET STARTED; until the
                // first page change, the text comes from the layout.
                if (position < 2) {
                    btnGetStart.setText("SKIP");
                } else {
                    btnGetStart.setText("GET STARTED");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initialIntent() {
    }

    private void intentToMainTab() {
        // Writes only when the flag is not yet true; true marks the intro as passed.
        if(!getBooleanSharedPreference(IntroActivity.this, "isFirst")){
            IntroActivity.saveBooleanSharedPreference(IntroActivity.this, "isFirst", true);
        }
        Intent intent = new Intent(IntroActivity.this, MainTabActivity.class);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so Back in the main tab does not return
        // here.
        finish();
    }

    public static void saveBooleanSharedPreference(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously; its boolean result is not used.
        editor.commit();
    }

    public static Boolean getBooleanSharedPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns false when the key has never been written.
        return prefs.getBoolean(key, false);
    }
}
