/*
 * Wraps a MonthView that fills the frame and turns vertical swipes into month changes.
 * onInterceptTouchEvent watches each gesture and claims it once the vertical drag passes touchSlop
 * and exceeds the horizontal one, so taps stay with MonthView. onTouchEvent then compares the lift
 * position with the down position and moves one month when the travel passes swipeSlop, telling
 * the listener. setDate must be called before any swipe, since changeMonth reads date.
 */
package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * 月表示の1画面。MonthView を持ち、縦スワイプで前月・翌月に切り替える。
 */
public class MonthVerticalScrollView extends FrameLayout {
	private OnDateChangedListener onDateChangedListener;

	/** 月のビュー */
	private final MonthView monthView;

	/** 表示中の日付 */
	private Date date;

	/**
	 * Down position of the current gesture; both handlers record it, as onTouchEvent only sees the
	 * DOWN when no child consumes it.
	 */
	private float lastMotionX;
	private float lastMotionY;

	/** 縦ドラッグと判定する閾値 */
	private final int touchSlop;

	/** 月を切り替える縦の移動量 */
	private final int swipeSlop;

	/**
	 * 実際のViewを構築する
	 *
	 * @param context			コンテキスト
	 */
	public MonthVerticalScrollView(Context context) {
		super(context);
		monthView = new MonthView(context);
		addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Example: a touch slop of 8 px needs 40 px of vertical travel before the month changes.
		swipeSlop = touchSlop * 5;
	}

	public void setDate(Date date) {
		this.date = date;
		monthView.setDate(date);
	}

	public Date getDate() {
		return this.date;
	}

	/**
	 * 縦方向のドラッグのみ奪い、タップは MonthView に渡す。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean res = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float dx = Math.abs(ev.getX() - lastMotionX);
			final float dy = Math.abs(ev.getY() - lastMotionY);
			// With slop 8, moving 20 px down and 5 px across claims the gesture; 5 down and 20
			// across leaves it to the parent.
			if (dy > touchSlop && dy > dx) {
				// The horizontal pager must not take this drag over any more.
				getParent().requestDisallowInterceptTouchEvent(true);
				res = true;
			}
			break;
		}
		return res;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Signed and measured from the DOWN position, not the last MOVE, so the sign picks the
			// direction.
			final float dy = ev.getY() - lastMotionY;
			// Swiping up shows the next month, swiping down the previous one.
			if (dy < -swipeSlop) {
				changeMonth(1);
			} else if (dy > swipeSlop) {
				changeMonth(-1);
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}

	/**
	 * 表示する月を指定した月数だけ移動し、リスナーに通知する。
	 *
	 * @param months	移動する月数
	 */
	private void changeMonth(int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Moving to day 1 first makes the result the first of the target month: 2030-01-31 becomes
		// 2030-02-01, not a clamped 2030-02-28.
		cal.set(Calendar.DATE, 1);
		cal.add(Calendar.MONTH, months);
		// setDate updates both the field and the MonthView before the listener reads the new date.
		setDate(cal.getTime());
		if (onDateChangedListener != null) {
			onDateChangedListener.onDateChanged(date);
		}
	}

	/**
	 * 月変更時のイベントを設定します。
	 *
	 * @param onDateChangedListener
	 */
	public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
		this.onDateChangedListener = onDateChangedListener;
	}

	/**
	 * 日付選択時のイベントを設定します。
	 *
	 * @param onDateSelectedListener
	 */
	public void setOnDateSelectedListener(MonthView.OnDateSelectedListener onDateSelectedListener) {
		// Only forwarded; this view keeps no reference to the listener.
		monthView.setOnDateSelectedListener(onDateSelectedListener);
	}

	/**
	 * 月変更時のイベントを提供するリスナー。
	 *
	 */
	public interface OnDateChangedListener {

		/**
		 * 表示する月が変更された際に呼び出されます。
		 *
		 * @param date	変更後の日付
		 */
		void onDateChanged(Date date);

	}
}
