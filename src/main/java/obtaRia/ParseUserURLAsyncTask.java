/*
 * Extracts a profile image URL from the HTML of a user page and delivers it to the listener inside
 * a UserSing. The spinner appears in onPreExecute; doInBackground parses the first execute
 * argument as HTML, reads the content of the og:image meta tags, and creates a UserSing carrying
 * that image and the name given to the constructor only when the link is non-empty. onPostExecute
 * dismisses the spinner and calls onSuccess with the UserSing, or onError when none was built.
 */
package obtaRia;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import model.UserSing;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * This class is responsible for parsing smule's user page and getting his profile image
 *
 */
public class ParseUserURLAsyncTask extends AsyncTask<String, Void, String> {
    private OnTaskComplete listener;
    /**
     * Null unless an image link was found, which decides between onSuccess and onError.
     */
    private UserSing userSing;
    private Context context;
    KProgressHUD hud;
    /**
     * Not read from the page; it is copied into the UserSing as its user name.
     */
    private String name;
    public ParseUserURLAsyncTask(Context context,String name,OnTaskComplete listener) {
        this.listener = listener;
        this.context = context;
        this.name = name;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Fetching user profile")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

    }

    @Override
    protected String doInBackground(String... strings) {
        StringBuffer buffer = new StringBuffer();
        try {
            // The argument is the page's HTML text, parsed locally by Jsoup.
            Document doc = Jsoup.parse(strings[0]);
            Elements metaImage = doc.select("meta[property=og:image]");


            String imageLink = "";
            // With several og:image tags the last content value wins.
            for (Element element : metaImage) {
                imageLink = element.attr("content");
                Log.e("content", imageLink);
            }


            // An empty link, including a page without the tag, leaves userSing null.
            if (imageLink != null && imageLink.length() > 0){
                userSing = new UserSing();
                userSing.setImageProfile(imageLink);
                userSing.setUserName(name);
            }
        } catch (final Throwable t) {
            // A parse failure also leaves userSing null, so the listener gets onError.
            t.printStackTrace();
        }
        // Always the empty string; onPostExecute ignores it and reads userSing.
        return buffer.toString();

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        hud.dismiss();
        if(listener != null){
            if(userSing != null)
                listener.onSuccess(userSing);
            else
                listener.onError();
        }

    }

}
