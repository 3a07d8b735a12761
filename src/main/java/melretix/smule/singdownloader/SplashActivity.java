/*
 * Shows a splash layout for three seconds, then opens MainTabActivity and finishes itself. The
 * delay is a message posted to the activity's own Handler, and onDestroy removes that message.
 */
package melretix.smule.singdownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SplashActivity extends Activity {

    /**
     * Message code; it only has to be unique among the messages this handler receives.
     */
    private final int AUTO_START_APPLICATION = 100;
    /**
     * Delay in milliseconds before the main screen opens.
     */
    private final long TIMER_DELAY = 3000;

    /**
     * Created on the main thread as a field, so handleMessage runs on the main thread and may
     * start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_START_APPLICATION :
                    Intent intent = new Intent(SplashActivity.this,MainTabActivity.class);
                    startActivity(intent);
                    // Finishing keeps the splash off the back stack, so Back from the main screen
                    // does not return here.
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.sendEmptyMessageDelayed(AUTO_START_APPLICATION, TIMER_DELAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Leaving during the 3 s (Back) cancels the pending start of the main screen.
        mHandler.removeMessages(AUTO_START_APPLICATION);
        super.onDestroy();
    }
}
