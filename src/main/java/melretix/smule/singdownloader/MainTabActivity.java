/*
 * Runs the main tabbed screen, where the user enters a song link or a user name and then downloads
 * songs. A dialog sets mode, and userName for user fetches. fetchFromWebView then stores url and
 * loads the page. When loading finishes, injected JavaScript hands the page markup back through
 * MyJavaScriptInterface to fetchInfoLink, which parses it by mode. In download mode the parsed
 * Sing goes to dialogDownload, whose download makes a first attempt and at most one retry before
 * saving the result; in user mode the parsed UserSing is saved and the user tab refreshed. mode,
 * url and userName are shared fields read by later callbacks, so they must be set before the page
 * loads.
 */
package melretix.smule.singdownloader;

import adapter.MainViewPagerAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import obtaRia.DownloadFileFromURL;
import obtaRia.ParseURLAsyncTask;
import obtaRia.ParseUserURLAsyncTask;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.kaopiz.kprogresshud.KProgressHUD;

import customView.SlidingTabLayout;

import interfaceUtils.OnTaskComplete;

import model.Sing;
import model.UserSing;

import realmUtils.RealmSing;
import realmUtils.RealmUserSing;

/**
 * Main screen of the application with tabbed pages. Smule pages are loaded in
 * a WebView either to download a single song or to fetch a user's songs.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of mode, set by the input dialogs and read in fetchInfoLink; an int field starts at
     * 0, so MODE_DOWNLOAD is the default.
     */
    private static final int MODE_DOWNLOAD = 0;
    private static final int MODE_USER = 1;

    private SlidingTabLayout tabs;
    private MainViewPagerAdapter adapter;

    /**
     * Progress HUD for the current page load; each fetchFromWebView call builds a new one, and the
     * WebChromeClient sets it to null once progress passes 80.
     */
    private KProgressHUD pd;

    private WebView webView;

    /**
     * Replaces the m3u8 playlist name of a video URL on the first download attempt.
     */
    String resolution240 = "240_video.ts";

    /**
     * Playlist replacement used only by downloadSingResolution, on the single retry after the
     * first video download fails.
     */
    String resolution360 = "360_video.ts";

    /**
     * Which parser fetchInfoLink runs; it must be set before fetchFromWebView, because the markup
     * arrives later through the JavaScript callback.
     */
    private int mode;
    /**
     * Name typed in dialogFetchUser, handed to ParseUserURLAsyncTask with the fetched markup.
     */
    private String userName;
    /**
     * Address of the page last loaded through fetchFromWebView; sent to either parse task together
     * with the markup. A second fetch started before the first page finishes overwrites it.
     */
    private String url;
    /**
     * Only set once loadInterstitialAd runs; kept so onDestroy can release it.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialView must run before initialWebView, since it looks up webView.
        // showFullBannerFBEdit may start loading an ad right away, before the pager exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);

        initialView();
        initialWebView();
        initialAdmob();
        showFullBannerFBEdit();
        shouldAskPermission();

        // The pager adapter is built last, which is why callbacks that use adapter check it for
        // null.
        setupViewPager();
    }

    private void initialView() {
        // Initial views
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        webView = (WebView) findViewById(R.id.webview);
    }

    private void initialWebView() {
        // Run Javascript

        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches MyJavaScriptInterface under the name HTMLOUT; JavaScript must be on for
        // the call injected in onPageFinished to run at all.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        // Progress bar
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Shows the HUD while loading is under way, but only if fetchFromWebView has
                // prepared one that is not yet visible.
                if (progress < 100 && pd != null && !pd.isShowing()) {
                    pd.show();
                }
                // Past 80 percent the HUD is dismissed and dropped. Later progress events of the
                // same load, and of any load not started by fetchFromWebView, then show nothing.
                if (progress > 80) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    pd = null;
                }
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This call inject JavaScript into the page which just finished
                // loading.
                webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
    }

    /**
     * Receives the page HTML from the injected JavaScript
     */
    class MyJavaScriptInterface {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showHTML(String html) {
            // Invoked from page JavaScript on the WebView's bridge thread rather than the UI
            // thread; the markup goes straight to fetchInfoLink.
            fetchInfoLink(html);
        }
    }

    /**
     * Required by View.OnClickListener; this screen does nothing on clicks.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Prepare the progress dialog and load the page in the WebView
     * 
     * @param url page to load
     */
    private void fetchFromWebView(String url) {
        // show dialog progressing
        this.pd = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true)
                .setAnimationSpeed(2).setDimAmount(0.5f);
        // Stored so that fetchInfoLink can send the page address to the parser along with the
        // markup it receives later.
        this.url = url;

        webView.loadUrl(url);

    }

    private void fetchInfoLink(String html) {
        // Picks the parser by mode: single-song pages go to ParseURLAsyncTask and user pages to
        // ParseUserURLAsyncTask. With any other mode value the markup is dropped.
        if (this.mode == MODE_DOWNLOAD)
            new ParseURLAsyncTask(this, new OnTaskComplete() {

                @Override
                public void onSuccess(Object sing) {
                    // A null result and onError both end in the same could-not-fetch toast; only a
                    // non-null Sing opens the download dialog.
                    if (sing != null) {
                        dialogDownload((Sing) sing);
                    } else {
                        Toast.makeText(MainTabActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG)
                                .show();
                    }

                }

                @Override
                public void onError() {
                    Toast.makeText(MainTabActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                }

            }).execute(html, url);

        else if (this.mode == MODE_USER) {
            new ParseUserURLAsyncTask(this, userName, new OnTaskComplete() {

                @Override
                public void onSuccess(Object userSing) {
                    if (userSing != null) {
                        // The user's songs are saved first, and the tab is refreshed afterwards so
                        // it reads the new data.
                        RealmUserSing.createUserSing(MainTabActivity.this, (UserSing) userSing);
                        if (adapter != null)
                            adapter.refreshUserData();
                    } else {
                        Toast.makeText(MainTabActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG)
                                .show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(MainTabActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG)
                            .show();
                }

            }).execute(html, url);
        }
    }

    /**
     * Show dialog to input URL single song
     */
    public void dialogFetch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(MainTabActivity.this);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_input, null);
        final EditText edtInput = (EditText) view.findViewById(R.id.edtPath);

        builder.setView(view)
                // Add action buttons
                .setPositiveButton(getString(R.string.fetch), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Empty input gets the enter-link toast. Non-empty input must contain one
                        // of the two site prefixes somewhere in the text, because contains is used
                        // rather than a prefix test.
                        if (edtInput.getText() != null && edtInput.getText().toString().length() > 0) {
                            if (edtInput.getText().toString().contains("http://www.smule.com")
                                    || edtInput.getText().toString().contains("https://www.smule.com")) {
                                // mode is set before fetchFromWebView so it is already in place
                                // when the page markup arrives.
                                mode = MainTabActivity.MODE_DOWNLOAD;
                                fetchFromWebView(edtInput.getText().toString());
                            } else {
                                // Show warning invalid link smule
                                Toast.makeText(MainTabActivity.this, getString(R.string.msg_invalidSmuleLink),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Show warning enter link
                            Toast.makeText(MainTabActivity.this, getString(R.string.msg_enterLink), Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                }).setNeutralButton(getString(R.string.getLinks), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens the chooser that leads to the site or its app, where the user can
                        // copy a song link.
                        showOpenSmuleDialogMore();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Prefills the field from the clipboard, via the base class, before the dialog is shown.
        edtInput.setText(getClipboardText());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Show dialog to input UserURL
     */
    public void dialogFetchUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(MainTabActivity.this);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_input_user, null);
        final EditText edtInput = (EditText) view.findViewById(R.id.edtPath);

        builder.setView(view)
                // Add action buttons
                .setPositiveButton(getString(R.string.fetch), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (edtInput.getText() != null && edtInput.getText().toString().length() > 0) {
                            // The typed text is kept as userName and appended to the site root to
                            // form the profile address; for example, typing abc yields the root
                            // followed by /abc.
                            userName = edtInput.getText().toString();
                            String url = "http://www.smule.com/" + edtInput.getText().toString();
                            if (url.contains("http://www.smule.com")) {
                                // mode is set before the load for the same reason as in
                                // dialogFetch.
                                mode = MainTabActivity.MODE_USER;
                                fetchFromWebView(url);
                            } else {
                                // Show warning invalid link smule
                                Toast.makeText(MainTabActivity.this, getString(R.string.msg_invalidSmuleLink),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Show warning enter link
                            Toast.makeText(MainTabActivity.this, getString(R.string.msg_enterLink), Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Show dialog to display information and ready to download
     * 
     * @param sing song to download
     */
    private void dialogDownload(final Sing sing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(MainTabActivity.this);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_info, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtSinger = (TextView) view.findViewById(R.id.txtSinger);
        ImageView imgImage = (ImageView) view.findViewById(R.id.imgImage);

        txtTitle.setText(sing.getTitle());
        txtSinger.setText(sing.getSinger());
        // The thumbnail is loaded through the base class's image loader and display options.
        imageLoader.displayImage(sing.getThumbnailPath(), imgImage, options);

        builder.setView(view)
        // Add action buttons
                .setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String singUrl;
                        // For a video, the first attempt swaps the playlist file for the 240
                        // segment; audio uses the song URL as given.
                        if (sing.isVideo()) {
                            singUrl = replaceToTs(sing.getUrlSong(), resolution240);

                        } else {
                            singUrl = sing.getUrlSong();
                        }
                        new DownloadFileFromURL(MainTabActivity.this, sing, new OnTaskComplete() {

                            @Override
                            public void onSuccess(Object sing) {
                                // The Sing returned by the task is saved, the downloaded tab
                                // refreshed, and then the base class's showFullBannerEdit(false)
                                // is called.
                                RealmSing.createSing(MainTabActivity.this, (Sing) sing);
                                if (adapter != null) {
                                    adapter.refreshDownloadedData();
                                }
                                showFullBannerEdit(false);
                            }

                            // A failed first attempt is retried once through
                            // downloadSingResolution, and only when the base class reports a
                            // network connection.
                            @Override
                            public void onError() {
                                // Retry with the other resolution
                                if (isNetworkConnected())
                                    downloadSingResolution(sing);
                            }
                        }).execute(singUrl);

                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Second and last download attempt. It follows the same flow as dialogDownload but uses the
     * 360 file, and its onError does nothing, so a song gets at most two attempts.
     */
    private void downloadSingResolution(final Sing sing) {
        String singUrl;
        if (sing.isVideo()) {
            singUrl = replaceToTs(sing.getUrlSong(), resolution360);

        } else {
            singUrl = sing.getUrlSong();
        }
        new DownloadFileFromURL(MainTabActivity.this, sing, new OnTaskComplete() {

            @Override
            public void onSuccess(Object sing) {
                RealmSing.createSing(MainTabActivity.this, (Sing) sing);
                if (adapter != null) {
                    adapter.refreshDownloadedData();
                }
                showFullBannerEdit(false);
            }

            // No further retry; a failure at this point ends silently within this class.
            @Override
            public void onError() {
            }
        }).execute(singUrl);
    }

    // Replace the m3u8 playlist name with the given ts file name
    private String replaceToTs(String m3u8File, String extension) {
        // Worked example: for a/path/abc.m3u8 the last slash before .m3u8 is found, everything up
        // to and including it is kept, and 240_video.ts is appended, giving a/path/240_video.ts.
        // Anything after the playlist name, such as a query, is dropped.
        String url;
        if (m3u8File.contains(".m3u8")) {
            // If no slash comes before .m3u8, lastIndexOf returns -1, the index becomes 0, and the
            // result is just the file name passed in.
            int index = m3u8File.lastIndexOf("/", m3u8File.indexOf(".m3u8")) + 1;
            url = m3u8File.substring(0, index);
            url += extension;
        } else if (m3u8File.contains(".mp4")) {
            url = m3u8File;
        } else {
            url = m3u8File;
        }
        return url;
    }

    /**
     * Setup ViewPager for TabPlain
     */
    private void setupViewPager() {
        // Assigned here and then used by the download and user-fetch callbacks and by onResume.
        adapter = new MainViewPagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab gets the same white indicator, whatever its position.
                return getResources().getColor(R.color.white);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
    }

    // Load full banner FB
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            // If the ad fails to load, the base class's showFullBannerEdit(false) runs instead.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                showFullBannerEdit(false);
            }

            // The ad is shown as soon as it loads, so a call to loadInterstitialAd puts it on
            // screen with no separate show step.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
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
        // On each resume, activation is reported to the app events logger and the downloaded list
        // is reloaded, so changes made on other screens appear on return.
        AppEventsLogger.activateApp(this);
        if (adapter != null)
            adapter.refreshDownloadedData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each known item starts its action, and every item, handled or not, then falls through to
        // the superclass's result.
        switch (id) {
        case R.id.btnHeart:
            showDialogFeedback();
            break;
        case R.id.btnPlaylist:
            intentToPlaylist();
            break;
        case R.id.btnQuestion:
            intentToHelp();
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void intentToPlaylist() {
        Intent intent = new Intent(this, PlaylistActivity.class);
        startActivity(intent);
    }

    private void intentToHelp() {
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
    }

    private void showDialogFeedback() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.rate))
                .setMessage(R.string.msg_rate)
                // Add action buttons
                .setPositiveButton(getString(R.string.rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String appPackageName = getPackageName(); // getPackageName()
                        // from Context
                        // or Activity
                        // object
                        try {
                            // Tries the store app through its market scheme for this package; if
                            // nothing handles it, ActivityNotFoundException falls back to the
                            // store web page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        builder.create();
        builder.show();
    }

    private void showOpenSmuleDialogMore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item order comes from R.array.openSmule: index 0 opens the site in a browser and index 1
        // opens the app or its store page; any other index does nothing.
        builder.setTitle(getString(R.string.getLinks)).setItems(R.array.openSmule, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                if (which == 0) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.smule.com")));
                } else if (which == 1) {
                    // Launches the app when it is installed. Otherwise it tries the store app and
                    // then, if no activity handles that, the store web page.
                    if (isPackageInstalled("com.smule.singandroid", MainTabActivity.this)) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.smule.singandroid");
                        startActivity(launchIntent);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + "com.smule.singandroid")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                                    + "com.smule.singandroid")));
                        }
                    }
                }
            }
        });
        builder.create();
        builder.show();
    }

    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // The lookup alone answers the question: NameNotFoundException means the package is
            // not installed, and the returned info is never used.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Counting the times load/init full banner ad FB (3 times will show adv)
     * 
     * @return the launch count
     */
    protected int showFullBannerFBEdit() {
        // Launch counter kept in private preferences: the first launch raises slash from 0 to 1
        // and the second from 1 to 2. From the third launch on, count stays at 2 and each launch
        // loads an ad, so the method returns 2 once ads start.
        SharedPreferences pre = getSharedPreferences("shareprefer", MODE_PRIVATE);
        int count = pre.getInt("slash", 0);
        if (count < 2) {
            SharedPreferences.Editor editor = pre.edit();
            count++;
            editor.putInt("slash", count);
            // commit writes synchronously, so the new count is stored before onCreate continues.
            editor.commit();
        } else
            loadInterstitialAd();
        return count;
    }

    @Override
    protected void onDestroy() {
        // The interstitial's listener holds this screen: the ad goes with it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
