/*
 * Runs music playback in the background as a started service. Callers send intents whose boolean
 * extras pick one action, and onStartCommand dispatches the first one that is true to play, pause,
 * seek, stop or move through the queue. Playback state lives in the isPlaying and isPause flags
 * and one MediaPlayer: play creates or resumes it, pause suspends it and stop releases it. The
 * queue lstSing is filled from a playlist or from every song, and next, previous and repeat locate
 * singId in it. Results reach the UI as local broadcasts: "my-event" after track changes and
 * "my-seekbar" once a second.
 */
package serviceUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.PlayListDetail;
import model.Sing;

import realmUtils.RealmPlaylistDetail;
import realmUtils.RealmSing;

import utils.BundlesExtras;
import utils.ConstantUtils;
import utils.NotificationUtils;

public class MyMediaPlayerService extends Service {

    private static int classID = 579;
    /**
     * Names of the boolean extras that select an action; onStartCommand tests them in this order
     * and handles only the first that is true.
     */
    public static String START_PLAY = "START_PLAY";
    public static String START_PAUSE = "START_PAUSE";
    public static String CHECK_PLAY = "CHECK_PLAY";
    public static String SEEK_TO = "SEEK_TO";
    public static String SEEK_NEXT = "SEEK_NEXT";
    public static String SEEK_BACK = "SEEK_BACK";
    public static String CHECK_STOP = "CHECK_STOP";
    public static String NEXT = "NEXT";
    public static String PREVIOUS = "PREVIOUS";
    private MediaPlayer mediaPlayer = null;
    /**
     * Together with mediaPlayer these give the states playing, paused (player kept for resuming)
     * and stopped (both false, player released).
     */
    private boolean isPlaying = false;
    private boolean isPause = false;
    /**
     * Last playback position in milliseconds, refreshed once a second by seekUpdation.
     */
    public int position = 0;
    /**
     * -1 means no song or playlist is chosen; CHECK_PLAY and CHECK_STOP rely on this for singId.
     */
    private int singId = -1, playListId = -1;
    private Sing sing;
    /**
     * Queue that next, previous and repeat search for singId; each fills it from every song if it
     * is still null.
     */
    private List<Sing> lstSing;

    public MyMediaPlayerService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without extras select no action but still leave the service running.
        if (intent != null && intent.getExtras() != null) {

            if (intent.getBooleanExtra(START_PLAY, false)) {

                // Toggles playback: a stopped or paused service loads and plays the requested
                // song, and a playing one pauses.
                if (!isPlaying) {
                    // A paused player still holds this song.
                    Sing paused = sing;
                    singId = intent.getIntExtra(BundlesExtras.SING_ID, -1);
                    playListId = intent.getIntExtra(BundlesExtras.PLAYLIST_ID, -1);
                    sing = RealmSing.getSingById(this, singId);
                    // With a playlist the queue is its songs in detail order; without one it is
                    // the whole library.
                    if(playListId != -1){
                        List<PlayListDetail> lstPlaylist = RealmPlaylistDetail.getPlayListDetailById(this, playListId);
                        lstSing = new ArrayList<Sing>();
                        if (lstPlaylist != null) {

                            for (PlayListDetail playListDetail : lstPlaylist) {
                                lstSing.add(playListDetail.getLstSing());
                            }
                        }

                        // Starting a playlist without a song id begins at its first song.
                        if (singId == -1 && lstSing != null && lstSing.size() > 0) {
                            singId = lstSing.get(0).getId();
                            sing = lstSing.get(0);
                        }

                    }else{
                        lstSing =  RealmSing.getSings(this);
                    }

                    if (sing != null) {
                        // Another song than the paused one is loaded anew, not resumed.
                        if (isPause && paused.getId() != sing.getId()) {
                            stop();
                        }
                        // When the paused song is requested again, isPause is still set, so play
                        // resumes the kept player from its position.
                        play(sing.getSongPath());
                    }
                } else {
                    pause();
                }
                // prepare runs synchronously, so a freshly loaded player already knows its
                // duration here; a failed load leaves mediaPlayer null and 0 is sent.
                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }

                sendBroadcastToPlayer(duration);

            } else if (intent.getBooleanExtra(CHECK_PLAY, false)) {

               // Syncs a UI that shows a song: with nothing chosen yet, the service adopts the
               // intent's id (default 0) and uses the whole library as its queue.
               if(singId == -1){
                   singId = intent.getIntExtra(BundlesExtras.SING_ID, 0);
                   sing = RealmSing.getSingById(this, singId);
                   lstSing = RealmSing.getSings(this);
               }
                int singIdTmp = intent.getIntExtra(BundlesExtras.SING_ID, 0);
                // A different song that is playing is switched to the requested one; a paused or
                // stopped service only records the id.
                if (isPlaying && singId != singIdTmp) {
                    stop();
                    singId = singIdTmp;
                    sing = RealmSing.getSingById(this, singId);
                    play(sing.getSongPath());
                }
                singId = singIdTmp;
                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }

                sendBroadcastToPlayer(duration);

            } else if (intent.getBooleanExtra(SEEK_TO, false)) {
                // Position in milliseconds, as MediaPlayer.seekTo expects; it is ignored while
                // stopped.
                int progress = intent.getIntExtra("progress", 0);
                if (mediaPlayer != null && (isPlaying || isPause)) {
                    mediaPlayer.seekTo(progress);
                }
            } else if (intent.getBooleanExtra(SEEK_NEXT, false)) {
                if (mediaPlayer != null && (isPlaying || isPause)) {
                    int duration = 0;
                    if (mediaPlayer != null) {
                        duration = mediaPlayer.getDuration();
                    }
                    int currentPosition = mediaPlayer.getCurrentPosition();

                    // jump forward by a tenth of the track
                    int tmp = duration / 10;

                    // Example: with duration 200000 ms at position 190000, the target 210000 is
                    // clamped to 200000.
                    int range = currentPosition + tmp;
                    if (range > duration)
                        range = duration;
                    mediaPlayer.seekTo(range);
                }
            } else if (intent.getBooleanExtra(SEEK_BACK, false)) {
                if (mediaPlayer != null && (isPlaying || isPause)) {
                    int duration = 0;
                    if (mediaPlayer != null) {
                        duration = mediaPlayer.getDuration();
                    }
                    int currentPosition = mediaPlayer.getCurrentPosition();

                    // jump back by a tenth of the track
                    int tmp = duration / 10;

                    // Example: at 5000 ms with duration 200000, the target -15000 is clamped to 0.
                    int range = currentPosition - tmp;
                    if (range < 0)
                        range = 0;
                    mediaPlayer.seekTo(range);
                }
            } else if (intent.getBooleanExtra(CHECK_STOP, false)) {
                // Only a paused player is stopped; clearing singId makes the next CHECK_PLAY adopt
                // its intent's song.
                if (isPause) {
                    stop();
                    singId = -1;
                }
            } else if (intent.getBooleanExtra(NEXT, false)) {
                next();
            } else if (intent.getBooleanExtra(PREVIOUS, false)) {
                previous();
            }

        }

        // Asks the system to recreate the service after it is killed, which can deliver the null
        // intent checked above.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releases the player and removes the notification when the service ends.
        stop();
    }

    /**
     * Posted on seekHandler to run seekUpdation again.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Uses the looper of the thread that creates the service, the main thread, so updates run
     * there.
     */
    Handler seekHandler = new Handler();

    public void seekUpdation() {
        // The chain ends by itself: once pause or stop clears isPlaying, the next run posts
        // nothing.
        if (isPlaying) {
            // One pending update at a time, however often play() restarts the chain.
            seekHandler.removeCallbacks(run);
            seekHandler.postDelayed(run, 1000);
            position = mediaPlayer.getCurrentPosition();
            Intent intent = new Intent("my-seekbar");
            // add data
            intent.putExtra("position", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Does nothing while already playing. Callers set sing first, because the notification shows
     * that field rather than path.
     */
    private void play(final String path) {
        try {


            // Flags are set before preparing; a failed setup stops again and plays nothing.
            if (!isPlaying) {
                isPlaying = true;

                // A paused player is resumed from its position; otherwise a new player is built
                // for path.
                if (!isPause) {
                    try {
                        Uri myUri = Uri.parse(path);

                        mediaPlayer = new MediaPlayer();
                        // On a player error the song is stopped and loaded again from the start.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                stop();
                                play(path);
                                return false;
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // REPEAT_ONE replays the same song through repeat; other modes go
                                // to next, which decides whether to wrap or stop.
                                int repeatMode = getSharedPreferences("RepeatMode", Context.MODE_PRIVATE)
                                        .getInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);

                                if (repeatMode != ConstantUtils.REPEAT_MODE.REPEAT_ONE) {
                                    next();
                                } else {
                                    repeat();
                                }
                            }
                        });
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(getApplicationContext(), myUri);
                        // Synchronous preparation; playback itself begins in the prepared
                        // listener.
                        mediaPlayer.prepare();
                    } catch (Exception ex) {
                        stop();
                        return;
                    }
                } else {
                    mediaPlayer.start();
                }
                NotificationUtils.showNotification(this, sing);
                seekUpdation();
                // Cleared only after a successful start or resume, so a later play after stop
                // builds a new player.
                isPause = false;
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Only a playing player is paused; the notification is removed in every case.
     */
    private void pause() {
        if (isPlaying) {
            isPlaying = false;
            isPause = true;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
        NotificationUtils.cancelNotification(this);

    }

    /**
     * Releases the player and resets both flags, so the next play builds a new one; an already
     * stopped service only loses the notification.
     */
    private void stop() {
        if (isPlaying || isPause) {
            isPlaying = false;
            isPause = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        NotificationUtils.cancelNotification(this);
    }

    /**
     * Replays the current song from the start by locating it in lstSing, stopping and loading it
     * anew. Example: with three songs and singId absent, the index reaches 3, nothing plays and
     * duration 0 is sent.
     */
    private void repeat() {
        int currentIndex = 0;
        if (lstSing == null) {
            lstSing = RealmSing.getSings(this);
        }
        if (lstSing != null) {
            for (Sing singT : lstSing) {
                if (singT.getId() == singId) {
                    break;
                }
                ++currentIndex;
            }

            stop();
            if (currentIndex != lstSing.size()) {
                sing = lstSing.get(currentIndex);
                singId = sing.getId();
                play(sing.getSongPath());
                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }

                sendBroadcastToPlayer(duration);

            } else {
                sendBroadcastToPlayer(0);
            }
        }
    }

    /**
     * Moves forward one song; past the end it stops unless repeat-all wraps to index 0. Shuffle
     * replaces the computed index by another song's when the queue holds more than one.
     */
    private void next() {
        // The search leaves currentIndex equal to the list size when singId is absent.
        int currentIndex = 0;
        if (lstSing == null) {
            lstSing = RealmSing.getSings(this);
        }
        if (lstSing != null) {
            for (Sing singT : lstSing) {
                if (singT.getId() == singId) {
                    break;
                }
                ++currentIndex;
            }
            int tmpCurrentIndex = currentIndex;
            // Example with three songs at index 2: the index becomes 3, which REPEAT turns into 0
            // and NO_REPEAT leaves as the end.
            if (currentIndex <= lstSing.size() - 1) {
                ++currentIndex;
            }
            int repeatMode = getSharedPreferences("RepeatMode", Context.MODE_PRIVATE)
                    .getInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);

            if (repeatMode == ConstantUtils.REPEAT_MODE.REPEAT && (currentIndex == lstSing.size())) {
                currentIndex = 0;
            }

            boolean isShuffle = getSharedPreferences("Mode", Context.MODE_PRIVATE)
                    .getBoolean("isShuffle", false);
            if (isShuffle && lstSing.size() > 1) {
                Random random = new Random();
                // nextInt(size - 1) yields 0 to size - 2, and a draw equal to the old index moves
                // up one; with three songs at index 1, a draw of 1 gives 2.
                currentIndex = random.nextInt(lstSing.size() - 1);
                if (tmpCurrentIndex == currentIndex) {
                    if (currentIndex <= lstSing.size() - 1) {
                        ++currentIndex;
                    }
                }
            }
            stop();
            // An index equal to the size means the queue ended: playback stays stopped and a
            // duration of 0 reports it.
            if (currentIndex != lstSing.size()) {
                sing = lstSing.get(currentIndex);
                singId = sing.getId();
                play(sing.getSongPath());
                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }

                sendBroadcastToPlayer(duration);

            } else {
                sendBroadcastToPlayer(0);
            }
        }

    }

    /**
     * Steps back one song and never wraps. Example: at index 0 the index becomes -1, so playback
     * stops and 0 is sent; with singId absent from three songs, index 3 becomes 2 and the last
     * song plays.
     */
    private void previous() {
        int currentIndex = 0;
        if (lstSing == null) {
            lstSing = RealmSing.getSings(this);
        }
        if (lstSing != null) {
            for (Sing singT : lstSing) {
                if (singT.getId() == singId) {
                    break;
                }
                ++currentIndex;
            }
            if (currentIndex >= 0) {
                --currentIndex;
            }

            stop();
            if (currentIndex >= 0) {
                sing = lstSing.get(currentIndex);
                singId = sing.getId();
                play(sing.getSongPath());
                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }

                sendBroadcastToPlayer(duration);

            } else {
                sendBroadcastToPlayer(0);
            }
        }

    }

    /**
     * Reports play state, duration in milliseconds and song id to in-app receivers of "my-event"
     * after each toggle, sync, switch or end of queue.
     */
    private void sendBroadcastToPlayer(int duration) {
        Intent intent = new Intent("my-event");
        // add data
        intent.putExtra(BundlesExtras.IS_PLAY, isPlaying);
        intent.putExtra(BundlesExtras.DURATION, duration);
        intent.putExtra(BundlesExtras.SING_ID, singId);


        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
