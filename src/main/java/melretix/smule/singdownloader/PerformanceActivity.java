/*
 * Shows one user's performances in a paged list and lets the user download a chosen song. onCreate
 * reads the user name, builds the list and the web view, then fetches the page at offset 0. Each
 * further page is fetched when scrolling reaches the end, using the next offset from the previous
 * page, and is merged into performancesList. Tapping a collab seed opens CollabActivity; any other
 * item loads its page into the web view. That page's HTML comes back through the JavaScript
 * bridge, is parsed into a Sing and offered in a dialog, and on confirmation is downloaded,
 * recorded, copied out of the cache and followed by an interstitial ad.
 */
package melretix.smule.singdownloader;

import adapter.PerformaceListAdapter;

import android.content.DialogInterface;
import android.content.Intent;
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
import obtaRia.FetchPerformanceAsyncTask;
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

import model.Performance;
import model.PerformancesList;
import model.Sing;

import realmUtils.RealmSing;

import utils.FileManagement;

public class PerformanceActivity extends BaseActivity {

    /**
     * User name from the "userName" extra; it titles the toolbar and is passed to every page fetch
     * and to CollabActivity. It stays null when the intent has no extras.
     */
    private String name;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * All pages fetched so far, merged into one list; null until the first page arrives. Its next
     * offset decides whether scrolling fetches more.
     */
    private PerformancesList performancesList;
    /**
     * Created on the first successful page and reused afterwards, so the item click listener is
     * set only once.
     */
    PerformaceListAdapter adapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private RecyclerView.Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_performance);
        // Must run before initialView, which puts the name in the toolbar title.
        initialIntent();
        initialView();
        // Must follow initialView, which assigns webView; in the reverse order the settings call
        // would hit a null field.
        initialWebView();
        initialAdmob();
        // Offset 0 asks for the first page; later offsets come from the next_offset of the page
        // before.
        loadData(0);

    }

    private InterstitialAd interstitialAd;


    private void initialIntent() {
        if (getIntent().getExtras() != null) {
            name = getIntent().getExtras().getString("userName");
        }
    }

    private void initialView() {

        mRecyclerView = (RecyclerView) findViewById(R.id.recycleViewProject);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(PerformanceActivity.this, (LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // A next offset of -1 marks the last page, and a null list means the first page
                // has not arrived; in both cases no request is made. Example: a page returning
                // next_offset 20 leads to loadData(20) at the next end of scroll.
                if (performancesList != null && performancesList.getNext_offset() != -1) {
                    int offset = performancesList.getNext_offset();
                    loadData(offset);
                }
            }
        };
        mRecyclerView.setOnScrollListener(endlessRecyclerOnScrollListener);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webView = (WebView) findViewById(R.id.webview);
    }

    private void loadData(int offset) {
        new FetchPerformanceAsyncTask(PerformanceActivity.this, offset, name, new OnTaskComplete() {
            @Override
            public void onSuccess(Object performances) {
                // Later pages append to the existing list and take the newest next offset, so the
                // adapter, built on that same list, sees every item.
                if (performancesList != null) {
                    performancesList.setNext_offset(((PerformancesList) performances).getNext_offset());
                    performancesList.getListPerformance().addAll(((PerformancesList) performances).getListPerformance());
                } else {
                    performancesList = (PerformancesList) performances;
                }
                if (adapter == null) {
                    adapter = new PerformaceListAdapter(PerformanceActivity.this, performancesList.getListPerformance());
                    adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
                        @Override
                        public void onItemClick(int position) {
                            // Only a seed whose web URL ends in "ensembles" opens the collab
                            // screen, keyed by the performance key; every other item goes through
                            // the web view.
                            if (performancesList.getListPerformance().get(position).isSeed() &&
                                    performancesList.getListPerformance().get(position).getWeb_url().endsWith("ensembles")) {
                                Intent intent = new Intent(PerformanceActivity.this, CollabActivity.class);
                                intent.putExtra("userName", name);
                                intent.putExtra("key", performancesList.getListPerformance().get(position).getKey());
                                startActivity(intent);
                            } else {
                                // Web URLs here are paths, so the site host is prefixed before
                                // loading.
                                fetchFromWebView("https://www.smule.com" + performancesList.getListPerformance().get(position).getWeb_url());
                            }
                        }
                    });

                    mRecyclerView.setAdapter(adapter);
                } else {
                    // After a later page, the adapter is refreshed with the merged list.
                    adapter.notifyDataSetChange(performancesList.getListPerformance());
                }
            }

            @Override
            public void onError() {

            }
        }).execute();
    }


    /**
     * Performance pages are loaded in the web view; once loaded, the page HTML is
     * handed back through the JavaScript interface and parsed for the song link.
     */

    private String url;
    private WebView webView;
    private KProgressHUD pd;

    /**
     * Sets up the web view as a page reader: JavaScript on, a bridge named HTMLOUT, a progress HUD
     * driven by load progress, and a page-finished hook that pushes the page HTML back.
     */
    private void initialWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The name "HTMLOUT" must match the object the script injected in onPageFinished calls.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // fetchFromWebView builds pd without showing it; it is shown on a progress report
                // below 100.
                if (progress < 100 && pd != null && !pd.isShowing()) {
                    pd.show();
                }
                // Past 80 percent the HUD is dismissed and cleared, so later progress reports for
                // the same load neither show nor dismiss it until fetchFromWebView builds a new
                // one.
                if (progress > 80) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    pd = null;
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Runs a script that calls showHTML with the html element's inner markup wrapped
                // in a head tag, handing the rendered page to MyJavaScriptInterface.
                webView.loadUrl("javascript:window.HTMLOUT.showHTML" + "('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
    }


    class MyJavaScriptInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            fetchInfoLink(html);
        }
    }

    private void fetchFromWebView(String url) {
        // Only built here; onProgressChanged shows and dismisses it as the page loads.
        pd = KProgressHUD.create(PerformanceActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        this.url = url;
        // Removes every "ensembles" substring: a URL ending in /p/1_2/ensembles ends in /p/1_2/
        // afterwards. The cleaned value stays in url for fetchInfoLink.
        this.url = this.url.replaceAll("ensembles", "");
        Log.e("url", this.url);
        webView.loadUrl(this.url);
    }

    private void fetchInfoLink(final String html) {
        // Parses the page HTML together with the cleaned URL stored by fetchFromWebView; a null
        // result and an error both end in the same "cannot fetch" toast.
        new ParseURLAsyncTask(this, new OnTaskComplete() {
            @Override
            public void onSuccess(Object sing) {
                if (sing != null) {
                    dialogDownload((Sing) sing);
                } else {
                    Toast.makeText(PerformanceActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(PerformanceActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
            }
        }).execute(html, url);
    }

    /**
     * Shows the parsed title, singer and thumbnail; the download starts only from the positive
     * button.
     */
    private void dialogDownload(final Sing sing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_info, null);

        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        TextView txtSinger = (TextView) v.findViewById(R.id.txtSinger);
        ImageView imgImage = (ImageView) v.findViewById(R.id.imgImage);
        txtTitle.setText(sing.getTitle());
        txtSinger.setText(sing.getSinger());

        imageLoader.displayImage(sing.getThumbnailPath(), imgImage, options);

        // Add action buttons
        builder.setView(v).setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Downloads from the song URL. On a non-null result the song is recorded through
                // RealmSing, copied out of the cache, reported with a toast and followed by an ad;
                // a null result shows nothing.
                new DownloadFileFromURL(PerformanceActivity.this, sing, new OnTaskComplete() {
                    @Override
                    public void onSuccess(Object sing) {
                        if (sing != null) {
                            RealmSing.createSing(PerformanceActivity.this, (Sing) sing);
                            boolean copied = copyToGallery((Sing) sing);
                            // The gallery message is appended only when copyToGallery returned
                            // true.
                            Toast.makeText(PerformanceActivity.this, "Downloaded successful. " + (copied ? getResources().getString(R.string.msg_copyGallery) : ""), Toast.LENGTH_LONG).show();
                            loadInterstitialAd();
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(PerformanceActivity.this, "Download failed.", Toast.LENGTH_LONG).show();
                    }
                }).execute(sing.getUrlSong());

            }
        })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void loadInterstitialAd() {
        // Each call builds a new ad and replaces the field, so onDestroy releases only the latest
        // one.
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


// load the ad
        interstitialAd.loadAd();
    }

    /**
     * Copies the cached song file into a new file that has the same name, so it shows up outside
     * the app cache; returns false after a failure, which ends in a short error toast.
     */
    private boolean copyToGallery(Sing sing) {
        // The song path points at the cached download; its file name is reused for the copy.
        File fileCached = new File(sing.getSongPath());
        try {
            File file = FileManagement.createImageFile(fileCached.getName());
            FileManagement.copyFile(this, fileCached, file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            // On false the caller's success toast leaves out the gallery message.
            Toast.makeText(this, "Could not copy the song to the gallery.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initialView, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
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
