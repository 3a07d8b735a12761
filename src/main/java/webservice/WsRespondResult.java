package webservice;

/**
 * Outcome of one web service call: an HTTP status code, or -1 when the connection failed, plus the
 * body text.
 */
public class WsRespondResult {
	/**
	 * The status code of the server response. -1 : connect unsuccessfully
	 * (exception in try catch, IOException, SocketTimeoutException, etc).
	 */
	private int codeStatus;

	/**
	 * The result of the web service method.
	 */
	private String result;

	public WsRespondResult(int codeStatus, String result) {
		this.codeStatus = codeStatus;
		this.result = result;
	}

	/**
	 * @return the codeStatus
	 */
	public int getCodeStatus() {
		return codeStatus;
	}

	/**
	 * @param codeStatus
	 *            the codeStatus to set
	 */
	public void setCodeStatus(int codeStatus) {
		this.codeStatus = codeStatus;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}
}
