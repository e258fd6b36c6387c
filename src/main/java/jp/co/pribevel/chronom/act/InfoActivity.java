/*
 * Shows one text for entry or reading under a title given by the caller through the extras title,
 * text and editFlag. In edit mode, confirming returns the typed text to the caller as the extra
 * message with RESULT_OK. With editFlag "0", the confirm button and the middle label are hidden
 * and the text box refuses all changes.
 */
package jp.co.pribevel.chronom.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.chronom.R;

/**
 * テキスト入力・表示画面
 */
public class InfoActivity extends AbstractActivity {

    private Button btnConfirm;
    private Button btnBack;
    private TextView titleTextView;
    private TextView tvCenter;
    private EditText editTextView;


    @Override
    public void onSingleClick(final View v) {
        switch (v.getId()) {
        case R.id.btnConfirm:
            // 「確定」ボタン押下
            // 入力内容を返して前画面へ戻る
            setResult(RESULT_OK, new Intent().putExtra("message", String.valueOf(editTextView.getText())));
            finish();
            break;
        case R.id.btnBack:
            // 「戻る」ボタン押下
            // この画面を閉じる
            finish();
            break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.addeventcomment;
    }


    @Override
    protected void setCustomTitleView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Removes the title bar entirely, unlike screens that install a custom title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    @Override
    protected void initViews() {
        btnConfirm = (Button)findViewById(R.id.btnConfirm);
        btnBack = (Button) findViewById(R.id.btnBack);
        titleTextView = (TextView) findViewById(R.id.titleText);
        tvCenter = (TextView) findViewById(R.id.tvCenter);
        editTextView = (EditText)findViewById(R.id.editText);
    }


    @Override
    protected void initValues() {

        // 前画面からのインテント取得
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // タイトルの取得
        String titleText = bundle.getString("title");

        // メッセージの取得
        String editText = bundle.getString("text");

        // 編集可能フラグの取得
        String editFlag = bundle.getString("editFlag");

        // メッセージのセット
        if (editText != null) {
            // A missing text extra leaves the field as the layout defines it.
            editTextView.setText(editText);
        }

        // 画面上部（タイトル）のセット
        titleTextView.setText(titleText+"入力");

        // 編集不可の場合
        if (editFlag != null && editFlag.equals("0")) {
            // 画面上部（タイトル）のセット
            titleTextView.setText(titleText);

            // 画面下部のセット
            btnConfirm.setVisibility(View.GONE);
            tvCenter.setVisibility(View.GONE);

            // 編集不可対応
            editTextView.setFilters(new InputFilter[] { new InputFilter() {
                // すべて許可しない
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                        int dend) {
                    // 削除時は元の文字列を残し、入力時は空文字を返す
                    return (source.length() < 1) ? dest.subSequence(dstart, dend) : "";
                }
            } });

            // 編集不可対応
            editTextView.setFocusable(false);

        }
    }


    @Override
    protected void setListener() {
        // 確定ボタンクリック
        btnConfirm.setOnClickListener(this);

        // 戻るボタンクリック
        btnBack.setOnClickListener(this);
    }
}
