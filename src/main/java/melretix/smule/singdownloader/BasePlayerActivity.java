/*
 * Gives player screens shared controls. Each command goes to MyMediaPlayerService as a start
 * intent carrying one boolean extra named after the action, while a receiver moves the seek bar
 * and time label to the positions it is sent. Subclasses must assign the button, seek bar and text
 * fields before onPostCreate runs, since it wires the long presses. Two bitmap helpers are also
 * shared: a downscale with box blur, and a circular crop.
 */
package melretix.smule.singdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import serviceUtils.MyMediaPlayerService;

/**
 * Player screens drive MyMediaPlayerService by intents; the seek bar follows the positions the
 * service broadcasts on "my-seekbar".
 */
public class BasePlayerActivity extends BaseActivity {

    protected boolean isPlayed;
    protected int duration;
    protected SeekBar seek_bar;
    protected TextView txtTime, txtDuration;
    protected ImageView btnPlay, btnFF, btnRew;

    protected BroadcastReceiver mSeekBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // position is in milliseconds; 125000, for example, shows as 02:05, from 2 minutes and
            // 125 mod 60 = 5 seconds.
            int position = intent.getIntExtra("position", 0);
            seek_bar.setProgress(position);
            txtTime.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(position),
                    TimeUnit.MILLISECONDS.toSeconds(position) % 60));
        }
    };

    /**
     * Once the screen has its views, a long press on fast-forward or rewind jumps a tenth of the
     * track.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        btnFF.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startService(serviceIntent(MyMediaPlayerService.SEEK_NEXT));
                return true;
            }
        });
        btnRew.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startService(serviceIntent(MyMediaPlayerService.SEEK_BACK));
                return true;
            }
        });
    }

    /**
     * The action name itself is the extra's key, set to true, so each intent carries exactly one
     * command key.
     */
    private Intent serviceIntent(String action) {
        Intent intent = new Intent(getApplicationContext(), MyMediaPlayerService.class);
        intent.putExtra(action, true);
        return intent;
    }

    /**
     * Asks the service for its state; it answers on "my-event".
     */
    protected void check(int singId) {
        Intent intent = serviceIntent(MyMediaPlayerService.CHECK_PLAY);
        intent.putExtra("singId", singId);
        startService(intent);
    }

    protected void checkStop() {
        startService(serviceIntent(MyMediaPlayerService.CHECK_STOP));
    }

    /**
     * Stops the service outright instead of sending it a command.
     */
    protected void stop() {
        stopService(new Intent(getApplicationContext(), MyMediaPlayerService.class));
    }

    protected void next() {
        startService(serviceIntent(MyMediaPlayerService.NEXT));
    }

    protected void back() {
        startService(serviceIntent(MyMediaPlayerService.PREVIOUS));
    }

    /**
     * Sends START_PLAY with both the song's id and its file path.
     */
    protected void playOrPause(String path, int singId) {
        Intent intent = serviceIntent(MyMediaPlayerService.START_PLAY);
        intent.putExtra("singId", singId);
        intent.putExtra("path", path);
        startService(intent);
    }

    protected void initialInterstitial() {
        initialAdmob();
    }

    /**
     * Shrinks the bitmap by scale, then box-blurs it with the given radius, rows first and then
     * columns.
     */
    public Bitmap fastblur(Bitmap sentBitmap, int scale, int radius) {
        // Each side is divided by scale but kept at least 1 pixel; 500x300 at scale 8, for
        // example, becomes 62x37. The copy is mutable ARGB_8888, so setPixels can write into it.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, Math.max(1, sentBitmap.getWidth() / scale),
                Math.max(1, sentBitmap.getHeight() / scale), false).copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass blurs each row: line length w, h lines, step 1 between pixels. The second
        // treats columns as lines: length h, w lines, step w between pixels and 1 between columns.
        blur(pixels, w, h, radius, 1, w);
        blur(pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        // Each line is copied out first, so the averages read the values from before this pass
        // rather than ones already blurred.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends and n counts only the pixels inside. With
                // radius 2 at i = 0, positions 0 to 2 are averaged and n = 3; with radius 0 each
                // pixel keeps its own value.
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++, n++) {
                    // The unsigned shift keeps alpha from sign-extending when its top bit is set.
                    a += line[j] >>> 24;
                    r += (line[j] >> 16) & 0xff;
                    g += (line[j] >> 8) & 0xff;
                    b += line[j] & 0xff;
                }
                // Each channel's integer mean is packed back into one ARGB int.
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    /**
     * The largest centred circle of the bitmap, transparent around it.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        // The output square takes the shorter side. A 400x300 source gives 300x300 and is drawn 50
        // px to the left, which centres it.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap only where the circle was painted, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}
