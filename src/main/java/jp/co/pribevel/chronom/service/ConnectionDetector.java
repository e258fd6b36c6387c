/*
 * Reports whether the device has a usable network by asking the system connectivity service afresh
 * on each call, so the answer follows the current network state.
 */
package jp.co.pribevel.chronom.service;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * ネットワーク接続状態を判定する
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/**
	 * @return ネットワークに接続可能な場合true
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both count as offline, so the method
		// returns false rather than throwing.
		return conManager != null && conManager.getActiveNetworkInfo() != null && conManager.getActiveNetworkInfo().isAvailable();
	}
}
