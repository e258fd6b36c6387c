/*
 * Builds a horizontal form row from styled XML attributes: a left label, a right value text, and
 * optionally a suffix beside the value and a trailing image. initLayout reads the attributes,
 * creates each child in order and appends it to this LinearLayout. initSuffix then moves the right
 * text into a nested layout, so it relies on that text having been added first. Callers reach the
 * two texts through the getters, and getRightTextViewForTime shortens long right text.
 */
package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.pribevel.chronom.R;

public class AddEventCell extends LinearLayout {
    // 期間開始日、終了日のテキストビューを生成する
    private TextView tvLeft, tvRight;

    // テキストビューのレイアウトを設定する
    private LinearLayout.LayoutParams llLayoutParamsLeft,
            llLayoutParamsRight;
    /**
     * Display density, used by dipToPx; it is set only in initLayout.
     */
    private float scale;
    /**
     * Screen width in pixels, used to size the spacer in initImage.
     */
    private int screenWidth;

    /**
     * Does not call initLayout, so both text views stay null and the getters return null until
     * initLayout is called.
     */
    public AddEventCell(Context context) {
        super(context);
    }

    public AddEventCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public void initLayout(Context context, AttributeSet attrs) {
        scale = context.getResources().getDisplayMetrics().density;
        // 画面幅を取得する
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Attributes are read by index from the EventCell styleable. The widths default to 0 and
        // the image flag to false when absent, while a missing string comes back null.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.EventCell);
        String rightText = array.getString(0);
        String leftText = array.getString(1);
        String suffix = array.getString(5);
        float leftWidth = array.getDimension(3, 0.0f);
        float rightWidth = array.getDimension(2, 0.0f);
        boolean haveImage = array.getBoolean(4, false);

        // テキストビューのレイアウトを設定する
        llLayoutParamsLeft = new LinearLayout.LayoutParams((int) leftWidth, LayoutParams.WRAP_CONTENT);

        // 期間開始日、終了日のテキストビューを生成する
        initLeftText(context);
        // initLeftText has just applied llLayoutParamsLeft to the new view, which is why the
        // params are built before it.
        tvLeft.setText(leftText);
        addView(tvLeft);

        llLayoutParamsRight = new LinearLayout.LayoutParams((int) rightWidth, LayoutParams.WRAP_CONTENT);
        // 期間開始日、終了日のテキストビューを生成する
        initRighttext(context);
        tvRight.setText(rightText);
        addView(tvRight);

        // The suffix wraps the right text, so this step must follow addView(tvRight); without a
        // suffix attribute the row stays label plus value.
        if (suffix != null) {
            initSuffix(context, suffix);
        }

        // The image is appended after any suffix, so it ends the row.
        if (haveImage) {
            initImage(context);
        }

        // Every attribute is read before recycling, since the TypedArray must not be used
        // afterwards.
        array.recycle();
    }

    public void initLeftText(Context context) {
        tvLeft = new TextView(context);
        tvLeft.setLayoutParams(llLayoutParamsLeft);
        tvLeft.setTextColor(Color.BLACK);
        tvLeft.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.ADDEVENTCELL_TVLEFT_LEFTPADDING),
                0, 0, 0);
        tvLeft.setTextSize(
                context.getResources().getDimensionPixelSize(R.dimen.ADDEVENTCELL_TVLEFT_TEXTSIZE));
    }

    public void initRighttext(Context context) {
        tvRight = new TextView(context);
        tvRight.setSingleLine(true);
        tvRight.setEllipsize(TextUtils.TruncateAt.END);
        tvRight.setLayoutParams(llLayoutParamsRight);
        tvRight.setTextSize(
                context.getResources().getDimensionPixelSize(R.dimen.ADDEVENTCELL_TVRIGHT_TEXTSIZE));
    }

    public void initImage(Context context) {
        ImageView image = new ImageView(context);
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A one-pixel-high empty TextView, as wide as the screen minus a fixed dimension, serves
        // as a spacer that pushes the image toward the row's right end.
        LinearLayout.LayoutParams offLayout = new LinearLayout.LayoutParams(
                screenWidth
                        - context.getResources().getDimensionPixelSize(
                        R.dimen.ADDEVENTCELL_IMG_OFFLAYOUTWIDTH), 1);
        image.setLayoutParams(imageLayout);
        TextView offView = new TextView(context);
        offView.setLayoutParams(offLayout);
        // Right padding of 5 dip converted to pixels, for example 10 px at density 2.0.
        image.setPadding(0, 0, dipToPx(5), 0);
        image.setBackgroundResource(R.drawable.btn_more);
        addView(offView);
        addView(image);
    }

    public void initSuffix(Context context, String suffix) {
        // Moves tvRight out of this row and places it, right-aligned, beside the suffix in a
        // nested layout that takes over the right column width.
        LinearLayout suffixRightLayout = new LinearLayout(context);
        suffixRightLayout.setLayoutParams(llLayoutParamsRight);
        removeView(tvRight);
        LinearLayout.LayoutParams rightTextLayout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightTextLayout.gravity = Gravity.RIGHT;
        tvRight.setLayoutParams(rightTextLayout);
        TextView suffixText = new TextView(context);
        suffixText.setText(suffix);
        suffixText.setTextColor(Color.BLACK);
        suffixRightLayout.addView(tvRight);
        suffixRightLayout.addView(suffixText);
        addView(suffixRightLayout);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 5 dip at density 1.5 gives 7.5
     * + 0.5 = 8.
     */
    public int dipToPx(int dip) {
        int px = (int) (dip * scale + 0.5f);
        return px;
    }

    public TextView getLeftTextView() {
        return tvLeft;
    }

    public TextView getRightTextView() {
        return tvRight;
    }

    /**
     * Text of 12 characters or fewer is returned unchanged. Longer text becomes characters 0 to 5
     * followed by characters 17 to 24, so a 25-character value yields 14 characters.
     */
    public String getRightTextViewForTime() {
        String res = String.valueOf(tvRight.getText());
        if (res.length() > 12) {
            String top = res.substring(0, 6);
            String bot = res.substring(17, 25);
            res = top + bot;
        }
        return res;
    }

}
