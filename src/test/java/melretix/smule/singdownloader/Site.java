package melretix.smule.singdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import site.SiteServer;

/**
 * The site stand-in for tests: started once, with site.url pointed at it; and the WebView's part,
 * which the host does not play.
 */
public class Site {
    private static SiteServer server;

    public static String root() {
        try {
            if (server == null) {
                // The data folder is found relative to the working directory.
                server = new SiteServer(new File("stubs/site/data"));
                // Port 0 lets the system pick a free port.
                server.start(0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("site.url", server.root());
        return server.root();
    }

    /**
     * Loads the page the activity's WebView was last given, from the stand-in, and hands its HTML
     * to the "HTMLOUT" bridge as the page script would.
     */
    public static void playWebView(Activity activity) {
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl().replaceFirst("^https?://[^/]+/", root());
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Object bridge = shadowOf(webView).getJavascriptInterface("HTMLOUT");
            Method showHTML = bridge.getClass().getMethod("showHTML", String.class);
            // The bridge class may not be public, so the method is made accessible before the
            // call.
            showHTML.setAccessible(true);
            showHTML.invoke(bridge, html);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppRun.idle();
    }
}
