package jp.co.pribevel.chronom.listener;

import android.view.View;

public abstract class CalendarOnclickListener implements View.OnClickListener {
	
	private Long first_click;

	public abstract void onSingleClick(View v);

	@Override
	public void onClick(View v) {

		Long sed_click = System.currentTimeMillis();

		// 初回のクリックを取得
		if (first_click == null) {
			first_click = sed_click;
		}
		
		// 初回のクリック、または前回のクリックから300ミリ秒を超えた場合
		if (sed_click == first_click || sed_click - first_click > 300) {
			onSingleClick(v);
		}

		// Updated on every click, suppressed ones included, so taps kept under 300 ms apart stay
		// ignored.
		first_click = sed_click;
	}
}
