/*
 * Shows a dialog that edits a text view. In date mode a DatePicker replaces the text with a
 * formatted date; in time mode two LCNewTimePicker fields replace it with a start–end time range.
 * The constructor stores the target views and the mode, and onCreate inflates the layout and finds
 * the pickers. initValue then parses the current text to preset them and wires the buttons for
 * that mode only. The confirm listener formats the picker state back into the text view, and for
 * dates also into the optional second view, before dismissing.
 */
package jp.co.pribevel.chronom.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.utility.DateUtility;

/**
 *[カレンダー新規登録画面]の日付を選択するダイアログです.
 *
 */
public class AddEventDatePickerDialog extends Dialog {

    // datePickerを使用する
    public static final int DATESTATE = 0x0;

    // 開始時間の選択 / timePickerを使用する
    public static final int TIMESTATE_01 = 0x1;

    /**
     * Selection mode, DATESTATE or TIMESTATE_01; any other value shows no picker and wires no
     * buttons.
     */
    private int state;

    private TextView dateTextView;
    /**
     * Optional second target that receives the chosen date too; it may be null, which setDate2Text
     * allows for.
     */
    private TextView date2TextView;

    private DatePicker datePicker;

    private LinearLayout llDatePicker;
    private LinearLayout llTimePicker01;

    private Context context;

    // 決定・キャンセルボタン
    private Button btndateyes, btndatecancel, btntimeyes, btntimecancel;

    // 開始時間と終了時間
    private LCNewTimePicker startTimePicker, endTimePicker;
    // タイトル表示
    private TextView titleText;
    // 曜日名
    private static final String[] dayWeek = DateUtility.WEEK_NAME_LONG;

    /**
     * Minute last reported by the start picker, used to tell an hour-only change from a minute
     * change.
     */
    private int oldMinute;

    // SImpleDate
    private final SimpleDateFormat textViewFormatDate = DateUtility.DATE_FORMAT_YMD;
    private final SimpleDateFormat textViewFormatDateTime = DateUtility.TIME_FORMAT_HM;
    private final SimpleDateFormat datePickerTitleFormat = DateUtility.DATE_FORMAT_YMD_KANJI;

    /**
     * 各画面のデータ選択のメソッッド
     * @param context
     */
    public AddEventDatePickerDialog(Context context) {
        // 親クラスのコンストラクターを呼び出す
        super(context);
    }

    /**
     * コンストラクタ
     * @param context
     * @param date1    開始日
     * @param date2    終了日
     * @param state 選択モード
     */
    public AddEventDatePickerDialog(Context context,
                                    TextView date1, TextView date2, int state) {
        // Only this constructor sets the target views and context, which initValue and
        // getTimePickerNowTime read; the one-argument constructor leaves them null.
        super(context, R.style.dataDialog);
        this.dateTextView = date1;
        this.date2TextView = date2;
        this.state = state;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdate);

        // initView must run first because setState and initValue use the views it finds.
        initView();
        initValue();
    }

    /**
     * 各画面のデータ選択レイアウトの取得
     */
    private void initView() {
        datePicker = (DatePicker) findViewById(R.id.dpdate);
        startTimePicker = (LCNewTimePicker) findViewById(R.id.starttime);
        endTimePicker = (LCNewTimePicker) findViewById(R.id.endtime);
        llDatePicker = (LinearLayout) findViewById(R.id.llDatePicker);
        llTimePicker01 = (LinearLayout) findViewById(R.id.llTimePicker01);
        titleText = (TextView) findViewById(R.id.titleText);
    }

    /**
     * datePickerタイトルの文字列を返す
     * @param sf 日付のフォーマットオブジェクト
     * @return 日付と曜日の文字列
     */
    private String getDatePickerTitle(DatePicker view, SimpleDateFormat sf) {
        // The date is built from the datePicker field, and the Calendar then supplies its weekday.
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        // Day is set to 1 before year and month so the deprecated setters cannot roll over. If
        // today is the 31st, setting the month to February would otherwise move the date into
        // March before the picker's day is applied.
        date.setDate(1);
        date.setYear(datePicker.getYear() - 1900);
        date.setMonth(datePicker.getMonth());
        date.setDate(datePicker.getDayOfMonth());
        String res = sf.format(date);
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so subtracting 1 gives an index 0 to 6
        // into dayWeek.
        return res + dayWeek[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 選択モードに応じた初期値の設定
     */
    private void initValue() {
        // Makes only the picker layout for this mode visible before its buttons are wired.
        setState(state);

        if (state == DATESTATE) {
            btndateyes = (Button) this.findViewById(R.id.btndateyes);
            btndatecancel = (Button) this.findViewById(R.id.btndatecancel);

            btndateyes.setOnClickListener(btnYesOnclick);

            btndatecancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AddEventDatePickerDialog.this.dismiss();
                }
            });

            // The current text is parsed to preset the picker; text that fails to parse leaves
            // today's date.
            Calendar c = getTextViewDate(dateTextView.getText() + "", textViewFormatDate);
            datePicker.init(c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                    datePickerChange);
            // The title is built by hand in year/month/day form, adding 1 to the zero-based month;
            // later picker changes replace it through datePickerChange.
            titleText.setText(c.get(Calendar.YEAR) + "年" +
                    (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日" +
                    " " + dayWeek[c.get(Calendar.DAY_OF_WEEK) - 1]);
        }

        if (state == TIMESTATE_01) {
            btntimeyes = (Button) this.findViewById(R.id.btntimeyes);
            btntimecancel = (Button) this.findViewById(R.id.btntimecancel);

            btntimeyes.setOnClickListener(btnYesOnclick);

            btntimecancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    AddEventDatePickerDialog.this.dismiss();
                }
            });
            // Time text is expected as start and end joined by the AddEvent_ToSymbol string, the
            // form getTimePickerNowTime produces; element 0 is the start and element 1 the end.
            String[] strArray = String.valueOf(dateTextView.getText()).
                    split(context.getString(R.string.AddEvent_ToSymbol));

            // start time
            Calendar c = getTextViewDate(strArray[0], textViewFormatDateTime);
            startTimePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
            // oldMinute is seeded before the listener is attached, so the first hour-only change
            // is recognised.
            oldMinute = c.get(Calendar.MINUTE);
            startTimePicker.setMinute(c.get(Calendar.MINUTE));
            startTimePicker.setOnTimeChageListener(new LCNewTimePicker.OnTimeChageListener() {

                public void onChanged(int hour, int minute) {
                    // 時だけが変わった場合、終了時間を開始時間の2時間後に合わせる
                    if (oldMinute == minute) {
                        // For example, moving the start to 10:30 with the minute unchanged sets
                        // the end to 12:30, and a start of 22:15 gives an end of 23:15 because the
                        // hour is capped at 23.
                        int endTime = hour + 2;
                        if (endTime > 23) {
                            endTime = 23;
                        }
                        endTimePicker.setHour(endTime);
                        endTimePicker.setMinute(minute);
                    }
                    // Updated on every change, so an hour change that follows a minute change
                    // still moves the end time.
                    oldMinute = minute;
                }
            });

            // end time
            c = getTextViewDate(strArray[1], textViewFormatDateTime);
            endTimePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
            endTimePicker.setMinute(c.get(Calendar.MINUTE));
        }
    }

    /**
     * TextViewの文字列を文字列フィルターに基づいてカレンダーに変換するメソッド
     * @param tv 変換する文字列
     * @param sf         日付のフォーマットオブジェクト
     * @return        日期
     */
    public Calendar getTextViewDate(String tv, SimpleDateFormat sf) {
        // On ParseException the stack trace is printed and date keeps the current date and time,
        // so the Calendar falls back to now instead of failing.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        try {
            date = sf.parse(tv);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);

        return calendar;
    }

    /**
     * 終了日のテキストを設定します
     * @param text 終点日付
     */
    private void setDate2Text(String text) {
        // Null when the dialog was built without a second view.
        if (date2TextView != null) {
            date2TextView.setText(text);
        }
    }

    private final DatePicker.OnDateChangedListener datePickerChange = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Refreshes the title with the date and weekday each time the picker date changes.
            titleText.setText(getDatePickerTitle(view, datePickerTitleFormat));
        }
    };

    // 決定
    private final android.view.View.OnClickListener btnYesOnclick = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            // setFocus
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            switch (state) {
            // 日付時間選択
                case DATESTATE:
                    // In date mode both views get the same value, so the second view is set to the
                    // chosen date as well.
                    dateTextView.setText(getDatePickerNowDate(datePicker, textViewFormatDate));
                    setDate2Text(getDatePickerNowDate(datePicker, textViewFormatDate));
                    break;
                // timePicker
                case TIMESTATE_01:
                    // Writes the whole start–end range back into the same text view it was parsed
                    // from.
                    dateTextView.setText(getTimePickerNowTime(startTimePicker, endTimePicker));
                    break;
                default:
                    break;
            }

            // Dismisses after writing, and also in unknown modes where nothing is written.
            AddEventDatePickerDialog.this.dismiss();
        }
    };

    /**
     * ピッカーの現在の日付を返すメソッド.
     * @param datePicker DatePicker
     * @param sf         データのフォーマットオブジェクト
     * @return フォーマットした日付を返す
     */
    public String getDatePickerNowDate(DatePicker datePicker,
                                       SimpleDateFormat sf) {
        Date date = new Date();
        // Same day-1 step as getDatePickerTitle, so month changes cannot roll over; sf decides
        // which fields appear in the result.
        date.setDate(1);
        date.setYear(datePicker.getYear() - 1900);
        date.setMonth(datePicker.getMonth());
        date.setDate(datePicker.getDayOfMonth());
        return sf.format(date);
    }

    /**
     * ピッカーのカレント時間帯を返すメソッド.
     * @param startTimePicker
     * @param endTimePicker
     * @return 時間帯の文字列を返す
     */
    public String getTimePickerNowTime(LCNewTimePicker startTimePicker,
                                       LCNewTimePicker endTimePicker) {
        // A start of 9:05 and an end of 11:05 give "09:05", then the AddEvent_ToSymbol string,
        // then "11:05", which initValue can split again.
        return (getaddZInt(startTimePicker.getHour())) + ":"
                + (getaddZInt(startTimePicker.getMinute()))
                + context.getString(R.string.AddEvent_ToSymbol)
                + (getaddZInt(endTimePicker.getHour())) + ":"
                + (getaddZInt(endTimePicker.getMinute()));
    }

    /**
     * 選択モードに応じたピッカーを表示する
     * @param state 選択モード
     */
    public void setState(int state) {
        // Only sets the matching layout VISIBLE and hides nothing, so the other picker keeps the
        // visibility given in the layout.
        switch (state) {
            case DATESTATE:// datePicker
                llDatePicker.setVisibility(View.VISIBLE);
                break;
            case TIMESTATE_01:// timePicker
                llTimePicker01.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 10未満の数値の先頭に0を付ける
     * @param i
     * @return 2桁の文字列を返す
     */
    private String getaddZInt(int i) {
        String res;
        // Pads single digits to two characters: 5 becomes "05", while 12 stays "12".
        if (i < 10) {
            res = "0" + String.valueOf(i);
        } else {
            res = String.valueOf(i);
        }
        return res;
    }
}
