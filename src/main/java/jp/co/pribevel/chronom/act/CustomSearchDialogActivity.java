/*
 * Shows a full-screen dialog that lists the strings from the "List" extra as radio buttons and
 * returns the tapped one to the caller. initValues reads the extras and attaches the adapter. The
 * adapter builds one row per entry and gives each radio button the entry's index as its view id.
 * onSingleClick turns that id back into the entry and sends it back as "title" and "itemPosition"
 * with RESULT_OK. When "LayoutFlg" is "dayTimeActivity", the entry at the passed "itemPosition" is
 * shown checked. initViews must run before initValues, because initValues writes to titleTextView
 * and listView.
 */
package jp.co.pribevel.chronom.act;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.chronom.R;

/**
 * タイトル　　：カスタム検索実施者リストダイアログ<br/>
 * 機能　　　　：カスタム検索画面の実施者リストダイアログを生成するActivity。
 */
public class CustomSearchDialogActivity extends AbstractActivity {

    /**
     * リストビュー
     */
    private ListView listView;
    /**
     * リストビューアイテムのレイアウトパラメータ
     */
    private AbsListView.LayoutParams lp;


    /** タイトル表示用TextView */
    private TextView titleTextView;
    /** タイトル表示用TextView内テキスト */
    private String titleText;
    /** 呼び出し元を示すフラグ */
    private String layoutFlg;
    /** リストの位置 */
    private int itemPosition;
    /** 工務店ユーザ名リスト */
    private ArrayList<String> KomutenUserList;
    /** ラジオボタン表示文字列 */
    private String[] res;
    /** 戻るボタン */
    private Button btn_back_rs;
    /* (非 Javadoc)
     * メソッド　　：onSingleClick
     * 機能　　　　：選択された項目を呼び出し元へ返却する。
     */
    public void onSingleClick(View v) {
        // Only the radio buttons use this listener, and getView set each one's id to its list
        // position, so v.getId() indexes KomutenUserList directly; e.g. tapping the third row
        // gives id 2, and both the name at index 2 and the number 2 go back to the caller.
        Intent resMessage = new Intent();
        // カスタム検索条件を設定
        resMessage.putExtra("title",
                KomutenUserList.get(v.getId()));
        resMessage.putExtra("itemPosition",
                v.getId());
        // setResult has to come before finish, or the caller's onActivityResult would not receive
        // RESULT_OK and these extras.
        setResult(RESULT_OK, resMessage);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /*
     * (非 Javadoc) メソッド名：getLayoutId 機能　　：画面に対応するレイアウトXMLを返却する。
     *
     * @return String R.layout:画面に対応するレイアウトXML
     */
    protected int getLayoutId() {
        return R.layout.addeventdetaidialog;
    }

    /*
     * (非 Javadoc) メソッド名：setCustomTitleView 機能　　：カスタムタイトルを設定する。
     */
    protected void setCustomTitleView() {
        // Window features must be requested before content is added, so the status bar and the
        // title bar are removed here, ahead of the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /*
     * (非 Javadoc) メソッド名：initViews 機能　　：View初期化処理(画面部品の配置処理)を行う。
     */
    protected void initViews() {
        btn_back_rs= (Button )findViewById(R.id.btn_back_rs);
        titleTextView = (TextView) findViewById(R.id.titleText);

        // リストビュー設定
        listView = (ListView) findViewById(R.id.listView);
        
        // アイテムの縦幅を設定
        float scale = getResources().getDisplayMetrics().density;
        // The pixel size of RADIOBUTTON_ITEM_HEIGHT is multiplied by the screen density and
        // rounded to the nearest pixel by adding 0.5 before truncation; e.g. 40 px at density 1.5
        // gives 60.5, so every row built in getView is 60 px high through lp.
        int height = (int) (getResources().getDimensionPixelSize(
                R.dimen.RADIOBUTTON_ITEM_HEIGHT) * scale + 0.5f);
        lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, height);
    }

    /*
     * (非 Javadoc) メソッド名：initValues 機能　　：View初期値を設定する。
     */
    protected void initValues() {

        // The caller must supply the "List" extra; without it KomutenUserList is null and the next
        // line throws. res copies the list in the same order, so an index means the same entry in
        // both.
        KomutenUserList = getIntent().getStringArrayListExtra("List");
        res = KomutenUserList.toArray(new String[KomutenUserList.size()]);
        layoutFlg = getIntent().getStringExtra("LayoutFlg");
        // Defaults to 0, so in dayTimeActivity mode the first entry shows checked when the caller
        // passed no position.
        itemPosition = getIntent().getIntExtra("itemPosition", 0);
        titleText = getResources().getString(R.string.CustomSetting_dialogTitle);
        titleTextView.setText(titleText);
        // The dimension's pixel value is handed to setTextSize, which reads the number as scaled
        // pixels.
        titleTextView.setTextSize(getResources()
                .getDimensionPixelSize(R.dimen.RADIOBUTTON_TITLE_TEXTSIZE));
        // The adapter is attached last because getView reads KomutenUserList, res, layoutFlg and
        // itemPosition, which must already be loaded.
        listView.setAdapter(new adapter());
        
    }

    /*
     * (非 Javadoc) メソッド名：setListener 機能　　：リスナー設定処理を行う。
     */
    protected void setListener() {
        btn_back_rs.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Marks the back button selected while the finger is down, giving it a pressed
                    // look.
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Closes on release wherever the finger lifts, without calling setResult, so
                    // the caller sees the default cancelled result.
                    finish();
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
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
     * クラス名：adapter 機能　　：リストビュー生成用アダタプタクラス
     */
    class adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per user name. getItem and getItemId return placeholders because a tapped
            // row is identified by its radio button's id, not through the adapter.
            return KomutenUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is built on every call and convertView is not reused, so each row gets its
            // own radio button with a fresh id and listener.
            LinearLayout ll = new LinearLayout(CustomSearchDialogActivity.this);
            ll.setOrientation(LinearLayout.HORIZONTAL); // 横並び
            ll.setGravity(Gravity.CENTER_VERTICAL);

            // ラジオボタンを作成
            RadioButton btnRadio = new RadioButton(
                    CustomSearchDialogActivity.this);
            // 各ラジオボタンにidをセット
            btnRadio.setId(position);
            btnRadio.setTextColor(Color.BLACK);
            btnRadio.setSingleLine();

            // ボタンの幅設定
            btnRadio.setWidth(getResources().getDimensionPixelSize(
                    R.dimen.RADIOBUTTON_WIDTH));

            // ボタンの画像設定
            setRdBtn(btnRadio);
            btnRadio.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.RADIOBUTTON_TEXTSIZE));
            // The activity itself is the click listener, so every tap on a row ends in
            // onSingleClick.
            btnRadio.setOnClickListener(CustomSearchDialogActivity.this);
            // 呼び出し元がDayTimeActivityの場合
            if ("dayTimeActivity".equals(layoutFlg)) {

                // 以前の選択していたイベントがあれば表示
                if (itemPosition == position) {
                    // At most one position matches, so at most one row shows checked. Each button
                    // sits in its own row with no shared group, and a tap closes the dialog at
                    // once.
                    btnRadio.setChecked(true);
                }
                String name = KomutenUserList.get(position);
                btnRadio.setText(name);
            } else {//カスタム検索ページ
                // Custom search mode takes the label from res, which holds the same strings as
                // KomutenUserList, and leaves every row unchecked.
                btnRadio.setText(res[position]);
            }
            // lp from initViews gives every row the same fixed height.
            ll.setLayoutParams(lp);
            ll.addView(btnRadio);
            return ll;
        }

        /**
         * メソッド　　：setRdBtn<br/>
         * 機能　　　　：各ラジオボタンの画像と余白を設定する。
         * 
         * @param radioButton 設定対象のラジオボタン
         */
        private void setRdBtn(RadioButton radioButton) {
            // The same drawable is used as the radio image and as a left compound drawable,
            // separated from the text by RADIOBUTTON_COMPOUNDDRAWABLEPADDING.
            radioButton.setButtonDrawable(R.drawable.rb_btn_click);
            radioButton.setCompoundDrawables(getResources().getDrawable(
                    R.drawable.rb_btn_click), null, null, null);
            radioButton.setCompoundDrawablePadding(getResources()
                    .getDimensionPixelSize(
                            R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
        }
    }
}
