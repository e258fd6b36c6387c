/*
 * Lets the user choose how an event repeats and until which date, then hands that choice back to
 * the calling activity as a result. initValues reads the extras repeat_item, message and time. It
 * fills the spinners and restores the earlier choice by parsing the message text back into spinner
 * positions. On confirm, onSingleClick writes the same kind of repeat_item code and message
 * string, plus the end date. The message formats built there must therefore stay in step with the
 * substring and split parsing in initValues. The yearly option hides the time row both on load and
 * whenever the radio selection changes.
 */
package jp.co.pribevel.chronom.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.widget.AddEventDatePickerDialog;

public class RepeatSettingActivity extends AbstractActivity {
	private RadioGroup mRadioGroup;
	private RadioButton rbDay;
	private RadioButton rbDayExceptSat;
	private RadioButton rbWeek;
	private RadioButton rbMonth;
	private RadioButton rbMonthDetail;
	private RadioButton rbYear;
	private RadioButton radio;
	private TableRow todoTimeLayout;
	private Button btnConfirm;
	private Button btnBack;
	private Spinner everyWeek;
	private Spinner everyMonth;
	private Spinner monthWeekNum;
	private Spinner monthWeek;
	private Spinner everyYear;
	private TextView tvTermTime;
	private int mYear;
	/**
	 * Zero-based month: one is subtracted when parsing and added back in updateDisplay.
	 */
	private int mMonth;
	private int mDay;
	/**
	 * Year, month and day text taken from the time extra by splitting on "-"; parsed into mYear,
	 * mMonth and mDay at the end of initValues.
	 */
	private String[] ymd;
	private String repeatFlag;
	/**
	 * Numeric repeat code parsed from repeat_item; values 0 to 6 each pick one radio button in
	 * initValues, and any other value checks none.
	 */
	private int flag;
	private String message;
	private String limitTime;
	/**
	 * Starts true in initValues and is set false only when the "なし" option is confirmed; it is
	 * returned to the caller as its own extra.
	 */
	private boolean scheduleNoMotoFlag;

	static final int DATE_DIALOG_ID = 1;

	protected int getLayoutId() {
		return R.layout.repeatsetting;
	}
	/**
	 * initValues and setListener dereference these fields, so they fail with a
	 * NullPointerException if they run before this lookup.
	 */
	protected void initViews() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		rbDay = (RadioButton) findViewById(R.id.radio0);
		rbDayExceptSat = (RadioButton) findViewById(R.id.radio1);
		rbWeek = (RadioButton) findViewById(R.id.radio2);
		rbMonth = (RadioButton) findViewById(R.id.radio3);
		rbMonthDetail = (RadioButton) findViewById(R.id.radio4);
		rbYear = (RadioButton) findViewById(R.id.radio5);
		radio = (RadioButton) findViewById(R.id.radio);

		setRdBtn(rbDay);
		setRdBtn(rbDayExceptSat);
		setRdBtn(rbWeek);
		setRdBtn(rbMonth);
		setRdBtn(rbMonthDetail);
		setRdBtn(rbYear);
		setRdBtn(radio);

		todoTimeLayout = (TableRow) findViewById(R.id.todoTimeLayout);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnBack = (Button) findViewById(R.id.btnBack);
		everyWeek = (Spinner) findViewById(R.id.spinner1);
		everyMonth = (Spinner) findViewById(R.id.spinner2);
		monthWeekNum = (Spinner) findViewById(R.id.spinner3);
		monthWeek = (Spinner) findViewById(R.id.spinner4);
		everyYear = (Spinner) findViewById(R.id.spinner5);
		tvTermTime = (TextView) findViewById(R.id.termtime);
	}

	/**
	 * Uses the same drawable both as the radio indicator and as the left compound drawable, spaced
	 * by a dimension resource.
	 */
	private void setRdBtn(RadioButton btn) {
		btn.setButtonDrawable(R.drawable.rb_btn_click);
		btn.setCompoundDrawables(getResources().getDrawable(R.drawable.rb_btn_click), null, null, null);
		btn.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
	}

	protected void initValues() {
		scheduleNoMotoFlag = true;

		// The extras must hold all three keys, and repeat_item must be numeric text, or parseInt
		// throws before any view is set up.
		Bundle bd = getIntent().getExtras();
		repeatFlag = bd.getString("repeat_item");
		flag = Integer.parseInt(repeatFlag);
		message = bd.getString("message");
		limitTime = bd.getString("time");
		ymd = limitTime.split("-");

		// 根据可用项目产生在Spinner中直接可以选择的项目的元数据
		ArrayAdapter<String> adapterWeekday = new ArrayAdapter<String>(this, R.layout.spinner_item);
		// Adapter 元数据中的描画
		adapterWeekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Index order Sunday=0 through Saturday=6 is the same order the weekday matching below
		// passes to setSelection.
		adapterWeekday.add("日曜日");
		adapterWeekday.add("月曜日");
		adapterWeekday.add("火曜日");
		adapterWeekday.add("水曜日");
		adapterWeekday.add("木曜日");
		adapterWeekday.add("金曜日");
		adapterWeekday.add("土曜日");
		// 根据可用项目产生在Spinner中直接可以选择的项目的元数据
		ArrayAdapter<String> adapterMonthWeek = new ArrayAdapter<String>(this, R.layout.spinner_item);
		// Adapter 元数据中的描画
		adapterMonthWeek.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Week-of-month choices 1 to 5; position is the number minus one.
		adapterMonthWeek.add("1");
		adapterMonthWeek.add("2");
		adapterMonthWeek.add("3");
		adapterMonthWeek.add("4");
		adapterMonthWeek.add("5");

		// 根据可用项目产生在Spinner中直接可以选择的项目的元数据
		ArrayAdapter<String> adapterMonth = new ArrayAdapter<String>(this, R.layout.spinner_item);
		// Adapter 元数据中的描画
		adapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Days 1 to 31, so the spinner position is always the day minus one.
		adapterMonth.add("1日");
		adapterMonth.add("2日");
		adapterMonth.add("3日");
		adapterMonth.add("4日");
		adapterMonth.add("5日");
		adapterMonth.add("6日");
		adapterMonth.add("7日");
		adapterMonth.add("8日");
		adapterMonth.add("9日");
		adapterMonth.add("10日");
		adapterMonth.add("11日");
		adapterMonth.add("12日");
		adapterMonth.add("13日");
		adapterMonth.add("14日");
		adapterMonth.add("15日");
		adapterMonth.add("16日");
		adapterMonth.add("17日");
		adapterMonth.add("18日");
		adapterMonth.add("19日");
		adapterMonth.add("20日");
		adapterMonth.add("21日");
		adapterMonth.add("22日");
		adapterMonth.add("23日");
		adapterMonth.add("24日");
		adapterMonth.add("25日");
		adapterMonth.add("26日");
		adapterMonth.add("27日");
		adapterMonth.add("28日");
		adapterMonth.add("29日");
		adapterMonth.add("30日");
		adapterMonth.add("31日");
		// 根据可用项目产生在Spinner中直接可以选择的项目的元数据
		ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this, R.layout.spinner_item);
		// Adapter 元数据中的描画
		adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Years 1 to 25; the saved message "毎年N年後まで" maps back to position N-1.
		adapterYear.add("1");
		adapterYear.add("2");
		adapterYear.add("3");
		adapterYear.add("4");
		adapterYear.add("5");
		adapterYear.add("6");
		adapterYear.add("7");
		adapterYear.add("8");
		adapterYear.add("9");
		adapterYear.add("10");
		adapterYear.add("11");
		adapterYear.add("12");
		adapterYear.add("13");
		adapterYear.add("14");
		adapterYear.add("15");
		adapterYear.add("16");
		adapterYear.add("17");
		adapterYear.add("18");
		adapterYear.add("19");
		adapterYear.add("20");
		adapterYear.add("21");
		adapterYear.add("22");
		adapterYear.add("23");
		adapterYear.add("24");
		adapterYear.add("25");
		// Spinner的佈罝
		everyWeek.setAdapter(adapterWeekday);
		everyMonth.setAdapter(adapterMonth);
		monthWeekNum.setAdapter(adapterMonthWeek);
		// The weekday adapter is shared by everyWeek and monthWeek, so both show the same seven
		// entries.
		monthWeek.setAdapter(adapterWeekday);
		everyYear.setAdapter(adapterYear);

		switch (flag) {
		case 0:
			radio.setChecked(true);
			break;
		case 1:
			rbDay.setChecked(true);
			break;
		case 2:
			rbDayExceptSat.setChecked(true);
			break;
		case 3:
			rbWeek.setChecked(true);
			// The weekly message is "毎週" (two characters) followed by a three-character weekday,
			// so characters 2 to 5 hold the weekday; for example, "毎週火曜日" gives "火曜日", which
			// selects position 2. A message shorter than five characters throws here.
			String wd = message.substring(2, 5);

			if (wd.equals("日曜日")) {
				everyWeek.setSelection(0);
			}
			if (wd.equals("月曜日")) {
				everyWeek.setSelection(1);
			}
			if (wd.equals("火曜日")) {
				everyWeek.setSelection(2);
			}
			if (wd.equals("水曜日")) {
				everyWeek.setSelection(3);
			}
			if (wd.equals("木曜日")) {
				everyWeek.setSelection(4);
			}
			if (wd.equals("金曜日")) {
				everyWeek.setSelection(5);
			}
			if (wd.equals("土曜日")) {
				everyWeek.setSelection(6);
			}
			break;
		case 4:
			rbMonth.setChecked(true);
			// Splitting on runs of non-digits leaves an empty first element because the message
			// starts with text. For example, "毎月15日" gives ["", "15"], so index 1 holds the day.
			String[] msgMonth = message.split("[^\\d]+");
			int msgMonth1 = Integer.parseInt(msgMonth[1]);
			// Every listed case selects position n-1, so 15 selects index 14; a number outside 1
			// to 31 leaves the spinner at its default.
			switch (msgMonth1) {
			case 1:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 2:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 3:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 4:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 5:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 6:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 7:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 8:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 9:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 10:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 11:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 12:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 13:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 14:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 15:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 16:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 17:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 18:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 19:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 20:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 21:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 22:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 23:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 24:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 25:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 26:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 27:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 28:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 29:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 30:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			case 31:
				everyMonth.setSelection(msgMonth1 - 1);
				break;
			}
			break;
		case 5:
			rbMonthDetail.setChecked(true);

			// The message "毎月第3个火曜日" has five characters before the weekday ("毎月第", one digit,
			// "个"), so characters 5 to 8 hold it. This offset holds because the week number is a
			// single digit from 1 to 5.
			String mDetail = message.substring(5, 8);
			if (mDetail.equals("日曜日")) {
				monthWeek.setSelection(0);
			}
			if (mDetail.equals("月曜日")) {
				monthWeek.setSelection(1);
			}
			if (mDetail.equals("火曜日")) {
				monthWeek.setSelection(2);
			}
			if (mDetail.equals("水曜日")) {
				monthWeek.setSelection(3);
			}
			if (mDetail.equals("木曜日")) {
				monthWeek.setSelection(4);
			}
			if (mDetail.equals("金曜日")) {
				monthWeek.setSelection(5);
			}
			if (mDetail.equals("土曜日")) {
				monthWeek.setSelection(6);
			}
			// The same split on "毎月第3个火曜日" yields ["", "3"], so index 1 is the week number, and 3
			// selects position 2.
			String[] msg_month = message.split("[^\\d]+");
			int msg_month1 = Integer.parseInt(msg_month[1]);
			switch (msg_month1) {
			case 1:
				monthWeekNum.setSelection(msg_month1 - 1);
				break;
			case 2:
				monthWeekNum.setSelection(msg_month1 - 1);
				break;
			case 3:
				monthWeekNum.setSelection(msg_month1 - 1);
				break;
			case 4:
				monthWeekNum.setSelection(msg_month1 - 1);
				break;
			case 5:
				monthWeekNum.setSelection(msg_month1 - 1);
			}
			break;
		case 6:
			rbYear.setChecked(true);
			// "毎年5年後まで" splits into ["", "5"], so 5 selects position 4; values outside 1 to 25
			// leave the default.
			String[] msg_year = message.split("[^\\d]+");
			int msg_year1 = Integer.parseInt(msg_year[1]);
			switch (msg_year1) {
			case 1:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 2:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 3:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 4:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 5:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 6:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 7:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 8:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 9:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 10:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 11:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 12:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 13:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 14:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 15:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 16:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 17:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 18:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 19:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 20:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 21:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 22:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 23:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 24:
				everyYear.setSelection(msg_year1 - 1);
				break;
			case 25:
				everyYear.setSelection(msg_year1 - 1);
				break;
			}
			break;
		}

		// Parsed after the repeat switch, so a malformed time extra throws only once the spinners
		// are already set.
		mYear = Integer.parseInt(ymd[0]);
		mMonth = Integer.parseInt(ymd[1]) - 1;
		mDay = Integer.parseInt(ymd[2]);

		// Rewrites the term text from the parsed numbers without zero padding, so a month or day
		// part such as "03" is shown as "3".
		updateDisplay();

		// 年次の場合時間設定ＵＩを非表示にする
		if (this.rbYear.isChecked()) {
			// Done here as well as in the listener because setChecked in initValues can run before
			// setListener registers the group listener.
			this.todoTimeLayout.setVisibility(View.GONE);
		}
	}

	protected void setListener() {
		tvTermTime.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// Only logs the selected weekday; the value is read directly from the spinner on confirm.
		everyWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spinner = (Spinner) parent;
				Log.v("Test", "id = " + id + "(" + spinner.getSelectedItem().toString() + ")");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// Toggles the time row on each selection change, so leaving the yearly option shows the
		// row again.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 年次の場合時間設定ＵＩを非表示にする
				if (checkedId == rbYear.getId()) {
					todoTimeLayout.setVisibility(View.GONE);
				} else {
					todoTimeLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			Intent intent = new Intent();

			// Each checked button writes the same two keys, so if several are checked the last
			// matching block wins; if none is checked, only time and scheduleNoMotoFlag are
			// returned.
			if (radio.isChecked()) {
				// 如果选择为[なし]，则置为false。
				scheduleNoMotoFlag = false;

				intent.putExtra("repeat_item", 0);
				intent.putExtra("message", "なし");
			}
			if (rbDay.isChecked()) {
				intent.putExtra("repeat_item", 1);
				intent.putExtra("message", "毎日");
			}
			if (rbDayExceptSat.isChecked()) {
				intent.putExtra("repeat_item", 2);
				intent.putExtra("message", "毎日土日を除く");
			}
			if (rbWeek.isChecked()) {
				intent.putExtra("repeat_item", 3);
				intent.putExtra("message", "毎週" + everyWeek.getSelectedItem().toString());
			}
			if (rbMonth.isChecked()) {
				intent.putExtra("repeat_item", 4);
				intent.putExtra("message", "毎月" + everyMonth.getSelectedItem().toString());
			}
			if (rbMonthDetail.isChecked()) {
				intent.putExtra("repeat_item", 5);
				intent.putExtra("message",
						"毎月" + "第" + monthWeekNum.getSelectedItem().toString() + "个" + monthWeek.getSelectedItem().toString());
			}
			if (rbYear.isChecked()) {
				intent.putExtra("repeat_item", 6);
				intent.putExtra("message", "毎年" + everyYear.getSelectedItem().toString() + "年後まで");
			}
			// Returns whatever text tvTermTime currently shows, which may differ from the incoming
			// time extra if the date dialog was used.
			intent.putExtra("time", tvTermTime.getText().toString());
			intent.putExtra("scheduleNoMotoFlag", scheduleNoMotoFlag);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.termtime:
			// The dialog is given tvTermTime, the view whose text is returned as time on confirm.
			AddEventDatePickerDialog dlg = new AddEventDatePickerDialog(this, this.tvTermTime, null, AddEventDatePickerDialog.DATESTATE);
			dlg.show();
			break;
		}
	}

	private void updateDisplay() {
		// Adds one back to the zero-based mMonth, so the shown month matches the incoming text.
		tvTermTime.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
	}

	@Override
	protected void setCustomTitleView() {
		/**
		 * 画面の最大化
		 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/**
		 * タイトルバーを消す
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
