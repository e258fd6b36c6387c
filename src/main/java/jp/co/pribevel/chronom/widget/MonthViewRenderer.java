/*
 * Draws a month calendar onto a supplied Canvas: a year-month heading, a row of short weekday
 * names, and a grid of day cells, each with up to three event bars. render keeps the canvas,
 * optionally lets the config compute its layout from the canvas size, and paints the background.
 * It then reloads schedules and holidays from the session's database before drawing the heading,
 * the weekday row and the body, in that order. The canvas and the loaded cell data are held in
 * fields, so the drawing methods rely on render having set them first.
 */
package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.HolidayDao;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Holiday;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.CalendarViewColumn;
import jp.co.pribevel.chronom.utility.CalendarViewEvent;
import jp.co.pribevel.chronom.utility.CalendarViewUtility;
import jp.co.pribevel.chronom.utility.DateUtility;

public class MonthViewRenderer {
	private final Paint paint;
	private final TextPaint textPaint;
	private final Paint rectPaint;
	private final Calendar calendar;
	private final MonthViewConfig config;
	private final Context context;
	/**
	 * Canvas passed to render; every drawing method writes to it, so they only work when called
	 * from render.
	 */
	private Canvas CANVAS;
	/**
	 * Per-day cell data built by loadData. It stays null until a load succeeds, and
	 * drawMonthViewBody then draws no cells.
	 */
	private CalendarViewColumn[] calendarViewColumn;
	private static final int FLG_YOTEI = 0;
	private static final int FLG_TODO = 1;
	private final Bitmap[] bgBitmap = new Bitmap[3];
	/**
	 * Compared with loginKoumutenUserNo to decide whether titles of non-public schedules are
	 * hidden.
	 */
	private int koumutenUserNo;
	private int loginKoumutenUserNo;

	public MonthViewRenderer(Context context, MonthViewConfig config) {
		this.context = context;
		this.config = config;
		calendar = Calendar.getInstance();
		calendar.setTime(this.config.date);
		paint = new Paint();
		textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setAntiAlias(true);
		rectPaint = new Paint();
		rectPaint.setColor(Color.GRAY);
		rectPaint.setStyle(Paint.Style.STROKE);
		bgBitmap[0] = this.config.orderBackground;
		bgBitmap[1] = this.config.todoBackground;
		bgBitmap[2] = this.config.bannerBackground;
	}

	private void loadData() {
		Session session = MainApplication.getSession();
		String dbName = session.getString("dbName");
		koumutenUserNo = session.getInt("koumutenUserNo");
		loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
		if (dbName != null) {
			ScheduleDao scheduleDao = new ScheduleDao(dbName);
			HolidayDao holidayDao = new HolidayDao(dbName);
			Date startDate = CalendarViewUtility.getMonthViewStartDay(calendar.getTime());
			Calendar calendarStart = DateUtility.dateToCalendar(startDate);
			// 42 days covers six rows of seven days, the full grid.
			ArrayList<Schedule> scheduleList = scheduleDao.findNotTodoByDate(koumutenUserNo, calendarStart, 42);
			ArrayList<Holiday> holidayList = holidayDao.findAll();
			CalendarViewUtility cvu = new CalendarViewUtility();
			cvu.setScheduleList(scheduleList);
			cvu.setHolidayList(holidayList);
			calendarViewColumn = cvu.getMonthViewData(calendar.getTime());
		}
	}

	public void render(Canvas canvas) {
		CANVAS = canvas;
		// Must run before any drawing, because every offset and size below is read from config.
		if (config.autoCalculateOffsets) {
			config.calculate(canvas.getWidth(), canvas.getHeight());
		}
		if (config.background != null) {
			config.background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			config.background.draw(canvas);
		}
		// Re-syncs with config.date, which may have changed since construction, before the data
		// load and the heading use it.
		calendar.setTime(config.date);
		loadData();
		drawMonthViewHeader();
		drawMonthViewTitle();
		drawMonthViewBody();
	}

	private void drawMonthViewHeader() {
		Paint paint = new Paint();
		if (config.enableShadow) {
			paint.setShadowLayer(1, 0, 0, config.titleTextShadowColor);
		}
		int x = config.titleOffsetX;
		int y = config.titleOffsetY;
		int w = config.titleWidth;
		int h = config.titleHeight;	
		paint.setColor(config.titleTextColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		// Text size is a third of one seventh of the title width, e.g. 700 px gives 33.
		paint.setTextSize(w/7/3);
		Rect textBounds = new Rect();
		// Only the first character is measured. Its height centres the baseline: posY = y + h - (h
		// - textHeight) / 2.
		paint.getTextBounds("00", 0, 1, textBounds);
		float posX = x + w/2.0f;
		float posY = y + h -(h - textBounds.height())/2.0f;		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		Calendar tmpCalendar = Calendar.getInstance();
		// Builds the first day of the displayed month for the year-month format.
		tmpCalendar.set(year, month, 1);
		String headerTitle = DateUtility.DATE_FORMAT_YM_KANJI.format(tmpCalendar.getTime());
		CANVAS.drawText(headerTitle, posX, posY, paint);
	}

	private void drawMonthViewTitle() {
		String[] weekNames = DateUtility.WEEK_NAME_LONG;
		int x = config.headerOffsetX;
		int y = config.headerOffsetY;
		int w = config.headerWidth;
		int h = config.headerHeight;		
		for (int i=0; i<weekNames.length; i++) {	
			Rect textBounds = new Rect();
			// Centre of column i, with w as the per-column width, e.g. x=0, w=100, i=2 gives 250.
			float posX = (i*w)+x+w/2.0f;
			// textBounds is still empty here because it is measured on a later line, so its height
			// is 0 and posY works out to y + h - h/3 + 4.
			float posY = y + h -(h - textBounds.height())/3.0f + 4.0f;
			Paint paint = new Paint();
			if (config.enableShadow) {
				paint.setShadowLayer(1, 0, 0, config.headerTextShadowColor);
			} 			
			paint.setColor(config.headerTextColor);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			paint.setTextSize(w/3);
			paint.getTextBounds("0000",0, 2, textBounds);
			// Column 6 takes the Saturday colour and column 0 the Sunday colour. Other days are
			// forced to black, overriding headerTextColor.
			if (i == 6) {
				paint.setColor(config.saturdayColor);
				if (config.enableShadow) {
					paint.setShadowLayer(1, 0, 0, config.weekendShadowColor);
				}
			} else if (i == 0) {
				paint.setColor(config.sundayColor);
				if (config.enableShadow) {
					paint.setShadowLayer(1, 0, 0, config.weekendShadowColor);
				}
			} else {
				paint.setColor(Color.BLACK);
			}				
			CANVAS.drawText(DateUtility.WEEK_NAME_SHORT[i], posX, posY, paint);
		}		
	}
		
	private void drawMonthViewBody() {
		final CalendarViewColumn[] column = calendarViewColumn;
		if (column == null) {
			return;
		}
		int x = config.cellOffsetX + context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_CELLOFFSETX);
		int y = config.cellOffsetY;
		// The vertical origin adds headerWidth, not headerHeight, then the title offset and
		// height.
		y = config.headerOffsetY + y + config.headerWidth;
		y = config.titleOffsetY + y + config.titleHeight;		
		int w = config.cellWidth - context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_CELLWIDTH);
		int h = config.cellHeight;
		for (int i=0; i<column.length; i++) {
			boolean highLight = false;
			// Row and column come from the flat index, e.g. i=9 gives row 1, column 2.
			int rowIndex = i / 7;
			int celIndex = i % 7;
			int cellX = x + (celIndex * w);
			// Row 0 starts two cell heights above y.
			int cellY = y + ((rowIndex-2) * h);			
			// The day number is anchored a quarter of the width in and a fifth of the height down.
			float cellXX = cellX + w/4.0f;	
			float cellYY = cellY + h/5.0f;
			CalendarViewColumn currentColumn = column[i];			
			boolean isHoliday = currentColumn.isHoliday();
			boolean isToday = currentColumn.isToday();			
			Date curDate = currentColumn.getDate();
			// Date.getDate gives the day of the month, and getMonth is zero-based like
			// Calendar.MONTH, so the comparison below holds.
			int day = curDate.getDate();
			String strDay = String.valueOf(day);					
			// paint is a shared field. Resetting it stops the colour and shadow of the previous
			// cell from carrying over.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setDither(true);			
			paint.setTextSize(w/3.7f);
			textPaint.setTextSize(w/4.4f - context.getResources().getDimensionPixelSize(R.dimen.MONTH_ITEM_TEXTSIZE));
			if (DateUtility.isSameDay(config.selectedDate, curDate)) {
				highLight = true;
			}
			int month = calendar.get(Calendar.MONTH);
			boolean isOtherMonth = false;
			if (curDate.getMonth() != month) {
				isOtherMonth = true;
			}		
			// Order in the shown month: today (bracketed, larger, magenta), then holiday, then
			// Sunday column, then Saturday column, else black. Days from other months use
			// otherDayColor.
			if (!isOtherMonth) {
				if (isToday) {						
					strDay = "[" + strDay +"]";					
					paint.setTextSize(w/3.2f);
					paint.setColor(Color.MAGENTA);
				} else {
					if (isHoliday) {
						paint.setColor(config.holidayColor);
						if (config.enableShadow) {
							paint.setShadowLayer(1, 0, 0, config.holidayShadowColor);
						}						
					} else if (celIndex==0) {
						paint.setColor(config.sundayColor);
						if (config.enableShadow) {
							paint.setShadowLayer(1, 0, 0, config.weekendShadowColor);
						}						
					} else if (celIndex == 6) {
						paint.setColor(config.saturdayColor);
						if (config.enableShadow) {
							paint.setShadowLayer(1, 0, 0, config.weekendShadowColor);
						}						
					} else {
						paint.setColor(Color.BLACK);
					}
				}
			} else {
				paint.setColor(config.otherDayColor);
				if (config.enableShadow) {
					paint.setShadowLayer(1, 0, 0, 
							highLight ? config.todayShadowColor : config.dayShadowColor);
				}
			}		
			// The selected date overrides colour and size with dark grey, whether or not it is
			// today or in another month.
			if (highLight) {
				paint.setTextSize(w/3.2f);
				paint.setColor(Color.DKGRAY);
			}
			CANVAS.drawText(strDay, cellXX, cellYY, paint);
			drawScheduleContent(rowIndex, celIndex, calendarViewColumn[i]);
		}
	}

	/**
	 * Recomputes the same cell origin as drawMonthViewBody, so both must keep identical layout
	 * arithmetic.
	 */
	private void drawScheduleContent(int rowIndex, int celIndex, final CalendarViewColumn colum) {
		int x = config.cellOffsetX + context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_CELLOFFSETX);
		int y = config.cellOffsetY;
		y = config.headerOffsetY + y + config.headerWidth;
		y = config.titleOffsetY + y + config.titleHeight;		
		int w = config.cellWidth - context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_CELLWIDTH);
		int h = config.cellHeight;
		int cellX = x + (celIndex * w);
		int cellY = y + ((rowIndex-2) * h);
		int cellWidth = w;
		int cellHeight = h;
		textPaint.setTextSize(cellWidth/4.4f - context.getResources().getDimensionPixelSize(R.dimen.MONTH_ITEM_TEXTSIZE));
		if (colum == null) {
			return;
		}
		CalendarViewEvent[] events = colum.getEvent();
		if (events == null) {
			return;
		}
		int eventCount = colum.getEventCount();
		// More than three events: show the "more" icon in the cell corner
		if (eventCount > 3) {
			Bitmap bitmapMore = config.moreEventsicon;
			Rect src = new Rect(0, 0, bitmapMore.getWidth(), bitmapMore.getHeight());
			Rect dst = new Rect(cellX + cellWidth - 20, cellY + 5, 
								cellX + cellWidth - 5, cellY + 20);
			CANVAS.drawBitmap(bitmapMore, src, dst, null);
		}
		for (int i=0; i<events.length; i++) {
			CalendarViewEvent calendarViewEventItem = events[i];
			// A null entry ends drawing for this whole cell, not just the one event.
			if (calendarViewEventItem == null) {
				return;
			}
			if (calendarViewEventItem.isHidden()) continue;
			// 幅
			int cellCount = calendarViewEventItem.getDayCount() + 1;
			// 仕事フラグ
			String strTodoFlg = calendarViewEventItem.getSchedule().getTodoFlg();
			int todoFlg = 0;
			// A null or empty flag counts as 0 (scheduled). A non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			if (strTodoFlg != null && !"".equals(strTodoFlg)) {
				todoFlg = Integer.valueOf(strTodoFlg);
			}
			// 公開設定
			String openFlag = calendarViewEventItem.getSchedule().getOpenFlg();
			// タイトルテキスト
			String txt= calendarViewEventItem.getSchedule().getTitle();
			// Viewing another user's calendar replaces the title of a schedule whose open flag is
			// "0" with the private-title string.
			if (koumutenUserNo != loginKoumutenUserNo && "0".equals(openFlag)) {
				txt = context.getString(R.string.Common_PrivateTitle);
			}
			// A check mark is prefixed when the over flag matching the schedule's type is "1".
			if (todoFlg == FLG_YOTEI) {
				String flgYoteiOver = calendarViewEventItem.getSchedule().getYoteiOverFlg();
				//チェック付け
				if ("1".equals(flgYoteiOver)) {
					txt = "\u2713" + txt;	
				}
			} else if (todoFlg == FLG_TODO) {
				String flgTodoOver = calendarViewEventItem.getSchedule().getTodoOverFlg();
				if ("1".equals(flgTodoOver)) {
					txt = "\u2713" + txt;
				}
			}		
			// The flag must be 0 to 2 to index bgBitmap.
			Bitmap id = bgBitmap[todoFlg];			
			// top and bottom both start at the cell bottom minus one dimen, and each slot below
			// subtracts its own top and bottom dimens.
			float top = cellY + cellHeight 
					- context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_RECTFTOPBOTTOM);
			float bottom = cellY + cellHeight 
					- context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_RECTFTOPBOTTOM);
			// The bar spans dayCount + 1 cells, e.g. dayCount 2 with a 50 px cell gives a 150 px
			// bar.
			float right = cellX + (cellCount * cellWidth);
			float left = cellX;
			// Only event positions 0 to 2 get a bar, matching the "more" icon shown past three
			// events.
			switch (i) {
				case 0:	
					top = top - context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_TOP_0);
					bottom = bottom - context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_BOTTOM_0);
					float right_0 = right;								
					RectF rectF = new RectF(left, top, right_0, bottom);
					drawMonthEventBar(rectF,id, txt);					
					break;
				case 1:			
					top = top - context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_TOP_1);
					bottom = bottom - context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_BOTTOM_1);
					float right_1 = right;
					RectF rectF_1 = new RectF(left, top, right_1, bottom);
					drawMonthEventBar(rectF_1, id,txt);							
					break;
				case 2:				
					top = top - context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_TOP_2);
					bottom = bottom - context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_BOTTOM_2);
					float right_2 = right;
					RectF rectF_2 = new RectF(left, top, right_2, bottom);
					drawMonthEventBar(rectF_2, id,txt);							
					break;
				default: break;
			}		
		}
	}

	/**
	 * Stretches the bitmap over the rect, outlines it in grey with a 2 px corner radius, and draws
	 * the title cut with an ellipsis to the rect width, 3 px from the left edge.
	 */
	private void drawMonthEventBar(RectF rectF, Bitmap id, String txt) {	
		CANVAS.drawBitmap(id, null, rectF, null);
		CANVAS.drawRoundRect(rectF, 2, 2, rectPaint);
		String txt1 = TextUtils.ellipsize(txt, textPaint, rectF.width(), TextUtils.TruncateAt.END).toString();
		float x = rectF.left + 3;	
		float fontHeight = textPaint.getTextSize();	
		// The baseline is 17 px below the top, shifted by half the gap between the text-location
		// dimen and the font size.
		float y = rectF.top + 17 - ((context.getResources().getDimensionPixelSize(R.dimen.MONTHVIEWRENDERER_TEXT_LOCATION) - fontHeight)/2.0f);
		CANVAS.drawText(txt1,x, y , textPaint);
	}
}
