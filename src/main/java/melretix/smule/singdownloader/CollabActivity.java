/*
 * Shows a paged list of a user's collaboration performances and lets the user download one of
 * them. Pages come from FetchCollabAsyncTask, starting at offset 0, and each later page is
 * appended as the list scrolls. Tapping the more button on a non-seed item loads that
 * performance's page in the WebView. When the page finishes, injected JavaScript returns its HTML
 * through the HTMLOUT bridge to fetchInfoLink, which parses it together with the stored url into a
 * Sing and opens a download dialog. The fields performancesList, adapter, pd and url carry state
 * between these asynchronous steps.
 */
package melretix.smule.singdownloader;

import adapter.CollabAdapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import obtaRia.DownloadFileFromURL;
import obtaRia.FetchCollabAsyncTask;
import obtaRia.ParseURLAsyncTask;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import customView.EndlessRecyclerOnScrollListener;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnTaskComplete;

import java.io.File;

import model.PerformancesList;
import model.Sing;

import realmUtils.RealmSing;

import utils.FileManagement;

public class CollabActivity extends BaseActivity {

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            // Runs once for each onPageFinished injection, so a page that finishes loading more
            // than once is parsed more than once.
            fetchInfoLink(html);
        }
    }

    CollabAdapter adapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The first response is kept as this object and later pages are merged into its list, so the
     * adapter and the click handler index into one shared list.
     */
    private PerformancesList performancesList;
    /**
     * Taken from the "key" extra and passed to every page request; stays null when the intent has
     * no extras.
     */
    private String key;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Created fresh for each page load in fetchFromWebView and set back to null once progress
     * passes 80, so each load shows and dismisses at most one HUD.
     */
    private KProgressHUD pd;
    private String name;
    private WebView webView;
    private InterstitialAd interstitialAd;
    /**
     * The address of the last requested page, passed along with its HTML to ParseURLAsyncTask.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        // Must run before initialView, because the toolbar title reads name; initialView in turn
        // must run before initialWebView, which uses the webView found there.
        initialIntent();
        initialView();
        initialWebView();
        initialAdmob();
        loadData(0);
    }

    private void initialIntent() {
        if (getIntent().getExtras() != null) {
            name = getIntent().getExtras().getString("userName");
            key = getIntent().getExtras().getString("key");
        }
    }

    private void initialView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleViewProject);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(this,
                (LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The page number is ignored and the next request uses the offset from the last
                // response instead. A null list means the first page has not arrived yet, and -1
                // means no pages are left; for example, after a response with next_offset 20,
                // scrolling requests offset 20.
                if (performancesList != null && performancesList.getNext_offset() != -1) {
                    int offset = performancesList.getNext_offset();
                    loadData(offset);
                }
            }
        };
        mRecyclerView.setOnScrollListener(endlessRecyclerOnScrollListener);

        // Actionbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webView = (WebView) findViewById(R.id.webview);
    }

    /**
     * Merges each successful response into performancesList and then creates or refreshes the
     * adapter. onError is empty, so a failed page leaves the list and its offset unchanged.
     */
    private void loadData(int offset) {
        new FetchCollabAsyncTask(CollabActivity.this, offset,
                key, new OnTaskComplete() {
            @Override
            public void onSuccess(Object performances) {
                if (performancesList != null) {
                    // The offset is updated together with the append, so the next scroll asks for
                    // the page after the one just added.
                    performancesList.setNext_offset(((PerformancesList) performances).getNext_offset());
                    performancesList.getListPerformance().addAll(((PerformancesList) performances).getListPerformance());
                } else {
                    performancesList = (PerformancesList) performances;
                }
                // The adapter is built only once, on the first success, over the same list object
                // that later pages are appended to.
                if (adapter == null) {
                    adapter = new CollabAdapter(CollabActivity.this, performancesList.getListPerformance());
                    adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
                        @Override
                        public void onItemClick(int position) {
                            // Seed performances are skipped, so tapping them does nothing;
                            // position indexes the merged list.
                            if (!performancesList.getListPerformance().get(position).isSeed()) {
                                // web_url is a path that is appended to the site's base address.
                                fetchFromWebView("https://www.smule.com" + performancesList
                                        .getListPerformance().get(position).getWeb_url());
                            }
                        }
                    });
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChange(performancesList.getListPerformance());
                }
            }

            @Override
            public void onError() {

            }
        }).execute();
    }

    /**
     * JavaScript must be enabled for the injected javascript: URL to run and reach the HTMLOUT
     * bridge.
     */
    private void initialWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Shows the HUD prepared by fetchFromWebView while the page is still loading,
                // unless it is already showing.
                if (progress < 100 && pd != null && !pd.isShowing()) {
                    pd.show();
                }
                // Progress above 80 is treated as loaded. Nulling pd keeps later events of the
                // same load from reopening the HUD; for example, 50 shows it, 85 dismisses it, and
                // 100 finds pd null.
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
                // After each finished load, reads the html element's innerHTML, wraps it in head
                // tags and passes it to showHTML as one string.
                webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName" +
                        "('html')[0].innerHTML+'</head>');");
            }
        });
    }

    private void fetchFromWebView(String url) {
        // Only configured here; the progress callback is what shows it.
        pd = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true)
                .setAnimationSpeed(2).setDimAmount(0.5f);
        this.url = url;
        // Removes every occurrence of "ensembles" from the address before loading, so
        // "…/ensembles" becomes "…/".
        this.url = this.url.replaceAll("ensembles","");
        Log.e("url", this.url);
        webView.loadUrl(this.url);
    }

    /**
     * A null result and an error both show the same toast; only a non-null Sing opens the dialog.
     */
    private void fetchInfoLink(String html) {
        new ParseURLAsyncTask(CollabActivity.this, new OnTaskComplete() {
            @Override
            public void onSuccess(Object sing) {
                if (sing != null) {
                    dialogDownload((Sing) sing);
                } else {
                    Toast.makeText(CollabActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(CollabActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
            }
        }).execute(html, url);
    }

    /**
     * Builds a custom dialog showing the song's title, singer and thumbnail. Its download button
     * starts DownloadFileFromURL with the song URL, and cancel simply dismisses the dialog.
     */
    private void dialogDownload(final Sing sing) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style
                .AlertDialogCustom));
        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_info, null);

        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtSinger = (TextView) view.findViewById(R.id.txtSinger);
        ImageView imgImage = (ImageView) view.findViewById(R.id.imgImage);

        txtTitle.setText(sing.getTitle());
        txtSinger.setText(sing.getSinger());
        // imageLoader and options are inherited members, because they are not declared in this
        // class.
        imageLoader.displayImage(sing.getThumbnailPath(), imgImage, options);

        builder.setView(view)
                // Add action buttons
                .setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        new DownloadFileFromURL(CollabActivity.this, sing, new OnTaskComplete() {
                            @Override
                            public void onSuccess(Object sing) {
                                // The downloaded Sing is stored through RealmSing before it is
                                // copied. The toast adds the gallery message only when the copy
                                // succeeded, and every successful download then loads an ad.
                                if (sing != null) {
                                    RealmSing.createSing(CollabActivity.this, (Sing) sing);
                                    boolean copied = copyToGallery((Sing) sing);
                                    Toast.makeText(CollabActivity.this, "Downloaded successful. " + (copied ? getResources().getString(R.string.msg_copyGallery) : ""), Toast.LENGTH_LONG).show();
                                    loadInterstitialAd();
                                }
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(CollabActivity.this, "Download failed.", Toast.LENGTH_LONG).show();
                            }
                        }).execute(sing.getUrlSong());
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Creates a new interstitial on each call, replacing the field that onDestroy cleans up, and
     * shows it as soon as it loads.
     */
    public void loadInterstitialAd() {
        // Create the interstitial unit with a placement ID
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        // Set a listener to get notified on changes or when the user interact with the ad.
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

            // Showing happens only here. The other callbacks are empty, so a failed ad load passes
            // without notice.
            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad when it's done loading.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });

        // Loading is asynchronous; this returns before the ad is shown.
        interstitialAd.loadAd();
    }

    /**
     * Copies the downloaded file into a new file named after the cached one; returns false after
     * a failure, which shows a short error toast and leaves the cached file in place.
     */
    private boolean copyToGallery(Sing sing) {
        File fileCached = new File(sing.getSongPath());
        try {
            // Both the creation and the copy are inside the try, so a failure in either one takes
            // the false path.
            File file = FileManagement.createImageFile(fileCached.getName());
            FileManagement.copyFile(this, fileCached, file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            Toast.makeText(this, "Could not copy the song to the gallery.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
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
