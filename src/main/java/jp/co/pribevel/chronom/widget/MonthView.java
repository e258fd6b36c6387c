package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.utility.CalendarViewUtility;

/**
 * 1か月分のカレンダーを MonthViewRenderer で描画するビュー。
 */
public class MonthView extends View {
	private OnDateSelectedListener onDateSelectedListener;

	/** 描画設定 */
	private final MonthViewConfig config = new MonthViewConfig();

	private MonthViewRenderer renderer;

	private float lastMotionX;
	private float lastMotionY;

	private int touchSlop;

	/**
	 * 実際のViewを構築する
	 *
	 * @param context			コンテキスト
	 */
	public MonthView(Context context) {
		super(context);
		// The grid is computed from the view size in onDraw, not from the canvas size.
		config.autoCalculateOffsets = false;
		config.titleTextColor = getResources().getColor(R.color.TitleColor);
		config.holidayColor = getResources().getColor(R.color.HolidayColor);
		config.otherDayColor = getResources().getColor(R.color.OtherDayColor);
		config.saturdayColor = getResources().getColor(R.color.SaturdayColor);
		config.sundayColor = getResources().getColor(R.color.SundayColor);
		// The renderer draws these without null checks, so they must be bitmaps.
		config.orderBackground = BitmapFactory.decodeResource(getResources(), R.drawable.orderbg);
		config.todoBackground = BitmapFactory.decodeResource(getResources(), R.drawable.todobg);
		config.bannerBackground = BitmapFactory.decodeResource(getResources(), R.drawable.bannerbg);
		config.moreEventsicon = BitmapFactory.decodeResource(getResources(), R.drawable.moreevents);
		//タップ判定の閾値
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop()*5;
	}

	/**
	 * 表示する月を設定します。
	 *
	 * @param date	表示する月の日付
	 */
	public void setDate(Date date) {
		config.date = date;
		if (renderer == null) {
			renderer = new MonthViewRenderer(getContext(), config);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		config.calculate(getWidth(), getHeight());
		renderer.render(canvas);
	}

	/**
	 * 日付選択時のイベントを設定します。
	 *
	 * @param onDateSelectedListener
	 */
	public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
		this.onDateSelectedListener = onDateSelectedListener;
	}

	/**
	 * 日付選択時のイベントを提供するリスナー。
	 *
	 */
	public interface OnDateSelectedListener {

		/**
		 * 日付が選択された際に呼び出されます。
		 *
		 * @param date	選択された日付
		 */
		void onDateSelected(Date date);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lastMotionX = event.getX();
				lastMotionY = event.getY();
			} break;
			case MotionEvent.ACTION_UP: {
				final int dx = (int) Math.abs(event.getX() - lastMotionX);
				final int dy = (int) Math.abs(event.getY() - lastMotionY);
				if (dx < touchSlop && dy < touchSlop) {
					onSingleTapUp(event);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * タップを検出した際の処理
	 *
	 * @param e
	 *            イベント情報
	 */
	private void onSingleTapUp(MotionEvent e) {
		Date date = guessDaySelected(e.getX(), e.getY());
		if (date != null) {
			config.selectedDate = date;
			invalidate();
			if (onDateSelectedListener != null) {
				onDateSelectedListener.onDateSelected(date);
			}
		}
	}

	/**
	 * 指定したx/y座標から、タップしたであろう日付を推測します。
	 * The cell geometry is the one MonthViewRenderer draws with: row r starts at y0 + (r-2) * h.
	 *
	 * @param x
	 *            タップした部分のx座標
	 * @param y
	 *            タップした部分のy座標
	 * @return タップしたと推測される日付
	 */
	private Date guessDaySelected(float x, float y) {
		config.calculate(getWidth(), getHeight());
		int x0 = config.cellOffsetX + getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_CELLOFFSETX);
		int y0 = config.titleOffsetY + config.headerOffsetY + config.cellOffsetY
				+ config.headerWidth + config.titleHeight;
		int w = config.cellWidth - getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_CELLWIDTH);
		int h = config.cellHeight;
		// 何番目のセルかを計算する
		int indexX = (int) Math.floor((x - x0) / w);
		int indexY = (int) Math.floor((y - y0) / h) + 2;
		if (indexX < 0 || indexX > 6 || indexY < 0 || indexY > 5) {
			return null;
		}
		// Cell i of the grid is the grid's first Sunday plus i days, as in getMonthViewData.
		Calendar day = Calendar.getInstance();
		day.setTime(CalendarViewUtility.getMonthViewStartDay(config.date));
		day.add(Calendar.DATE, indexY * 7 + indexX);
		return day.getTime();
	}
}
