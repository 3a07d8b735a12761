/*
 * Retrieves a user's performances from the web service and delivers them as a PerformancesList
 * through the OnTaskComplete listener. The spinner appears in onPreExecute; doInBackground calls
 * WebServiceUtils.getPerformance with the stored name and offset and decodes the body with Gson
 * only when the status is 200. onPostExecute hides the spinner, then calls onSuccess with the
 * list, or onError when nothing was decoded.
 */
package obtaRia;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import model.PerformancesList;

import webservice.WebServiceUtils;
import webservice.WsRespondResult;

/**
 * This async is responsible for getting performances of a user
 *
 */
public class FetchPerformanceAsyncTask extends AsyncTask<String, Void, String> {
    private OnTaskComplete listener;
    /**
     * Written on the background thread and read in onPostExecute; null signals failure.
     */
    private PerformancesList performancesList;
    private Context context;
    private KProgressHUD hud;
    /**
     * Passed as is, together with name, to WebServiceUtils.getPerformance.
     */
    private int offset;
    private String name;
    public FetchPerformanceAsyncTask(Context context,int offset,String name,OnTaskComplete listener) {
        this.listener = listener;
        this.context = context;
        this.offset = offset;
        this.name = name;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Fetching performances")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

    }

    @Override
    protected String doInBackground(String... strings) {
        WsRespondResult wsRespondResult = WebServiceUtils.getPerformance(context,name,offset);
        // A non-200 response leaves performancesList null, so the listener gets onError.
        if(wsRespondResult.getCodeStatus() == 200) {
            Gson gson = new Gson();
            performancesList =
                    gson.fromJson(wsRespondResult.getResult(), PerformancesList.class);
        }
        // Only a placeholder; the result travels through the performancesList field.
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        hud.dismiss();
        if(listener != null){
            if(performancesList != null)
                listener.onSuccess(performancesList);
            else
                listener.onError();
        }

    }

}
