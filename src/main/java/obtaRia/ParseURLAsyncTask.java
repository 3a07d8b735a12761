/*
 * Turns the HTML of a recording page into a Sing for the listener. doInBackground parses the first
 * execute argument as HTML text, reads the stream content type, the player element's src, the
 * twitter image, the first profile name and the page title, and builds a Sing only when both a
 * title and a media link were found; the second execute argument goes to the Sing constructor as
 * well. The Sing is stored in a field that onPostExecute checks to choose onSuccess or onError
 * after dismissing the spinner.
 */
package obtaRia;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import model.Sing;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * This class is responsible for parsing a smule page to recognize file url
 *
 */
public class ParseURLAsyncTask extends AsyncTask<String, Void, String> {
    private OnTaskComplete listener;
    private Sing sing;
    private Context context;
    KProgressHUD hud;
    public ParseURLAsyncTask(Context context,OnTaskComplete listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

    }

    @Override
    protected String doInBackground(String... strings) {
        StringBuffer buffer = new StringBuffer();
        try {
            // The argument is HTML content, not a URL; Jsoup.parse(String) parses it without any
            // network access.
            Document doc = Jsoup.parse(strings[0]);
            Elements metaImage = doc.select("meta[name=twitter:image:src]");
            Elements metaStreamType = doc.select("meta[name=twitter:player:stream:content_type]");
            Elements metaArtist = doc.select("span.profile-name-text");
            String title = doc.title();

            String linkFile = "";
            String imageLink = "";
            String singer = "";
            // Stays true when the page has no content-type meta tag.
            boolean isVideo = true;
            for (Element element : metaStreamType) {
                String streamType = element.attr("content");
                String tag="video#jp_video_0";
                // Only "audio/mp4" switches to the audio element and marks the Sing as audio; any
                // other value uses the video element.
                if(streamType.equals("audio/mp4")){
                       tag="audio#jp_audio_0";
                       isVideo = false;
                }
                Elements metaElems = doc.select(tag);
                // When several elements match, or several content-type tags exist, the last src
                // read wins.
                for (Element metaElem : metaElems) {
                    Log.e("linkFile0", metaElem.attr("src"));
                    if(isVideo)
                        linkFile = metaElem.attr("src");
                    else
                        linkFile = metaElem.attr("src");
                    Log.e("linkFile", linkFile);
                }
            }

            // The last matching image tag wins; none leaves imageLink empty.
            for (Element element : metaImage) {
                imageLink = element.attr("content");
                Log.e("content", imageLink);
            }

            for (Element metaElem : metaArtist) {
                singer = metaElem.text();
                Log.e("singer", singer);
                // The break keeps only the first profile name on the page.
                break;
            }

            // strip the site name and suffixes from the page title
            title = title.replace("Smule", "");
            title = title.replace("|", "");
            title = title.replace("Recording", "");
            // For example "My Song - Artist | Smule" becomes "My Song - Artist  " after the
            // replacements, and splitting at the hyphen keeps "My Song ", trimmed later; a title
            // that itself contains a hyphen keeps only its part before the first one.
            String[] titleTmp = title.split("-");
            if (titleTmp.length > 1) {
                title = titleTmp[0];
            }
            // Image link and singer may be empty, but an empty title or media link yields no Sing
            // and therefore onError.
            if (title != null && title.length() > 0 && linkFile != null && linkFile.length() > 0)
                sing = new Sing(title.trim(), singer.trim(), imageLink, "", linkFile, strings[1],isVideo);
            else
                sing = null;
        } catch (final Throwable t) {
            // Any throwable, including a missing second argument, leaves sing null so
            // onPostExecute reports onError.
            t.printStackTrace();
        }
        // The returned string is empty and onPostExecute does not read it; the result travels in
        // the sing field.
        return buffer.toString();

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        hud.dismiss();
        if(listener != null){
            if(sing != null)
                listener.onSuccess(sing);
            else
                listener.onError();
        }

    }
    /**
     * Replaces a "video.m3u8" ending with "240_video.ts", so ".../abc/video.m3u8" becomes
     * ".../abc/240_video.ts"; input containing ".m3u8" without "video.m3u8" makes substring throw,
     * and other input is returned unchanged.
     */
    private String replaceToTs(String m3u8File){
       if(m3u8File.contains(".m3u8")) {
           int index = m3u8File.indexOf("video.m3u8");
           String sub = m3u8File.substring(0, index);
           m3u8File = sub + "240_video.ts";
       }else if(m3u8File.contains(".mp4")){

       }

       return m3u8File;
    }
}
