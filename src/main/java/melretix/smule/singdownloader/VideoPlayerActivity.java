/*
 * Looks up the song in Realm by the id from its intent and plays its stored file path in a
 * VideoView with standard playback controls.
 */
package melretix.smule.singdownloader;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import model.Sing;

import realmUtils.RealmSing;

/**
 * Plays the downloaded video file of the song whose "singId" it is given.
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // -1 is taken when the intent carries no "singId".
        Sing sing = RealmSing.getSingById(this, getIntent().getIntExtra("singId", -1));
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(sing.getSongPath());
        videoView.start();
    }
}
