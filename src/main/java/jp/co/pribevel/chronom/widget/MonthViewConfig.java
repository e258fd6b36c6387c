/*
 * Holds the public settings a calendar month view is drawn with: the shown and selected dates,
 * text sizes, colors, bitmaps, and the positions and sizes of the title, weekday header and day
 * cells. calculate derives the geometry and the text sizes from a screen size for a grid seven
 * cells wide and seven tall, with title, header and cells stacked from the top. It overwrites
 * those size fields, including the text-size defaults set here.
 */
package jp.co.pribevel.chronom.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * このクラスは、カレンダー月の塗装性能をカスタマイズするために使用される。
 */

public class MonthViewConfig {

	public boolean autoCalculateOffsets = true;
	public boolean enableShadow = false;

	public Date date;
	public Date selectedDate;

	public Drawable background = null;

	// ヅローオプションファクター
	public int width, height;
	public int titleOffsetX, titleOffsetY;
	public int titleWidth, titleHeight;
	public int headerOffsetX, headerOffsetY;
	public int headerWidth, headerHeight;
	public int cellOffsetX, cellOffsetY;
	public int cellWidth, cellHeight;
	public int titleTextSize = 15;
	public int titleTextColor = 0x00000000;
	public int titleTextShadowColor = 0x00000000;
	public boolean renderHeader = true;
	public int headerTextSize = 10;
	public int headerTextColor = 0x00000000;
	public int headerTextShadowColor = 0x00000000;
	public int cellMainTextSize = 10;
	public int cellSubTextSize = 14;
	public int dayColor = 0x00000000;
	public int dayShadowColor = 0x00000000;
	public int todayColor = 0xFFFF8C00;
	public int todayShadowColor = 0x00000000;
	public int dayOfWeekColor = 0x00000000;
	public int dayOfWeekShadowColor = 0x00000000;
	public int weekendColor = 0x00000000;
	public int saturdayColor = 0xFF0000FF;
	public int sundayColor = 0xFF0000FF;
	public int weekendShadowColor = 0x00000000;
	public int holidayColor = 0x00000000;
	public int holidayShadowColor = 0x00000000;
	public int otherDayColor = 0x00000000;
	public int otherDayShadowColor = 0x00000000;
	public Bitmap bannerBackground;
	public Bitmap headerBackground;
	public Bitmap cellBackground;
	public Bitmap cellEventBackground;
	// 予定入るセルの背景1
	public Bitmap orderBackground;
	// ToDo予定の背景
	public Bitmap todoBackground;
	// 予定タイトルの背景
	public Bitmap titleBackground;
	public Bitmap moreEventsicon;
	public Bitmap cellHighlightBackground;

	/**
	 * Example for 480 by 800: width 473, cellWidth 473/7 = 67 and offsetX (480 - 469)/2 = 5;
	 * cellHeight 793/7 = 113, titleHeight 75, headerHeight 37, cellMainTextSize (int) 45.2 = 45,
	 * and sub and header text 36.
	 */
	public void calculate(final int screenwidth, final int screenHeight) {
		width = screenwidth-7;
		height = screenHeight-7;
		cellWidth = (screenwidth-7) / 7;
		cellHeight = (screenHeight-7) / 7;
		final int offsetX = (screenwidth - cellWidth * 7) / 2;
		// Vertical centering subtracts 20 more than horizontal centering, so the result can be
		// negative: for height 800 it is (780 - 791)/2, which integer division makes -5.
		final int offsetY = (screenHeight-20 - cellHeight * 7) / 2;
		titleOffsetX = offsetX;
		titleOffsetY = offsetY;
		titleWidth = 7 * cellWidth;
		titleHeight = cellHeight * 2 / 3;
		headerOffsetX = offsetX;
		// Five pixels separate the title from the weekday header, and each header cell is one
		// column wide.
		headerOffsetY = titleOffsetY + titleHeight + 5;
		headerWidth = cellWidth;
		headerHeight = cellHeight / 3;
		cellOffsetX = offsetX;
		// Day cells start directly below the header, aligned with the title and header at offsetX.
		cellOffsetY = (headerOffsetY + headerHeight);
		cellMainTextSize = (int) (cellHeight * 2.0f / 5.0f);
		cellSubTextSize = (int) (cellMainTextSize * 4.0f / 5.0f);
		headerTextSize = (int) (cellMainTextSize * 4.0f / 5.0f);
		titleTextSize = cellMainTextSize;
	}

}
