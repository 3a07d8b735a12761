/*
 * Downloads one recording from the URL given as the first execute argument into app-private
 * storage while a determinate progress HUD shows the percentage. onPreExecute builds the HUD on
 * the UI thread, doInBackground streams the bytes into a new file and publishes progress,
 * onProgressUpdate feeds that progress to the HUD, and onPostExecute dismisses the HUD and reports
 * the outcome. The Sing passed to the constructor is shared state: doInBackground stores the file
 * path in it, and onPostExecute copies that file through FileManagement before handing the same
 * Sing to onSuccess. A null result from doInBackground means failure and leads to onError.
 */
package obtaRia;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import model.Sing;

import utils.FileManagement;
import utils.TransparentProgressDialog;

/**
 * this class is async task which responsible for downloading a sing based on url passed to it
 *
 */

public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
    /**
     * Created in onPreExecute and used by onProgressUpdate and onPostExecute, so the task must be
     * started through execute for those callbacks to find it set.
     */
    KProgressHUD hud;
    private Context context;
    private OnTaskComplete listener;
    private Sing sing;
    private TransparentProgressDialog pDialog;

    public DownloadFileFromURL(Context context, Sing sing, OnTaskComplete listener) {
        this.context = context;
        this.sing = sing;
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A maximum of 100 matches the 0 to 100 percentages published by doInBackground.
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
    }

    @Override
    protected String doInBackground(String... f_url) {
        int count;
        try {
            // Only the first argument is read; calling execute with no arguments throws inside the
            // try, so the task returns null and reports onError.
            URL url = new URL(f_url[0]);
            Log.e("url", f_url[0]);
            // This connection supplies the content length, while the bytes are read through
            // url.openStream(), which opens a connection of its own.
            URLConnection conection = url.openConnection();
            conection.connect();
            // Files go under app-private storage in SingDownload.
            String path = context.getFilesDir().getPath() + "/SingDownload";
            File myDir = new File(path);
            myDir.mkdirs();
            long time = System.currentTimeMillis();
            // The millisecond prefix keeps repeated downloads of one title apart; for example an
            // audio Sing titled "My Song/Live" becomes "T<millis>My_Song_Live.m4a" after the
            // replacements below.
            String fname = "T" + time +sing.getTitle()+".mpeg";
            if(!sing.isVideo()){
                 fname = "T" + time +sing.getTitle()+".m4a";
            }
            fname = fname.replace(" ", "_");
            // Slashes and backslashes are replaced so the title cannot add directory levels below
            // SingDownload.
            fname = fname.replace("/", "_").replace("\\", "_");
            File file = new File(myDir, fname);
            if (file.exists()) {
                file.delete();
            }
            // getContentLength returns -1 when the server does not report a length, which the
            // check inside the loop guards against.
            int lenghtOfFile = conection.getContentLength();
            // Both streams are closed on leaving the block, also when a read or write fails.
            try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                 OutputStream output = new FileOutputStream(file)) {
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percentage of bytes read; none is shown when the server sends no length.
                    if (lenghtOfFile > 0) {
                        // The long total keeps total * 100 from overflowing; for example 512000
                        // bytes read of 1024000 publishes 50.
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
            }
            // copyToGallery in onPostExecute reads this path, so it must be set before returning.
            sing.setSongPath(file.getAbsolutePath());
            return file.getAbsolutePath();

        } catch (Exception e) {
            // Any failure, such as a malformed URL or an I/O error, ends here and the null
            // returned below becomes onError.
            Log.e("Error: ", String.valueOf(e.getMessage()));
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread with the latest percentage from publishProgress.
        hud.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String file_url) {
        // Dismissed before either callback so the HUD closes on success and on failure alike.
        hud.dismiss();
        if (file_url != null) {
            Log.e("path", file_url);
            if (listener != null) {
                // The copy happens only when a listener is set, and it finishes before onSuccess
                // receives the Sing.
                copyToGallery(sing);
                listener.onSuccess(sing);

            }
        } else if (listener != null) {
            listener.onError();
        }

    }

    /**
     * For input containing ".m3u8" it keeps the text before "video.m3u8" and appends
     * "240_video.ts", so ".../abc/video.m3u8" becomes ".../abc/240_video.ts"; such input must
     * contain "video.m3u8" or substring gets index -1 and throws. Any other input is returned
     * unchanged.
     */
    private String replaceToTs(String m3u8File) {
        if (m3u8File.contains(".m3u8")) {
            int index = m3u8File.indexOf("video.m3u8");
            String sub = m3u8File.substring(0, index);
            m3u8File = sub + "240_video.ts";
        } else if (m3u8File.contains(".mp4")) {

        }

        return m3u8File;
    }

    /**
     * Copies the downloaded file to a file created by FileManagement.createImageFile under the
     * same name; exceptions from either call are caught here, so onSuccess still follows.
     */
    private void copyToGallery(Sing sing) {
        File fileCached = new File(sing.getSongPath());
        try {
            File file = FileManagement.createImageFile(fileCached.getName());
            FileManagement.copyFile(context, fileCached, file.getAbsolutePath());
        } catch (Exception exception) {


        }
    }
}
