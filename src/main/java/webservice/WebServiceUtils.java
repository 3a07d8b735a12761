/*
 * Fetches a user's performance and duet lists from the site as JSON over HTTP GET, returning the
 * status code and body in a WsRespondResult. Each public method builds a URL from the site root,
 * username and offset, with the page size fixed at 25. A shared helper adds headers and timeouts,
 * then sends the request. Failures come back as status -1 with an empty body rather than as
 * exceptions.
 */
package webservice;

import android.content.Context;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

public class WebServiceUtils {
	/**
	 * Marks a request that never yielded an HTTP status.
	 */
	private static final int CodeStatus = -1;
	public static final int TIMEOUT_CONNECTION = 15000;
	public static final int TIMEOUT_SOCKET_CONNECTION = 15000;

	/**
	 * Site root; the system property site.url points it elsewhere, such as a stand-in site.
	 */
	private static String siteUrl() {
		return System.getProperty("site.url", "https://www.smule.com/");
	}

	private static WsRespondResult getResultFromHttpGetResponse(
			Context context, HttpRequest httpGet) {
		String strResult = "";
		// If code() throws after body() succeeded, the result pairs a real body with -1.
		int statusCode = CodeStatus;
		try {
			addHeaderDefault(context, httpGet);
			setupTimeConnection(httpGet);
			// body() sends the request, so headers and timeouts must be set before it.
			strResult = httpGet.body();
			statusCode = httpGet.code();
		} catch (Exception e) {
			Log.e("e", e.getMessage());
		}
		WsRespondResult wsRespondResult = new WsRespondResult(statusCode,
				strResult);
		return wsRespondResult;
	}

	private static void setupTimeConnection(HttpRequest httpRequest) {
		httpRequest.connectTimeout(TIMEOUT_CONNECTION);
		httpRequest.readTimeout(TIMEOUT_SOCKET_CONNECTION);
	}

	private static void addHeaderDefault(Context context, HttpRequest httpRequest) {
		// A null context sends no Accept or Content-Type header.
		if (context != null) {
			httpRequest.accept("application/json");
			httpRequest.contentType("application/json");
		}
	}

	public static WsRespondResult getPerformance(Context context, String username, int offset) {
		HttpRequest httpGet = HttpRequest
				.get(siteUrl() + username + "/performances/json?offset=" + offset
						+ "&size=25");
		WsRespondResult wsRespondResult;
		try {
			wsRespondResult = getResultFromHttpGetResponse(context,
					httpGet);
		} catch (Exception e) {
			wsRespondResult = new WsRespondResult(CodeStatus, "");
			e.printStackTrace();
		}
		return wsRespondResult;
	}
	
	public static WsRespondResult getCollabPerformance(Context context, String username, int offset) {
		HttpRequest httpGet = HttpRequest
				.get(siteUrl() + "p/" + username + "/list_duets?offset=" + offset + "&size=25");
		WsRespondResult wsRespondResult;
		try {
			wsRespondResult = getResultFromHttpGetResponse(context,
					httpGet);
		} catch (Exception e) {
			wsRespondResult = new WsRespondResult(CodeStatus, "");
			e.printStackTrace();
		}
		return wsRespondResult;
	}

}
