/*
 * The first click, and any click more than 300 milliseconds after the previous one, reaches
 * onSingleClick; every click restarts the window.
 */
package jp.co.pribevel.chronom.listener;

import android.view.View;

public abstract class CalendarOnclickListener implements View.OnClickListener {
	
	private Long lastClick;

	public abstract void onSingleClick(View v);

	@Override
	public void onClick(View v) {

		Long thisClick = System.currentTimeMillis();

		// 初回のクリックを取得
		if (lastClick == null) {
			lastClick = thisClick;
		}
		
		// 初回のクリック、または前回のクリックから300ミリ秒を超えた場合
		if (thisClick == lastClick || thisClick - lastClick > 300) {
			onSingleClick(v);
		}

		lastClick = thisClick;
	}
}
