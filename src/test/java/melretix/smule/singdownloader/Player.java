/*
 * Stands in for the system side of the player service in tests. The constructor resets the local
 * broadcast manager and records every my-event and my-seekbar broadcast. store writes a song file,
 * tells ShadowMediaPlayer its length and saves a row. run hands the service the stops and starts
 * that the app queued with the shadow application. send, and the app's screens, only queue
 * intents, so run must follow before the service has seen them.
 */
package melretix.smule.singdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import model.Sing;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import realmUtils.RealmSing;
import serviceUtils.MyMediaPlayerService;

/**
 * The host's part for the player service: delivers the intents the app sends it, in order, and
 * records what it broadcasts. Songs are 200 s long.
 */
public class Player {
    /**
     * Length of every stored song in milliseconds: 200000 ms, which the player shows as 03:20.
     */
    public static final int DURATION = 200000;
    /**
     * Null whenever no service instance is alive; run creates it on the first start and drops it
     * on a stop.
     */
    private ServiceController<MyMediaPlayerService> service;
    /**
     * Start ids count up across every service instance for the life of this object and are never
     * reset.
     */
    private int startId;
    public final List<Intent> events = new ArrayList<>();
    public final List<Intent> positions = new ArrayList<>();

    public Player() {
        try {
            // A new process: no receivers left from an earlier test's screens.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // Clearing the static singleton makes getInstance below build a new manager for the
            // current application, so receivers held by an earlier manager no longer receive
            // anything.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("my-event"));
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                positions.add(intent);
            }
        }, new IntentFilter("my-seekbar"));
    }

    /** A downloaded song: its file, its row, and the codec's knowledge of it. */
    public static Sing store(String title, boolean video) {
        Application app = RuntimeEnvironment.getApplication();
        // Audio is stored as .m4a and video as .mpeg in SingDownload under the files directory,
        // the same folder and suffixes the download tests expect.
        File file = new File(app.getFilesDir(), "SingDownload/" + title + (video ? ".mpeg" : ".m4a"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64 zero bytes make the file exist and be non-empty.
            out.write(new byte[64]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The data source is built from the file path, and the media info gives it DURATION with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        Sing sing = new Sing(title, "alice", Site.root() + "media/" + title + ".png", file.getPath(), "", "", video);
        RealmSing.createSing(app, sing);
        return sing;
    }

    /** Delivers stops, then starts, as the system would, and runs what they posted. */
    public Player run() {
        Application app = RuntimeEnvironment.getApplication();
        // Stops are drained first, and each one destroys the live instance. A stop queued before a
        // start therefore makes that start create a fresh service; stops with no live service do
        // nothing.
        while (shadowOf(app).getNextStoppedService() != null) {
            if (service != null) {
                service.destroy();
                service = null;
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                // The service is created on the first start and reused for later starts until a
                // stop arrives.
                service = Robolectric.buildService(MyMediaPlayerService.class).create();
            }
            // Flags are 0 and each start gets the next id, so the first is 1.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        AppRun.idle();
        return this;
    }

    /** Sends the service one command, as the player screen does. */
    public Player send(String action, int singId) {
        // The action is sent as a boolean extra set to true, alongside the singId of the song it
        // concerns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMediaPlayerService.class)
                .putExtra(action, true).putExtra("singId", singId);
        RuntimeEnvironment.getApplication().startService(intent);
        return run();
    }

    public Intent lastEvent() {
        // Both readers assume at least one broadcast arrived; with an empty list they throw
        // IndexOutOfBoundsException.
        return events.get(events.size() - 1);
    }

    public int lastPosition() {
        // -1 comes back when the last seek-bar broadcast has no position extra.
        return positions.get(positions.size() - 1).getIntExtra("position", -1);
    }
}
