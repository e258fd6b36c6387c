/*
 * Builds a RadioGroup whose buttons come from a string-array resource named in the layout
 * attributes, one button per entry, all with the same look. initViews runs from the constructor
 * and gives each button its array index as its view id, so setCheckedById and setHiddenById take
 * those indices.
 */
package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.co.pribevel.chronom.R;

public class AddEventRadioButton extends RadioGroup {
    private final Context context;

    public AddEventRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    /**
     * Applies the id, the shared layout params, the colour, the text size and padding, and the
     * rb_btn_click image both as the button drawable and as a left compound drawable.
     */
    public void setBtn(RadioButton rBtn, int id, LinearLayout.LayoutParams llLayoutParams) {
        rBtn.setId(id);

        rBtn.setLayoutParams(llLayoutParams);

        // ラジオボタンのテキストカラーを設定します
        rBtn.setTextColor(Color.parseColor("#747472"));

        // ラジオボタンのテキストサイズ
        rBtn
                .setTextSize(context.getResources().getDimensionPixelSize(
                        R.dimen.RADIOBUTTON_TEXTSIZE));

        // ラジオボタンの画像を設定します
        rBtn.setButtonDrawable(R.drawable.rb_btn_click);
        rBtn.setCompoundDrawables(context.getResources().getDrawable(
                R.drawable.rb_btn_click), null, null, null);

        // ボタンと文字列の間の間隔余分なスペースが設定されます
        rBtn
                .setCompoundDrawablePadding(context
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
    }

    /**
     * 属性で指定された文字列配列からラジオボタンを生成する
     */
    public void initViews(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.AddEventRadioButton);
        // Attribute index 0 is required to name a string-array resource; -1 is only the fallback
        // when it is absent.
        String[] str = context.getResources().getStringArray(
                array.getResourceId(0, -1));
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Ids 0 to n-1 follow array order, so the third string gets id 2.
        for (int i = 0; i < str.length; i++) {
            RadioButton rBtn = new RadioButton(context);
            setBtn(rBtn, i, llLayoutParams);
            rBtn.setText(str[i]);
            this.addView(rBtn);
        }
        array.recycle();
    }

    /**
     * id is an array index assigned in initViews, looked up among this group's children.
     */
    public void setCheckedById(int id) {
        ((RadioButton) findViewById(id)).setChecked(true);
    }

    public void setHiddenById(int id) {
        ((RadioButton) findViewById(id)).setVisibility(View.GONE);
    }

}
