package melretix.smule.singdownloader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of every screen but the splash: image loading, the AdMob interstitial and small device
 * helpers.
 */
public class BaseActivity extends AppCompatActivity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same placeholder shows while loading, for an empty URI and on failure; images are kept
     * in memory and on disk.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.imageload)
            .showImageForEmptyUri(R.drawable.imageload)
            .showImageOnFail(R.drawable.imageload).cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private InterstitialAd mInterstitialAd;

    /**
     * Starts loading the AdMob interstitial that showFullBannerEdit(false) shows.
     */
    protected void initialAdmob() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * With isCount, counts the call in "shareprefer" from 1 to 3 and round again and returns the
     * new count; without, shows the AdMob interstitial if it has loaded and returns the count as
     * it is.
     */
    public int showFullBannerEdit(boolean isCount) {
        SharedPreferences pre = getSharedPreferences("shareprefer", MODE_PRIVATE);
        int count = pre.getInt("banner", 0);
        if (isCount) {
            // Cycles 1, 2, 3, 1: a stored 0 gives 1, and 3 also gives 1.
            count = count % 3 + 1;
            // commit writes synchronously, so the next read sees the new count.
            pre.edit().putInt("banner", count).commit();
        } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        return count;
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The text of the clipboard's first item, or "" when there is none.
     */
    protected String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A null clip, an empty clip or a non-text first item all give "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * Asks for the storage permission the gallery copy needs; true when it had to be asked.
     */
    protected boolean shouldAskPermission() {
        // Below Android 6 the permission is granted at install, so it is never asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return true;
        }
        return false;
    }
}
