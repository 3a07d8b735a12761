/*
 * Exercises the media player service and its screens under Robolectric. Songs come from
 * Player.store, and a Player host records the service's my-event and my-seekbar broadcasts. After
 * every click or send, run delivers the queued service intents so the broadcasts reflect that
 * command. Time is advanced with idleFor on the main looper, so song ends and per-second position
 * updates happen inside a test. Song ids follow storage order within a test, Alpha being 0 and
 * Beta 1, and repeat mode and shuffle are read from shared preferences.
 */
package melretix.smule.singdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.util.concurrent.locks.LockSupport;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import fragment.DownloadedFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import model.PlayList;
import model.PlayListDetail;
import model.Sing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import realmUtils.RealmPlaylist;
import realmUtils.RealmPlaylistDetail;
import realmUtils.RealmSing;
import serviceUtils.MyMediaPlayerService;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the view's drawable was created from, so icons compare as R.drawable
     * ids.
     */
    private static int image(PlayerActivity player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A position up to the one second of play after the given one. */
    private static void assertAfter(int expected, int position) {
        // Accepts expected through expected + 1000 ms. For example, with 100000 expected,
        // positions 100000 to 101000 pass, which leaves room for the second the looper was idled.
        assertTrue(position + " after " + expected, position >= expected && position <= expected + 1000);
    }

    @Test
    public void playerPlaysPausesSeeksAndMovesThroughTheSongs() {
        Player.store("Alpha", false);
        Player.store("Beta", true);
        MainTabActivity main = AppRun.start();
        Player host = new Player();
        // Clicking the root of the first Downloaded row starts the player screen, which is then
        // built from that started intent.
        AppRun.clickRow(AppRun.tab(main, DownloadedFragment.class), 0, R.id.lnlRoot);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        PlayerActivity player = controller.get();
        host.run();
        assertEquals("Alpha", text(player, R.id.txtTitle));
        assertEquals("alice", text(player, R.id.txtArtis));
        assertEquals(View.GONE, player.findViewById(R.id.btnVideo).getVisibility());
        // No duration is shown before play is pressed.
        assertEquals("--:--", text(player, R.id.txtDuration));
        ImageView circle = (ImageView) player.findViewById(R.id.imgCircle);
        // Waits up to 100 rounds, each an idle plus a 50 ms real-time pause, about 5 s in all, for
        // the cover circle to get its animation.
        for (int i = 0; i < 100 && circle.getAnimation() == null; i++) {
            AppRun.idle();
            LockSupport.parkNanos(50_000_000L);
        }
        assertNotNull(circle.getAnimation());

        player.findViewById(R.id.btnPlay).performClick();
        host.run();
        assertEquals(R.drawable.ic_pause, image(player, R.id.btnPlay));
        // 200000 ms is 3 min 20 s.
        assertEquals("03:20", text(player, R.id.txtDuration));
        // Notification 99991 is up while playing.
        assertNotNull(shadowOf(notifications(player)).getNotification(99991));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s of looper time, the seek bar matches the last broadcast position and the clock
        // reads 00:03.
        assertEquals(host.lastPosition(), ((SeekBar) player.findViewById(R.id.seekBar)).getProgress());
        assertEquals("00:03", text(player, R.id.txtTime));

        int before = host.lastPosition();
        player.findViewById(R.id.btnNext).performLongClick();
        host.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A long click on Next jumps forward a tenth of the song. From 3000, for example, 20000 is
        // added, and the position must land between 23000 and 24000.
        assertAfter(before + Player.DURATION / 10, host.lastPosition());

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        // Calling the listener directly with fromUser true, as a drag would, seeks to 100000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 100000, true);
        host.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertAfter(100000, host.lastPosition());

        // Next moves to Beta, a video, which shows the video button; Previous returns to Alpha.
        player.findViewById(R.id.btnNext).performClick();
        host.run();
        assertEquals("Beta", text(player, R.id.txtTitle));
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnVideo).getVisibility());
        player.findViewById(R.id.btnPrevious).performClick();
        host.run();
        assertEquals("Alpha", text(player, R.id.txtTitle));

        // Pressing play again pauses: the play icon returns and the notification is removed.
        player.findViewById(R.id.btnPlay).performClick();
        host.run();
        assertEquals(R.drawable.ic_play, image(player, R.id.btnPlay));
        assertNull(shadowOf(notifications(player)).getNotification(99991));

        player.findViewById(R.id.btnNext).performClick();
        host.run();
        // From Beta, the video button opens VideoPlayerActivity, whose VideoView is given the
        // .mpeg path.
        player.findViewById(R.id.btnVideo).performClick();
        host.run();
        Intent video = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        VideoPlayerActivity videoPlayer = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        assertTrue(shadowOf((android.widget.VideoView) videoPlayer.findViewById(R.id.videoView)).getVideoPath().endsWith("Beta.mpeg"));

        // imgDelete finishes the player screen.
        player.findViewById(R.id.imgDelete).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void repeatCyclesAndShuffleToggles() {
        Player.store("Alpha", false);
        // The screen is opened directly on singId 0 with no host, since only preferences and icons
        // are checked.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("singId", 0)).setup().get();
        // Each press moves repeatMode one step, to 1, 2, then back to 0, and these are the icons
        // expected after each press.
        int[] icons = {R.drawable.ic_repeat_choose, R.drawable.ic_repeat_one, R.drawable.ic_repeat};
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.btnRepeat).performClick();
            assertEquals(icons[i], image(player, R.id.btnRepeat));
            assertEquals((i + 1) % 3, player.getSharedPreferences("RepeatMode", Context.MODE_PRIVATE).getInt("repeatMode", -1));
        }
        player.findViewById(R.id.btnMode).performClick();
        assertTrue(player.getSharedPreferences("Mode", Context.MODE_PRIVATE).getBoolean("isShuffle", false));
        player.findViewById(R.id.btnMode).performClick();
        assertFalse(player.getSharedPreferences("Mode", Context.MODE_PRIVATE).getBoolean("isShuffle", true));
    }

    private static boolean playing(Player host) {
        // Reads isPlay from the latest my-event broadcast, false when the extra is absent; throws
        // if there was no broadcast.
        return host.lastEvent().getBooleanExtra("isPlay", false);
    }

    @Test
    public void startPlayTogglesAndCheckStopStopsOnlyWhilePaused() {
        Player.store("Alpha", false);
        Player host = new Player().send(MyMediaPlayerService.START_PLAY, 0);
        assertTrue(playing(host));
        // While playing, CHECK_STOP leaves playback running, and the CHECK_PLAY after it reports
        // playing along with the full duration.
        host.send(MyMediaPlayerService.CHECK_STOP, 0).send(MyMediaPlayerService.CHECK_PLAY, 0);
        assertTrue(playing(host));
        assertEquals(Player.DURATION, host.lastEvent().getIntExtra("duration", 0));

        // A second START_PLAY pauses. After that, CHECK_STOP stops the player, and CHECK_PLAY
        // reports a duration of 0.
        host.send(MyMediaPlayerService.START_PLAY, 0);
        assertFalse(playing(host));
        host.send(MyMediaPlayerService.CHECK_STOP, 0).send(MyMediaPlayerService.CHECK_PLAY, 0);
        assertEquals(0, host.lastEvent().getIntExtra("duration", -1));
    }

    @Test
    public void startPlayWithOnlyAPlaylistPlaysItsFirstSong() {
        Application app = RuntimeEnvironment.getApplication();
        Player.store("Alpha", false);
        PlayList evening = new PlayList("Evening");
        RealmPlaylist.createPlaylist(app, evening);
        // Beta is stored second, so its id is 1, and it is the playlist's only entry.
        RealmPlaylistDetail.createPlaylistDetail(app, new PlayListDetail(evening.getId(), Player.store("Beta", false)));
        Player host = new Player();
        // Only playlistId is sent, with no singId; the service must pick Beta (id 1), not Alpha
        // (id 0).
        app.startService(new Intent(app, MyMediaPlayerService.class)
                .putExtra(MyMediaPlayerService.START_PLAY, true).putExtra("playlistId", evening.getId()));
        host.run();
        assertTrue(playing(host));
        assertEquals(1, host.lastEvent().getIntExtra("singId", -1));
    }

    @Test
    public void anotherSongAfterPauseStartsAfreshWithOnePositionUpdateASecond() {
        Player.store("Alpha", false);
        Player.store("Beta", false);
        Player host = new Player().send(MyMediaPlayerService.START_PLAY, 0);
        // Alpha plays for 10 s and is paused. Starting Beta then must begin near 0 rather than at
        // Alpha's 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.send(MyMediaPlayerService.START_PLAY, 0).send(MyMediaPlayerService.START_PLAY, 1);
        assertTrue(playing(host));
        assertEquals(1, host.lastEvent().getIntExtra("singId", -1));
        assertAfter(0, host.lastPosition());

        // Exactly one more my-seekbar broadcast per second of looper time.
        int updates = host.positions.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(updates + 1, host.positions.size());
    }

    @Test
    public void aSongThatCannotBeOpenedIsReportedStopped() {
        Application app = RuntimeEnvironment.getApplication();
        // The row points at a path with no file and no media info registered for it.
        RealmSing.createSing(app, new Sing("Gone", "alice", "", "/gone/Gone.m4a", "", "", false));
        Player host = new Player().send(MyMediaPlayerService.START_PLAY, 0);
        assertFalse(playing(host));
        // No playing notification may be left up either.
        assertNull(shadowOf(notifications(app)).getNotification(99991));
    }

    private static void repeatMode(int mode) {
        // commit writes synchronously, so the new mode is in place before the next command or
        // looper step.
        RuntimeEnvironment.getApplication().getSharedPreferences("RepeatMode", Context.MODE_PRIVATE)
                .edit().putInt("repeatMode", mode).commit();
    }

    @Test
    public void endOfTheLastSongStopsOrWrapsWithRepeatAllAndRepeatOneReplays() {
        Player.store("Alpha", false);
        Player.store("Beta", false);
        // Beta, id 1, is the last song; letting its full 200000 ms pass with repeat off ends
        // playback on it.
        Player host = new Player().send(MyMediaPlayerService.START_PLAY, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Player.DURATION));
        assertFalse(playing(host));
        assertEquals(1, host.lastEvent().getIntExtra("singId", -1));

        // With mode 1, the end of the last song wraps to the first, Alpha, which keeps playing.
        repeatMode(1);
        host.send(MyMediaPlayerService.START_PLAY, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Player.DURATION));
        assertTrue(playing(host));
        assertEquals(0, host.lastEvent().getIntExtra("singId", -1));

        // With mode 2, the end of Alpha replays Alpha instead of moving on to Beta.
        repeatMode(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Player.DURATION));
        assertTrue(playing(host));
        assertEquals(0, host.lastEvent().getIntExtra("singId", -1));
    }

    /** The player screen on the first stored song, with shuffle turned on and play pressed. */
    private static PlayerActivity shuffling(Player host) {
        AppRun.host();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("singId", 0)).setup().get();
        // run delivers what the screen's setup sent the service before shuffle and play are
        // pressed.
        host.run();
        player.findViewById(R.id.btnMode).performClick();
        player.findViewById(R.id.btnPlay).performClick();
        host.run();
        return player;
    }

    @Test
    public void shuffleNextNeverReplaysTheSongPlaying() {
        List<String> titles = Arrays.asList("Alpha", "Beta", "Gamma");
        titles.forEach(title -> Player.store(title, false));
        Player host = new Player();
        PlayerActivity player = shuffling(host);
        // Twelve presses over three songs: every step must land on a stored title other than the
        // one playing.
        for (int i = 0; i < 12; i++) {
            String before = text(player, R.id.txtTitle);
            player.findViewById(R.id.btnNext).performClick();
            host.run();
            String after = text(player, R.id.txtTitle);
            assertNotEquals(before, after);
            assertTrue(titles.contains(after));
        }
    }

    @Test
    public void shuffleWithOneSongStopsAtItsEnd() {
        Player.store("Alpha", false);
        Player host = new Player();
        shuffling(host);
        assertTrue(playing(host));
        // With one song there is nothing else to shuffle to, so its end stops playback and reports
        // duration 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Player.DURATION));
        assertFalse(playing(host));
        assertEquals(0, host.lastEvent().getIntExtra("duration", -1));
    }

    @Test
    public void previousFromTheFirstSongStops() {
        Player.store("Alpha", false);
        Player.store("Beta", false);
        // Previous on song 0 has no earlier song, so it stops and reports duration 0.
        Player host = new Player().send(MyMediaPlayerService.START_PLAY, 0).send(MyMediaPlayerService.PREVIOUS, 0);
        assertFalse(playing(host));
        assertEquals(0, host.lastEvent().getIntExtra("duration", -1));
    }

    @Test
    public void seeksClampToTheStartAndTheEnd() {
        Player.store("Alpha", false);
        // Play, pause, seek back from about 0, then play again: the position reported must be
        // exactly 0.
        Player host = new Player().send(MyMediaPlayerService.START_PLAY, 0)
                .send(MyMediaPlayerService.START_PLAY, 0)
                .send(MyMediaPlayerService.SEEK_BACK, 0)
                .send(MyMediaPlayerService.START_PLAY, 0);
        assertEquals(0, host.lastPosition());

        // The seek lands at 195000 ms, 5 s before the end. Pausing and seeking forward from there
        // must stop at 200000, the song's length, so the exact value can be compared.
        Intent seek = new Intent(RuntimeEnvironment.getApplication(), MyMediaPlayerService.class)
                .putExtra(MyMediaPlayerService.SEEK_TO, true).putExtra("progress", Player.DURATION - 5000);
        RuntimeEnvironment.getApplication().startService(seek);
        host.run().send(MyMediaPlayerService.START_PLAY, 0)
                .send(MyMediaPlayerService.SEEK_NEXT, 0)
                .send(MyMediaPlayerService.START_PLAY, 0);
        assertEquals(Player.DURATION, host.lastPosition());
    }
}
