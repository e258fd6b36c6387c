/*
 * Builds a two-button yes/no RadioGroup from layout XML. initRadio creates the buttons with ids
 * YES and NO, styles them through setBtn and labels them from the EventRadioYesAndNo styleable
 * attributes. The other methods each check, enable or make clickable one button, and getStype
 * reports whether yes is checked.
 */
package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.co.pribevel.chronom.R;

/**
 * 一个是否的单选组
 */
public class EventRadioYesAndNo extends RadioGroup {

    /**
     * Used as the view ids of the yes and no buttons.
     */
    public static final int YES = 1;
    public static final int NO = 0;
    private RadioButton rbYes;
    private RadioButton rbNo;
    private Context context;

    public EventRadioYesAndNo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化单选组件
        initRadio(context, attrs);
    }

    /**
     * 初始化单选组
     */
    public void initRadio(Context context, AttributeSet attrs) {
        // This must be set before setBtn runs, because setBtn reads resources through this field
        // rather than through its own parameter.
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.EventRadioYesAndNo);
        // Attribute indexes 0 and 1 of the styleable hold the yes and no labels. A missing
        // attribute gives null, and that button is left without the text.
        String yesText = ta.getString(0);
        String noText = ta.getString(1);
        ta.recycle();
        // 创建布局参数对象
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 创建是、否单选按钮
        rbYes = new RadioButton(context);
        setBtn(rbYes, YES, llLayoutParams);
        rbNo = new RadioButton(context);
        setBtn(rbNo, NO, llLayoutParams);
        // 设置单选按钮的显示文字
        if (yesText != null) {
            rbYes.setText(yesText);
        }
        if (noText != null) {
            rbNo.setText(noText);
        }
        // Yes is added before no, so it appears first in the group.
        addView(rbYes);
        addView(rbNo);
    }

    /**
     * 选中“是”按钮
     */
    public void setYes() {
        rbYes.setChecked(true);
    }

    public void setNo() {
        rbNo.setChecked(true);
    }

    /**
     * 设置单选按钮的可点性
     */
    public void setYesClickable(boolean isclick) {
        rbYes.setClickable(isclick);
    }

    public void setNoClickable(boolean isclick) {
        rbNo.setClickable(isclick);
    }

    /**
     * 返回单选按钮的状态
     */
    public boolean getStype() {
        // Returns false when no is checked and also when neither button is checked.
        boolean res = false;
        if (rbYes.isChecked()) {
            res = true;
        }
        return res;
    }

    /**
     * 设置其中一个单选按钮属性
     */
    public void setBtn(RadioButton radioButton, int id,
                       LinearLayout.LayoutParams llLayoutParams) {
        radioButton.setId(id);
        radioButton.setLayoutParams(llLayoutParams);
        radioButton.setTextColor(Color.parseColor("#747472"));
        radioButton.setTextSize(context.getResources().getDimensionPixelSize(
                R.dimen.RADIOBUTTON_TEXTSIZE));
        radioButton.setButtonDrawable(R.drawable.rb_btn_click);
        radioButton.setCompoundDrawables(context.getResources().getDrawable(
                R.drawable.rb_btn_click), null, null, null);
        radioButton.setCompoundDrawablePadding(context.getResources()
                .getDimensionPixelSize(
                        R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
    }

    public void setYesEnabled(boolean parm) {
        this.rbYes.setEnabled(parm);
    }

    public void setNoEnabled(boolean parm) {
        this.rbNo.setEnabled(parm);
    }
}
