/*
 * Presents a dialog listing text rows, each with a radio button, on behalf of an
 * AddEventDetailActivity. Clicking a row's button marks that row as selected through
 * setRadioButton. It then passes the row's position to the activity's setChangeFlag and calls the
 * activity's showDialogOpt. The selection survives scrolling because getView checks
 * selectedPosition whenever it builds a row, while setRadioButton updates only the rows on screen.
 */
package jp.co.pribevel.chronom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.AddEventDetailActivity;
import jp.co.pribevel.chronom.listener.CalendarOnclickListener;

public class ChangeRangeDialog extends Dialog {

    private Button backBtn;
    private ListView bodyListView;

    private final ArrayList<String> resoureList;
    private final Context context;
    private final AddEventDetailActivity addEventDetailActivity;

    //ラジオリスト
    private final Map<Integer, RadioButton> rbList;

    //選択中の位置
    private int selectedPosition = 0;

    public ChangeRangeDialog(Context context, ArrayList<String> resoureList, int style) {
        super(context, style);
        this.resoureList = resoureList;
        this.context = context;
        // The context must be an AddEventDetailActivity; any other context fails this cast.
        this.addEventDetailActivity = (AddEventDetailActivity) context;
        // Maps each position to the first radio button built for it; later rebuilt rows do not
        // replace the entry, and dismiss clears the map.
        this.rbList = new HashMap<Integer, RadioButton>();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        bodyListView = (ListView) findViewById(R.id.bodyListView);
        backBtn = (Button) findViewById(R.id.btnBack);
        // DialogAdeter reads resoureList and selectedPosition, so with the default of 0 the first
        // row starts checked.
        bodyListView.setAdapter(new DialogAdeter());

        backBtn.setOnClickListener(new CalendarOnclickListener() {
            @Override
            public void onSingleClick(View v) {
                ChangeRangeDialog.this.dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        // The map is emptied before the normal dismiss, so no row buttons are kept once the dialog
        // closes.
        rbList.clear();
        super.dismiss();
    }

    /**
     * Records key as the selected position and updates the rows currently shown, taking each
     * row's first child to be its RadioButton.
     */
    public void setRadioButton(int key) {
        selectedPosition = key;
        // Child index i is adapter position first + i; with first visible position 3, child 2 is
        // position 5.
        int first = bodyListView.getFirstVisiblePosition();
        for (int i = 0; i < bodyListView.getChildCount(); i++) {
            LinearLayout l = (LinearLayout) bodyListView.getChildAt(i);
            RadioButton b = (RadioButton) l.getChildAt(0);
            if (first + i == key) {
                b.setChecked(true);
            } else {
                b.setChecked(false);
            }
        }

    }

    class DialogAdeter extends BaseAdapter {

        public int getCount() {
            return resoureList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call builds a new row and ignores convertView, so each row's first child is the
         * RadioButton that setRadioButton casts to.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            RadioButton rb = new RadioButton(context);
            // The button id is its position, and the click listener passes that id on as both the
            // selection and the change flag.
            rb.setId(position);
            rb.setOnClickListener(new CalendarOnclickListener() {
                @Override
                public void onSingleClick(View v) {
                    setRadioButton(v.getId());
                    //変換モード設定
                    addEventDetailActivity.setChangeFlag(v.getId());
                    addEventDetailActivity.showDialogOpt(context, "", v);
                }

            });
            TextView text = new TextView(context);
            text.setText(resoureList.get(position));
            text.setTextColor(Color.BLACK);
            if (rbList.get(position) == null) {
                rbList.put(position, rb);
            }
            ll.addView(rb);
            ll.addView(text);
            // The selected row is checked whenever it is built.
            if (position == selectedPosition) {
                rb.setChecked(true);
            }
            return ll;
        }
    }
}
