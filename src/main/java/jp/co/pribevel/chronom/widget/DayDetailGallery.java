package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class DayDetailGallery extends Gallery {

	private int mTouchState = TOUCH_STATE_REST;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	float x = 0;
	float y = 0;
	private float fristScroll;
	private int initDown;

	public DayDetailGallery(final Context context) {
		super(context);
	}

	/**
	 * Touches are taken from children only when horizontal travel exceeds vertical travel, so
	 * vertical drags still reach the child views.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		boolean res = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.initDown = 0;
			this.mTouchState = TOUCH_STATE_SCROLLING;
			// 初始坐标
			this.y = ev.getY();
			this.x = ev.getX();

			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - this.y) - Math.abs(ev.getX() - this.x) < 0
					&& this.mTouchState != TOUCH_STATE_REST) {
				// This keeps the horizontal distance the finger moved before the gallery took
				// over.
				this.fristScroll = ev.getX() - this.x;
				res = true;
			}
			this.mTouchState = TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_UP:
			this.mTouchState = TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
			this.mTouchState = TOUCH_STATE_SCROLLING;
			break;
		}
		// もし是纵向滑动就返回false,不去拦截他的滑动事件
		return res;

	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			float distanceX, final float distanceY) {

		// The first scroll after a down replaces distanceX with that stored offset negated, e.g.
		// 30 px moved right gives -30. This lets the gallery catch up with the finger.
		if (this.initDown == 0) {
			distanceX = -this.fristScroll;
		}
		this.initDown++;

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * The adapter hands out the same two page objects each time, so after a data change the page
	 * measured into the recycler is also the page shown; it must stay attached, or its taps are
	 * never delivered.
	 */
	@Override
	protected void removeDetachedView(final View child, final boolean animate) {
		if (indexOfChild(child) < 0) {
			super.removeDetachedView(child, animate);
		}
	}

}
