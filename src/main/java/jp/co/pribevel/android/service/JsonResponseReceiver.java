package jp.co.pribevel.android.service;

import android.content.BroadcastReceiver;

/**
 * @details		Receiver for JSON responses broadcast by JSONService.
 */

public abstract class JsonResponseReceiver extends BroadcastReceiver {
	/*
	 * Broadcast message
	 */
	/**
	 * @details		Action for a successful response.
	 */
	public static final String ACTION_SUCCESS = (JsonResponseReceiver.class.getPackage().getName() + ".SUCCESS");

	/**
	 * @details		A error was made while make connections to server.
	 */
	public static final String ACTION_CONNECTION_FAIL = (JsonResponseReceiver.class.getPackage().getName() + ".CONNECTION_FAIL");

}
