/*
 * Sends form POSTs with one shared, lazily built DefaultHttpClient and returns each response body
 * as UTF-8 text. getHttpParams sets timeouts, HTTP 1.1, UTF-8 and the user agent once, when
 * getResponse first creates the client, and later calls reuse that client. Non-2xx statuses are
 * turned into IOException after the body has been read.
 */
package jp.co.pribevel.android.utility;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import jp.co.pribevel.android.service.HttpService;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public abstract class HttpUtility {

	/**
	 * @description	ロガー用タグ（HttpServiceのクラス名）
	 */

	private static final String TAG = HttpService.class.getSimpleName();

	/**
	 *  @description	共有HTTPクライアント（初回リクエスト時に生成）
	 */

	private static DefaultHttpClient httpClient = null;

	private static final HttpParams getHttpParams() {
		HttpParams param = new BasicHttpParams();

		// 30 * 1000 ms gives 30 seconds to connect, and 5 * 60 * 1000 ms gives five minutes of
		// read inactivity before a timeout.
		HttpConnectionParams.setConnectionTimeout(param, 30 * 1000);						//!< 接続タイムアウトを設定
		HttpConnectionParams.setSoTimeout(param, 5 * 60 * 1000);							//!< データ通信時のタイムアウトを設定
		HttpProtocolParams.setVersion(param, HttpVersion.HTTP_1_1);							//!< 送信データ形式のHTTPバージョンを設定
		HttpProtocolParams.setContentCharset(param, "UTF-8");								//!< 送信データの文字コードをUTF8に設定
		// Without Expect: 100-continue, the body is sent with the headers rather than after a
		// server go-ahead.
		HttpProtocolParams.setUseExpectContinue(param, false);								//!< HttpContinueの不使用
		HttpProtocolParams.setUserAgent(param, "Android/HTTP 1.1");							//!< ユーザーエージェントの設定

		return param;

	}

	public static final String getResponse(URI requestUrl, ArrayList<?extends NameValuePair> requestParam) throws IOException {

		/*
		 * HTTPクライアント準備
		 */

		if (httpClient == null) {
			httpClient = new DefaultHttpClient(getHttpParams());
		}

		HttpPost request = new HttpPost(requestUrl);
		HttpResponse response;

		Log.d(TAG, "Request URL:"+requestUrl.toString());

		/*
		 * リクエストパラメータがある場合はリクエストパラメータをセット
		 */

		if(requestParam != null && requestParam.size() != 0) {

			// If encoding fails, the entity stays null and the POST is sent with no body.
			UrlEncodedFormEntity encodedFormEntity = null;
			try {
				encodedFormEntity = new UrlEncodedFormEntity((List) requestParam);
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Request parameter error.", e);
			}
			request.setEntity(encodedFormEntity);
			Log.d(TAG, "Request Param:" + requestParam.toString());
		}

		/*
		 * リクエストを実行
		 */

		try {
			response = httpClient.execute(request);
			// The body is read before the status check, so the entity is consumed whether the call
			// succeeds or fails.
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			// Example: 204 passes, while 404 throws IOException("HTTP status 404").
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP status " + status);
			}
			return result;
		} catch (IOException e) {
			Log.e(TAG, "Request error.", e);
			// Rethrows after logging so callers such as JSONService.push can report the failure.
			throw e;
		}
	}
}
