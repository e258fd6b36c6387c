/*
 * A dialog that lists the colour choices loaded from the database for the session's
 * loginKoumutenNo, one row per entry. Each row has a radio button, a spacer, a colour swatch and
 * the colour's name. Picking a row's radio button writes the chosen colour to the caller's
 * ImageView background and tag, writes its name to the caller's TextView, and closes the dialog.
 * The data is read once in the constructor. The views are bound in onCreate through initView and
 * then initValue.
 */
package jp.co.pribevel.chronom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.KomutenSchColoursDao;
import jp.co.pribevel.chronom.database.entity.EventColorCell;

public class ColorDialog extends Dialog {

	private ListView colorListView;
	private Button btnBack;
	/**
	 * One params object is built here and shared by every row's swatch, so all swatches get the
	 * same dimen-based size and centred gravity.
	 */
	private final LinearLayout.LayoutParams colorImageLayout;

	/**
	 * Filled once in the constructor and read by the adapter for the row count and for each row's
	 * data, so the dialog shows the database contents as they were when it was constructed.
	 */
	ArrayList<EventColorCell> addEventColorCell;

	private final ImageView colorImage;
	private final TextView colorTextView;
	private final Context context;

	public ColorDialog(final Context cxt, final ImageView colorImageView,
			final TextView colorTxtVw) {
		super(cxt, R.style.textDialog);
		this.context = cxt;

		// 色のイメージ縦横設定
		colorImageLayout = new LinearLayout.LayoutParams(cxt.getResources()
				.getDimensionPixelSize(R.dimen.COLORDIALOG_IMAGE_WIDTH), cxt
				.getResources().getDimensionPixelSize(
						R.dimen.COLORDIALOG_IMAGE_HEIGHT));
		colorImageLayout.gravity = Gravity.CENTER;

		// session情報の取得
		final Session session = MainApplication.getSession();
		final String dbName = session.getString("dbName");
		final int loginKoumutenNo = session.getInt("loginKoumutenNo");

		// 色のデータを取得する
		final KomutenSchColoursDao dao = new KomutenSchColoursDao(dbName);
		// Runs on the constructor's thread before the dialog is shown, and depends on the session
		// already holding dbName and loginKoumutenNo.
		this.addEventColorCell = dao
				.findAddEventColorCellList(loginKoumutenNo);

		// オブジェクトの取得
		this.colorImage = colorImageView;
		this.colorTextView = colorTxtVw;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById finds nothing until then.
		// initValue needs the ListView that initView has just looked up.
		setContentView(R.layout.colordigloglayout);
		this.initView();
		this.initValue();
	}

	/**
	 * 画面部品の取得と戻るボタンの設定
	 */
	public void initView() {
		this.colorListView = (ListView) findViewById(R.id.colorListView);
		this.btnBack = (Button) findViewById(R.id.btnBack);
		this.btnBack.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(final View v, final MotionEvent event) {

				// ACTION_DOWN only marks the button selected, for its pressed look. ACTION_UP
				// dismisses even if the finger has moved off the button.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setSelected(true);
					break;

				case MotionEvent.ACTION_UP:
					ColorDialog.this.dismiss();
					break;

				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});
	}

	/**
	 * リストビューにアダプターを設定
	 */
	public void initValue() {

		this.colorListView
				.setAdapter(new ColorDialog.ColorListViewAdapter());

	}

	/*************************************************************************/
	/**
	 * 色を選択する用のリストビューのアダプター
	 */
	/*************************************************************************/
	class ColorListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list size is the row count; an empty list gives an empty dialog.
			return ColorDialog.this.addEventColorCell.size();
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		/**
		 * A fresh row is built on every call and convertView is never reused. Children are added
		 * left to right: radio button, 10 px spacer, swatch, name.
		 */
		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			// 行の親レイアウト
			final LinearLayout rowLayout = new LinearLayout(
					ColorDialog.this.context);
			rowLayout.setBackgroundResource(R.drawable.list_bg_cent);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setPadding(4, 0, 0, 0);

			// ラジオボタン
			final RadioButton rdBtn = new RadioButton(
					ColorDialog.this.context);
			// The cell rides on the button's tag, so the click listener reads the data from the
			// clicked view rather than from a captured position.
			rdBtn.setTag(ColorDialog.this.addEventColorCell.get(position));
			rdBtn.setButtonDrawable(R.drawable.rb_btn_click);
			rdBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {
					final EventColorCell eventColorCell = (EventColorCell) v
							.getTag();
					// The stored colour is hex without a leading '#'. Color.parseColor throws
					// IllegalArgumentException if the result is not a valid colour string.
					ColorDialog.this.colorImage.setBackgroundColor(Color
							.parseColor("#"
									+ eventColorCell.getLightColor()));
					// The caller's ImageView keeps the whole cell in its tag, so the caller can
					// read back which entry was chosen.
					ColorDialog.this.colorImage.setTag(eventColorCell);
					ColorDialog.this.colorTextView
							.setText(eventColorCell.getText());
					ColorDialog.this.dismiss();
				}
			});

			// 色のイメージ
			final ImageView colorImage = new ImageView(
					ColorDialog.this.context);
			colorImage.setLayoutParams(ColorDialog.this.colorImageLayout);
			colorImage.setBackgroundColor(Color.parseColor("#"
					+ ColorDialog.this.addEventColorCell.get(position)
							.getLightColor()));

			// 色のイメージ右のパディング用テキストビュー
			final TextView colorImageRightPadingt = new TextView(
					ColorDialog.this.context);
			colorImageRightPadingt.setWidth(10);

			// 色の名前用のテキストビュー
			final TextView colorText = new TextView(
					ColorDialog.this.context);
			colorText
					.setText(ColorDialog.this.addEventColorCell
							.get(position)
							.getText());
			colorText
					.setPadding(ColorDialog.this.dipTopx(5), 0, 0, 0);
			colorText
					.setTextSize(ColorDialog.this.context
							.getResources()
							.getDimensionPixelSize(
									R.dimen.COLORDIALOG_TEXTSIZE));
			// ラジオボタンの幅
			rdBtn
					.setWidth(ColorDialog.this.context
							.getResources()
							.getDimensionPixelSize(
									R.dimen.COLORDIALOG_RDBTN_WIDTH));

			// 行レイアウトにオブジェクトを追加
			rowLayout.addView(rdBtn);
			// ラジオボタンの縦方向のグラビティプロパティーセット
			final LinearLayout.LayoutParams rbLP = (LinearLayout.LayoutParams) rdBtn
					.getLayoutParams();
			// getLayoutParams is only non-null here because addView has already given the button
			// default LinearLayout params.
			rbLP.gravity = Gravity.CENTER_VERTICAL;
			rdBtn.setLayoutParams(rbLP);
			rowLayout.addView(colorImageRightPadingt);
			rowLayout.addView(colorImage);
			rowLayout.addView(colorText);

			// テキストビューの縦方向のグラビティプロパティーセット
			final LinearLayout.LayoutParams colorTextLP = (LinearLayout.LayoutParams) rdBtn
					.getLayoutParams();
			colorTextLP.gravity = Gravity.CENTER_VERTICAL;
			colorText.setLayoutParams(colorTextLP);

			return rowLayout;
		}
	}

	/**
	 * DIPToPixel
	 */
	public int dipTopx(final float dipValue) {
		final float scale = this.context.getResources()
				.getDisplayMetrics().density;
		// Adds 0.5 before truncating, which rounds to the nearest pixel: 5 dip at density 1.5
		// gives 7.5 + 0.5 = 8.0, so 8 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * PixelToDIP
	 */
	public int pxTodip(final float pxValue) {
		final float scale = this.context.getResources()
				.getDisplayMetrics().density;
		// This is the inverse of dipTopx with the same rounding: 8 px at density 1.5 gives 5.33 +
		// 0.5, truncated to 5.
		return (int) (pxValue / scale + 0.5f);
	}
}
