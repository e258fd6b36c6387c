/*
 * Lays its children side by side, each the size of this view, and shows one at a time by scroll
 * offset. Horizontal drags are intercepted and follow the finger. On release, a fast fling or the
 * half-way point picks a screen, snapToScreen animates there with the Scroller, and
 * selectedRunnable reports it after SNAP_DURATION. rotateFirstView and rotateLastView move an end
 * child to the other end and show screen 1 without animation.
 */
package jp.co.pribevel.android.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 前・現在・次の3画面を横に並べ、横スワイプで切り替えるビュー。
 * Each child is as wide as this view; the shown screen is chosen with scrollTo.
 */
public class HorizontalScrollView extends ViewGroup {

	/** 隣の画面へ切り替えるフリック速度(px/秒) */
	private static final int SNAP_VELOCITY = 600;

	/** スナップのアニメーション時間(ミリ秒) */
	private static final int SNAP_DURATION = 300;

	private final Scroller scroller;
	/**
	 * Created on the first touch event and recycled on UP or CANCEL, so one tracker spans one
	 * gesture.
	 */
	private VelocityTracker velocityTracker;
	private OnScreenSelectedListener onScreenSelectedListener;

	/** 表示中の画面番号 */
	private int currentScreen = 1;

	private float lastMotionX;
	private float lastMotionY;
	private final int touchSlop;

	/**
	 * Runs when the snap animation has ended, so the caller can rotate the children while the
	 * selected screen already stands still.
	 */
	private final Runnable selectedRunnable = new Runnable() {
		public void run() {
			scroller.abortAnimation();
			// Snaps to the exact final offset whether or not computeScroll has reached it yet.
			scrollTo(currentScreen * getWidth(), 0);
			if (onScreenSelectedListener != null) {
				onScreenSelectedListener.onSelected(currentScreen);
			}
		}
	};

	public HorizontalScrollView(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*width to (i+1)*width, so with width 1080 screen 2 starts at 2160.
			getChildAt(i).layout(childLeft, 0, childLeft + width, b - t);
			childLeft += width;
		}
		// showScreen may be called before the first layout, when the width is still 0.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 横方向のドラッグのみ奪い、タップや縦のドラッグは子ビューに渡す。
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
			// Only a move wider than the touch slop and wider than tall is taken; dx 30 with dy 10
			// is intercepted, while dx 30 with dy 40 stays with the child.
			if (dx > touchSlop && dx > dy) {
				// Resets the start point so onTouchEvent scrolls from here and the view does not
				// jump by the slop.
				lastMotionX = ev.getX();
				res = true;
			}
			break;
		}
		return res;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			final int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			final int maxX = (getChildCount() - 1) * getWidth();
			// Clamped to 0..maxX; with three children of width 1080 the offset stays within 0 to
			// 2160.
			scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, maxX)), 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			final int velocityX = (int) velocityTracker.getXVelocity();
			// Velocity is in px per second and is positive when the finger moved right, which goes
			// to the previous screen; a slow release at scrollX 1600 with width 1000 gives
			// (1600+500)/1000 = 2.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				// A slow drag goes to the screen that covers more than half of the view.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToScreen(currentScreen);
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/**
	 * 指定した画面までスクロールし、終わったら選択を通知する。
	 *
	 * @param whichScreen	画面番号
	 */
	private void snapToScreen(int whichScreen) {
		currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scroller.startScroll(getScrollX(), 0, currentScreen * getWidth() - getScrollX(), 0,
				SNAP_DURATION);
		invalidate();
		// Drops a pending notification from an earlier snap, so only the latest selection is
		// reported.
		removeCallbacks(selectedRunnable);
		postDelayed(selectedRunnable, SNAP_DURATION);
	}

	/**
	 * 指定した画面をアニメーションなしで表示する。
	 *
	 * @param whichScreen	画面番号
	 */
	public void showScreen(int whichScreen) {
		// Unlike snapToScreen, this neither clamps the index nor notifies the listener.
		currentScreen = whichScreen;
		scroller.abortAnimation();
		scrollTo(currentScreen * getWidth(), 0);
	}

	/**
	 * 先頭の画面を末尾に移し、画面1を表示する。
	 */
	public void rotateFirstView() {
		// With children A, B, C after a snap to screen 2, this gives B, C, A and shows index 1,
		// which is still C.
		View view = getChildAt(0);
		removeViewAt(0);
		addView(view);
		showScreen(1);
	}

	/**
	 * 末尾の画面を先頭に移し、画面1を表示する。
	 */
	public void rotateLastView() {
		// With A, B, C after a snap to screen 0, this gives C, A, B and shows index 1, which is
		// still A.
		View view = getChildAt(getChildCount() - 1);
		removeViewAt(getChildCount() - 1);
		addView(view, 0);
		showScreen(1);
	}

	/**
	 * 画面選択時のイベントを設定します。
	 *
	 * @param onScreenSelectedListener
	 */
	public void setOnScreenSelectedListener(OnScreenSelectedListener onScreenSelectedListener) {
		this.onScreenSelectedListener = onScreenSelectedListener;
	}

	/**
	 * 画面選択時のイベントを提供するリスナー。
	 */
	public interface OnScreenSelectedListener {

		/**
		 * スワイプで画面が選択された際に呼び出されます。
		 *
		 * @param selected	選択された画面番号(0, 1, 2)
		 */
		void onSelected(int selected);
	}
}
