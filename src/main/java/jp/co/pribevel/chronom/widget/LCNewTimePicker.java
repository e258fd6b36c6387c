/*
 * Builds a vertical time picker in code from four rows: labels, add buttons, the hour and minute
 * fields, and minus buttons, with a fixed-width spacer splitting each row. Add and minus buttons
 * step their field by 1 for hours or 5 for minutes. Each does this by parsing the field's text and
 * writing back a zero-padded value. A TimeTextWatcher on each field wraps values above its bound
 * to 00 and negatives to the bound, then reports the hour and minute to an OnTimeChageListener if
 * one is set. The watchers and the focus listener share changeFlg and oldText, which decide
 * whether a change is reported and what text an emptied field gets back.
 */
package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.pribevel.chronom.R;

/**
 * <p>タイトル：　LCNewTimePicker（新UI仕様）</p>
 * <p>説明：時間Picker</p>
 * <p>クラスの構造</p>
 * <p>　　　　LinearLayout　一つの縦</p>
 * <p>layout</p>
 * <p>　　LinearLayout　一つの横</p>
 * <p>　　　　TextView　表示</p>
 * <p>　　　　　View　空間stream</p>
 * <p>　　　　TextView　表示</p>
 * <p>LinearLayout  一つの横</p>
 * <p>   　Button 《Addボタン</p>
 * <p>                  View　空間stream</p>
 * <p>      　Button 《Addボタン</p>
 * <p>LinearLayout  一つの横</p>
 * <p>    TextView　時の値</p>
 * <p>       View　空間stream</p>
 * <p>      TextView　分の値</p>
 * <p>LinearLayout  一つの横</p>
 * <p>　     Button 》　Minusボタン</p>
 * <p>            View　空間stream</p>
 * <p>    　Button 》Minusボタン</p>
 */

public class LCNewTimePicker extends LinearLayout {
    private final Context context;
    /**
     * Step added or removed per click on an hour button; MINUTE_FLG is the step for minute
     * buttons.
     */
    public static final int HOUR_FLG = 1;
    public static final int MINUTE_FLG = 5;
    /**
     * Width in pixels of every spacer made by getOffsetViewWidth, so the hour and minute columns
     * sit the same distance apart in each row.
     */
    public static final int OFFSETVIEWWIDTH = 20;
    private Button addHourBtn;
    private Button minusHourBtn;
    private Button addMinuterBtn;
    private Button minusMinuteBtn;
    /**
     * Hour and minute value fields; initView disables both, so their text changes through the
     * buttons and the setters.
     */
    private TextView houerEditText;
    private TextView minuteEditText;
    private TextView tHour;
    private TextView tMinte;
    /**
     * The only listener reported to; while it is null, changes are not reported.
     */
    private OnTimeChageListener onTimeChageListener;
    /**
     * Set to 1 by onTextChanged when it has replaced the text with a wrapped value, so that outer
     * change's afterTextChanged stays silent; any other change resets it to 0.
     */
    private int changeFlg = 0;

    public LCNewTimePicker(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public LCNewTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public interface Change {
        void zou(int t);
    }

    public void setOnTimeChageListener(
            OnTimeChageListener onTimeChageListener) {
        this.onTimeChageListener = onTimeChageListener;
    }

    public void setShange() {
    }

    /**
     * Called with getHour() and getMinute() after each reported text change in either field.
     */
    public interface OnTimeChageListener {
        void onChanged(int hour, int minute);
    }

    /**
     * Creates and wires every child in one pass and appends the four rows to this layout each time
     * it runs; each constructor calls it once.
     */
    public void initView() {
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        // Shared by both fields: at most 4 characters.
        InputFilter[] maxLinefilters = new InputFilter[] { new InputFilter.LengthFilter(4) };
        houerEditText = new TextView(this.context);
        minuteEditText = new TextView(this.context);
        houerEditText.setEnabled(false);
        minuteEditText.setEnabled(false);
        // 設定されたArrowKeyを入る
        addHourBtn = new Button(context);
        minusHourBtn = new Button(context);
        addMinuterBtn = new Button(context);
        minusMinuteBtn = new Button(context);
        tHour = new TextView(this.context);
        setTextPoint(tHour);
        tMinte = new TextView(this.context);
        setTextPoint(tMinte);
        // リスナーを入る
        addHourBtn.setOnClickListener(new AddBtnOnClick(houerEditText,
                HOUR_FLG));
        addHourBtn.setBackgroundResource(R.drawable.timepickeraddbin);
        minusHourBtn.setOnClickListener(new MinusBtnOnClick(houerEditText,
                HOUR_FLG));
        minusHourBtn.setBackgroundResource(R.drawable.timepickermiusebtn);
        addMinuterBtn.setBackgroundResource(R.drawable.timepickeraddbin);
        addMinuterBtn.setOnClickListener(new AddBtnOnClick(minuteEditText,
                MINUTE_FLG));
        minusMinuteBtn.setOnClickListener(new MinusBtnOnClick(minuteEditText,
                MINUTE_FLG));
        minusMinuteBtn.setBackgroundResource(R.drawable.timepickermiusebtn);
        // LCNewTimePickerのスタイルを入る
        setTextView(houerEditText, maxLinefilters);
        setTextView(minuteEditText, maxLinefilters);
        // Both calls use 80 by 50 pixels; setHouerEditText also gives that size to all four
        // buttons and both labels.
        setHouerEditText(80, 50);
        setMinuteEditText(80, 50);
        tHour.setGravity(Gravity.CENTER);
        tMinte.setGravity(Gravity.CENTER);
        tHour.setText(this.context.getResources().getString(R.string.DatePickerDialog_Hour));
        tMinte.setText(this.context.getResources().getString(R.string.DatePickerDialog_Minute));
        LinearLayout textLayout = new LinearLayout(this.context);
        LinearLayout addBtnLayout = new LinearLayout(this.context);
        LinearLayout minusBtnLayout = new LinearLayout(this.context);
        LinearLayout timeLayout = new LinearLayout(this.context);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        addBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
        minusBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.addView(tHour);
        // Only this spacer gets text, a colon between the hour and minute labels; the other
        // spacers are blank.
        textLayout.addView(getOffsetViewWidth(OFFSETVIEWWIDTH, ":"));
        textLayout.addView(tMinte);
        addBtnLayout.addView(addHourBtn);
        addBtnLayout.addView(getOffsetViewWidth(OFFSETVIEWWIDTH, null));
        addBtnLayout.addView(addMinuterBtn);
        timeLayout.addView(houerEditText);
        timeLayout.addView(getOffsetViewWidth(OFFSETVIEWWIDTH, null));
        timeLayout.addView(minuteEditText);
        minusBtnLayout.addView(minusHourBtn);
        minusBtnLayout.addView(getOffsetViewWidth(OFFSETVIEWWIDTH, null));
        minusBtnLayout.addView(minusMinuteBtn);
        this.addView(textLayout);
        this.addView(addBtnLayout);
        this.addView(timeLayout);
        this.addView(minusBtnLayout);
        // Watchers are attached last, after every view exists; the bounds are 23 for hours and 55
        // for minutes.
        houerEditText.addTextChangedListener(new TimeTextWatcher(
                houerEditText, TimeTextWatcher.HOUR_FLG_23));
        minuteEditText.addTextChangedListener(new TimeTextWatcher(
                minuteEditText, TimeTextWatcher.MINUTE_FLG_55));
    }

    /**
     * Applies one LayoutParams object of the given pixel size, centered vertically, to the hour
     * field, all four buttons and both labels; the minute field is sized only by
     * setMinuteEditText.
     */
    public void setHouerEditText(int width, int height) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                width, height);
        layout.gravity = Gravity.CENTER_VERTICAL;
        houerEditText.setLayoutParams(layout);
        addHourBtn.setLayoutParams(layout);
        minusHourBtn.setLayoutParams(layout);
        addMinuterBtn.setLayoutParams(layout);
        minusMinuteBtn.setLayoutParams(layout);
        tHour.setLayoutParams(layout);
        tMinte.setLayoutParams(layout);
    }

    /*
     * 間隔用のTextViewを作る（txtがあれば中央に表示）
     */
    private TextView getOffsetViewWidth(int width, String txt) {
        TextView offsetView = new TextView(this.context);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                width, LayoutParams.FILL_PARENT);
        offsetView.setLayoutParams(layout);
        // With null the view is a blank spacer; with text it is centered and drawn with
        // setTextPoint's bold 30-pixel paint.
        if (txt != null) {
            offsetView.setGravity(Gravity.CENTER);
            offsetView.setText(txt);
            setTextPoint(offsetView);
        }
        return offsetView;
    }

    public void setMinuteEditText(int width, int height) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                width, height);
        layout.gravity = Gravity.CENTER_VERTICAL;
        minuteEditText.setLayoutParams(layout);
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 shows as 07; 12 stays 12 and a negative value is
     * written unpadded. The new text runs the hour TimeTextWatcher, which can wrap and report it.
     */
    public void setHour(int hour) {
        if ((hour < 10 && hour >= 0)) {
            houerEditText.setText("0" + String.valueOf(hour));
        } else
            houerEditText.setText(String.valueOf(hour));
    }

    /**
     * Same padding as setHour, used by the buttons: getDate(5) gives 05, getDate(-5) gives -5.
     */
    private String getDate(int date) {
        String res;
        if ((date < 10 && date >= 0)) {
            res = "0" + String.valueOf(date);
        } else {
            res = String.valueOf(date);
        }
        return res;
    }

    public void setMinute(int minute) {
        if ((minute < 10 && minute >= 0)) {
            minuteEditText.setText("0" + String.valueOf(minute));
        } else {
            minuteEditText.setText(String.valueOf(minute));
        }
    }

    /**
     * Empty text reads as 0; otherwise the trimmed text is parsed, so 07 returns 7.
     */
    public int getHour() {
        int res = 0;
        if (String.valueOf(houerEditText.getText()).length() > 0) {
            res = Integer.parseInt(String.valueOf(houerEditText.getText())
                    .trim());
        }
        return res;
    }

    public int getMinute() {
        int res = 0;
        if (String.valueOf(minuteEditText.getText()).length() > 0) {
            res = Integer.parseInt(String.valueOf(minuteEditText.getText())
                    .trim());
        }
        return res;
    }

    /**
     * Styles a value field: centered black 20sp single-line text on its background drawable,
     * digit-only keys, the 4-character filter and the focus listener that restores emptied text.
     */
    private void setTextView(final TextView t, InputFilter[] maxLinefilters) {
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.BLACK);
        t.getPaint().setFakeBoldText(false);
        t.setSingleLine(true);
        t.setBackgroundResource(R.drawable.timepickertextbackground);
        t.setTextSize(20);
        t.setKeyListener(setNumKey);
        t.setFilters(maxLinefilters);
        t.setOnFocusChangeListener(textViewFocusChange);
    }

    /**
     * Changes the paint directly, setting fake bold and a 30-pixel size; it is used for the labels
     * and the colon.
     */
    public void setTextPoint(TextView tv) {
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(true);
        tp.setTextSize(30);
    }

    // AddBtnリスナ

    class AddBtnOnClick implements View.OnClickListener {
        private final int timeFlg;
        private final TextView textView;

        public AddBtnOnClick(TextView textView, final int timeFlg) {
            this.textView = textView;
            this.timeFlg = timeFlg;
        }

        /**
         * Parses the field's text, adds the step and writes the padded result back. The field must
         * already hold a number, such as one set by setHour or setMinute, because Integer.parseInt
         * rejects empty text. At the top the watcher wraps the value: hour 23 plus 1 gives 24,
         * shown as 00; minute 55 plus 5 gives 60, shown as 00.
         */
        public void onClick(View v) {
            String nowDate = String.valueOf(this.textView.getText());
            String addDate = getDate(Integer.parseInt(nowDate) + timeFlg);
            this.textView.setFocusable(true);
            this.textView.requestFocus();
            this.textView.setText(addDate);
        }
    }

    // MinusBtnリスナ
    class MinusBtnOnClick implements View.OnClickListener {
        private final int timeFlg;
        private final TextView textView;

        public MinusBtnOnClick(TextView textView, final int timeFlg) {
            this.textView = textView;
            this.timeFlg = timeFlg;
        }

        /**
         * Subtracts the step; a result below zero is written unpadded and the watcher turns it
         * into the bound. Hour 00 minus 1 gives -1, shown as 23; minute 00 minus 5 gives -5, shown
         * as 55.
         */
        public void onClick(View v) {
            String nowDate = String.valueOf(this.textView.getText());
            String addDate = getDate(Integer.parseInt(nowDate) - timeFlg);
            this.textView.setFocusable(true);
            this.textView.requestFocus();
            this.textView.setText(addDate);
        }
    }

    /**
     * Text of the most recently changed field as it was just before the change, written by either
     * watcher's beforeTextChanged and read by the focus listener.
     */
    private String oldText;
    // 入力するキーを制限するリスナ
    private final NumberKeyListener setNumKey = new NumberKeyListener() {
        @Override
        public int getInputType() {
            return 4096;
        }

        @Override
        protected char[] getAcceptedChars() {
            char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    '0' };
            return numberChars;
        }
    };

    // TextViewにfocusがある時の事を設定されたるリスナ
    private final View.OnFocusChangeListener textViewFocusChange = new View.OnFocusChangeListener() {

        // A field that loses focus while empty gets oldText back; since oldText is shared, it
        // holds the earlier text of whichever field changed last.
        public void onFocusChange(View v, boolean hasFocus) {
            TextView tv = (TextView) v;
            if (!hasFocus) {
                if (tv.getText().length() == 0) {
                    tv.setText(oldText);
                }
            }
        }
    };

    /**
     * One per value field; flg is the bound the value wraps around.
     */
    class TimeTextWatcher implements TextWatcher {
        public static final int HOUR_FLG_23 = 23;
        public static final int MINUTE_FLG_55 = 55;
        private final TextView edView;
        private final int flg;

        public TimeTextWatcher(TextView edView, final int flg) {
            this.flg = flg;
            this.edView = edView;
        }

        public void afterTextChanged(Editable s) {
            // Reports the current values of both fields, not just this one, unless changeFlg marks
            // this change as one already replaced by a wrapped value.
            if ((onTimeChageListener != null) && (changeFlg == 0)) {
                onTimeChageListener.onChanged(getHour(), getMinute());
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            oldText = String.valueOf(s);
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Cleared first so every change is reported unless the wrap below replaces it.
            changeFlg = 0;
            // 上限を超えたら00、負になったら上限値に戻す
            if (String.valueOf(s).trim().length() > 0) {
                // setText here runs this watcher again with the new text; that nested pass clears
                // changeFlg and reports the wrapped value. changeFlg becomes 1 only after it
                // returns, so the outer afterTextChanged stays silent. Example: 24 in the hour
                // field becomes 00, and the listener sees hour 0 once.
                if (Integer.parseInt(String.valueOf(s).trim()) > flg) {
                    edView.setText("00");
                    changeFlg = 1;
                }
                // A negative value, such as -5 from a minus click or setMinute(-5), is replaced by
                // the bound itself, 23 or 55.
                if (Integer.parseInt(String.valueOf(s).trim()) < 0) {
                    edView.setText(String.valueOf(flg));
                    changeFlg = 1;
                }
            }
        }
    }
}
