/*
 * Plays a stored song and mirrors the state of MyMediaPlayerService. onCreate binds the views,
 * reads the song id from the intent, and loads that song through RealmSing to fill the title,
 * artist, blurred background and spinning round cover; it may also load an interstitial. While the
 * screen is visible, broadcasts on "my-event" update the play icon, duration and seek bar, and can
 * switch the screen to another song id. User seeks go back to the service as intents. Shuffle and
 * repeat choices live in two SharedPreferences files, "Mode" and "RepeatMode", which this screen
 * both reads and writes.
 */
package melretix.smule.singdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import model.Sing;

import realmUtils.RealmSing;

import serviceUtils.MyMediaPlayerService;

import utils.ConstantUtils;

public class PlayerActivity extends BasePlayerActivity implements View.OnClickListener {


    private ImageView imageView, btnVideo, imgDelete, btnMode, btnRepeat;
    private ImageView imgCircle;
    private TextView txtTitle, txtArtist;
    private List<Sing> lstSing;
    private Sing sing;
    /**
     * Id of the song shown; set from the intent, replaced when a broadcast names another id, and
     * passed to playback, the video screen and the check in onResume.
     */
    private int singId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, content is drawn behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_player);
        // Views must be bound before getSing writes into them, and initialIntent must set singId
        // before getSing looks it up.
        initialView();
        initialIntent();
        getSing();
        initialInterstitial();
        // The interstitial is loaded only when the returned count equals 1.
        int count = showFullBannerEdit(true);
        if (count == 1) {
            loadInterstitialAd();
        }

    }

    private InterstitialAd interstitialAd;

    /**
     * Builds a fresh ad on each call and shows it as soon as it loads; the field keeps only the
     * latest ad for onDestroy.
     */
    protected void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's loaded
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });


        interstitialAd.loadAd();
    }


    @Override
    protected void onResume() {
        super.onResume();
        check(singId);
        // Both receivers are registered here and unregistered in onPause, so broadcast updates
        // reach the UI only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("my-event")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(mSeekBarReceiver,
                new IntentFilter("my-seekbar")
        );

    }

    protected BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            int singIdTmp = intent.getIntExtra("singId", 0);
            // The intent carries the song id, play state and duration in milliseconds. The seek
            // bar's maximum becomes that duration, so its progress is a position in milliseconds.
            isPlayed = intent.getBooleanExtra("isPlay", false);
            duration = intent.getIntExtra("duration", 0);
            seek_bar.setMax(duration);

            // A zero duration, which is also the default when the extra is missing, shows
            // placeholders instead of a time.
            if (duration == 0) {
                txtDuration.setText("--:--");
                txtTime.setText("00:00");
            } else {
                // Minutes plus leftover seconds: 185000 ms gives 3 minutes and 185 - 180 = 5
                // seconds, shown as "03:05".
                String time = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(duration),
                        TimeUnit.MILLISECONDS.toSeconds(duration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
                );
                txtDuration.setText(time);
            }

            if (isPlayed) {
                btnPlay.setImageResource(R.drawable.ic_pause);
            } else {
                btnPlay.setImageResource(R.drawable.ic_play);
            }

            // An id that differs from the current one and is not -1 means the service moved to
            // another song, so the screen reloads; -1 keeps the current song shown.
            if (singIdTmp != singId && singIdTmp != -1) {
                singId = singIdTmp;
                getSing();
            }


        }

    };

    @Override
    protected void onPause() {
        // Pairs with the registrations in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSeekBarReceiver);
        super.onPause();

    }


    private void initialView() {
        imageView = (ImageView) findViewById(R.id.imgImage);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnFF = (ImageView) findViewById(R.id.btnNext);
        btnRew = (ImageView) findViewById(R.id.btnPrevious);
        imgCircle = (ImageView) findViewById(R.id.imgCircle);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtArtist = (TextView) findViewById(R.id.txtArtis);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtDuration = (TextView) findViewById(R.id.txtDuration);
        btnVideo = (ImageView) findViewById(R.id.btnVideo);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        seek_bar = (SeekBar) findViewById(R.id.seekBar);
        btnMode = (ImageView) findViewById(R.id.btnMode);
        btnRepeat = (ImageView) findViewById(R.id.btnRepeat);
        // One listener serves every button; onClick dispatches by view id.
        btnPlay.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        btnFF.setOnClickListener(this);
        btnRew.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags on an audio song are forwarded; programmatic progress updates
                // and video songs send nothing. The service gets the SEEK_TO flag and the position
                // in the seek bar's units. sing must already be loaded by getSing.
                if (fromUser && !sing.isVideo()) {
                    Intent intent = new Intent(getApplicationContext(), MyMediaPlayerService.class);
                    intent.putExtra(MyMediaPlayerService.SEEK_TO, true);
                    intent.putExtra("progress", progress);
                    startService(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A green tint marks shuffle on and white marks it off; the stored flag defaults to off.
        SharedPreferences shared = getSharedPreferences("Mode", MODE_PRIVATE);
        boolean isShuffle = shared.getBoolean("isShuffle", false);
        if (!isShuffle) {
            btnMode.setColorFilter(Color.parseColor("#ffffff"));
        } else {
            btnMode.setColorFilter(Color.parseColor("#369669"));
        }
        setupRepeatButton();
    }


    private void setupRepeatButton() {
        SharedPreferences shared = getSharedPreferences("RepeatMode", MODE_PRIVATE);
        // Defaults to NO_REPEAT when nothing is stored; a value matching none of the three modes
        // leaves the icon as the layout set it.
        int repeatMode = shared.getInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);
        if (repeatMode == ConstantUtils.REPEAT_MODE.NO_REPEAT) {
            //off
            btnRepeat.setImageResource(R.drawable.ic_repeat);
        } else if (repeatMode == ConstantUtils.REPEAT_MODE.REPEAT) {
            //repeat all
            btnRepeat.setImageResource(R.drawable.ic_repeat_choose);
        } else if (repeatMode == ConstantUtils.REPEAT_MODE.REPEAT_ONE) {
            //repeat 1
            btnRepeat.setImageResource(R.drawable.ic_repeat_one);
        }
    }


    private void initialIntent() {
        // The intent must carry extras; a missing singId reads as 0.
        singId = getIntent().getExtras().getInt("singId");
    }

    @Override
    protected void onDestroy() {
        // The interstitial's listener holds this screen: the ad goes with it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        checkStop();
    }

    private void getSing() {
        // Reloads the song and the full song list; runs at creation and again whenever a broadcast
        // switches songs.
        sing = RealmSing.getSingById(this, singId);

        lstSing = RealmSing.getSings(this);

        txtTitle.setText(sing.getTitle());
        txtArtist.setText(sing.getSinger());
        // The video button appears only for songs that have a video.
        if (!sing.isVideo()) {
            btnVideo.setVisibility(View.GONE);
        } else {
            btnVideo.setVisibility(View.VISIBLE);
        }
        // The thumbnail loads asynchronously, and the completion callback fills both image views.
        imageLoader.loadImage(sing.getThumbnailPath(), options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  final Bitmap loadedImage) {
                        // The background gets a blurred copy, and the round cover gets a cropped
                        // copy of the same bitmap.
                        final Bitmap bitmap = fastblur(loadedImage, 1, 60);

                        imageView.setImageBitmap(bitmap);
                        imgCircle.setImageBitmap(getCroppedBitmap(loadedImage));
                        // Spins the cover about its centre, one full turn every 12000 ms, linearly
                        // and without end; each reload restarts it.
                        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setRepeatCount(Animation.INFINITE);
                        anim.setDuration(12000);
                        imgCircle.setAnimation(anim);
                        imgCircle.startAnimation(anim);


                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }
        );

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgDelete:
                finish();
                break;
            case R.id.btnVideo:
                // Audio playback is stopped before the video screen opens with the same song id.
                stop();
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("singId", singId);
                startActivity(intent);
                break;
            case R.id.btnMode:
                SharedPreferences shared = getSharedPreferences("Mode", MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                // The stored flag is flipped, but the tint is chosen from the old value: a
                // previous true turns the button white (now off), a previous false turns it green
                // (now on).
                boolean isShuffle = shared.getBoolean("isShuffle", false);
                editor.putBoolean("isShuffle", !isShuffle);
                editor.commit();
                if (isShuffle) {
                    btnMode.setColorFilter(Color.parseColor("#ffffff"));
                } else {
                    btnMode.setColorFilter(Color.parseColor("#369669"));
                }
                break;
            case R.id.btnPrevious:
                back();
                break;
            case R.id.btnPlay:
                // Plays or pauses the current song by its file path and id.
                playOrPause(sing.getSongPath(), singId);
                break;
            case R.id.btnNext:
                next();
                break;
            case R.id.btnRepeat:
                repeatMode();
                break;
        }
    }

    /**
     * Cycles the stored mode from NO_REPEAT to REPEAT to REPEAT_ONE and back to NO_REPEAT, setting
     * the matching icon each time. A stored value outside these three is left unchanged.
     */
    private void repeatMode() {
        SharedPreferences shared = getSharedPreferences("RepeatMode", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        int repeatMode = shared.getInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);
        if (repeatMode == ConstantUtils.REPEAT_MODE.NO_REPEAT) {
            //ALL
            btnRepeat.setImageResource(R.drawable.ic_repeat_choose);
            editor.putInt("repeatMode", ConstantUtils.REPEAT_MODE.REPEAT);
            editor.commit();
        } else if (repeatMode == ConstantUtils.REPEAT_MODE.REPEAT) {
            //ONE
            btnRepeat.setImageResource(R.drawable.ic_repeat_one);
            editor.putInt("repeatMode", ConstantUtils.REPEAT_MODE.REPEAT_ONE);
            editor.commit();
        } else if (repeatMode == ConstantUtils.REPEAT_MODE.REPEAT_ONE) {
            //NO REPEAT
            btnRepeat.setImageResource(R.drawable.ic_repeat);
            editor.putInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);
            editor.commit();
        }
    }
}
