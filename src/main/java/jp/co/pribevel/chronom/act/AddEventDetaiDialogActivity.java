/*
 * Shows a full-screen list of radio buttons whose source depends on the "LayoutFlg" extra (company
 * users, type names, notice names, or rule titles read through RuleDao) and returns the tapped row
 * to the caller as Intent extras. initViews finds the views and row height, then initValues fills
 * the title and the res array or the user list, and attaches the inner adapter. Each radio
 * button's id is its list position, and onSingleClick uses that id to index the same data. In user
 * mode the choice is also written into the shared Session.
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
import java.util.List;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.adapter.AdapterFactory;
import jp.co.pribevel.chronom.database.dao.RuleDao;
import jp.co.pribevel.chronom.database.entity.KomutenUser;
import jp.co.pribevel.chronom.database.entity.Rule;

/**
 * 新フォームに通知、タイプ、ルール等入力するActivity
 */
public class AddEventDetaiDialogActivity extends AbstractActivity  {

	/**
	 * 戻るボタン
	 */
	private Button btn_back_rs;

	/**
	 * ListView
	 */
	private ListView listView;
	
	/**
	 * リストビューのアイテム
	 */
	private String[] res;

	/**
	 * アイテム高さ
	 */
	private AbsListView.LayoutParams lp;
	
	/**
	 * レイアウトフラッグ
	 */
	private String layoutFlg;
	
	/**
	 * タイトル名
	 */
	private String titleText;

	/**
	 * タイトルテキスト
	 */
	private TextView titleTextView;
	
	/**
	 * Users from AdapterFactory, filled only in "dayTimeActivity" mode and indexed by the radio
	 * button id.
	 */
	private ArrayList<KomutenUser> KomutenUserList;

	/**
	 * 選択された項目
	 */
	private int itemPosition;

	/**
	 * The activity is passed as each radio button's click listener, so v is the tapped button and
	 * v.getId() is its row position.
	 */
	@Override
	public void onSingleClick(View v) {
		Intent resMessage = new Intent();

		// ユーザ選択画面の場合
		if("dayTimeActivity".equals(layoutFlg)) {
			// ＫOMUTEN_USERのname(ユーザ名称)
			String KomutenUserName = KomutenUserList.get(v.getId()).getName();
			// 戻り値設定
			resMessage.putExtra("KomutenUserName", KomutenUserName);
			// クリックした項目の値をセッションに保持する
			Session session = MainApplication.getSession();
			// KOMUTEN_USERSTable [KOUMUTEN_USER_NO]を保持
			session.put("koumutenUserNo", KomutenUserList.get(v.getId()).getKoumutenUserNo().intValue());
			// クリックした項目カウント番号をセッションに保持する
			session.put("selectedUserIndex", v.getId());
			// KOMUTEN_USERSTable [KOUMUTEN_NO]を保持
			session.put("koumutenNo", KomutenUserList.get(v.getId()).getKoumutenNo().intValue());
			// KOMUTEN_USERSTable [name]を保持
			session.put("koumutenUserNm", KomutenUserName);
		} else {
		
			// Row 0 means no alert and sends alertFlg "0" without any alertHour.
			if(v.getId() == 0) {
				resMessage.putExtra("message", "なし");
				resMessage.putExtra("alertFlg", "0");
			} else {
				resMessage.putExtra("message", res[v.getId()]);
				resMessage.putExtra("alertFlg", "1");
				String alertHour = null;
				// Ids 6 and up become whole hours, id minus 5: id 6 gives "1" and id 7 gives "2".
				if(v.getId() >= 6 ) {
					alertHour = String.valueOf((v.getId()-5));
				} else {
					// Lower ids are tens of minutes turned into hours and rounded to two decimals:
					// id 3 gives 30/60 = 0.5, and id 1 gives 0.1666… → 16.67 → round 17 → "0.17".
					alertHour = String.valueOf(Math.round((double)v.getId() * 10 / 60 * 100)/(double)100);
				}
				resMessage.putExtra("alertHour", alertHour);
			}
			
			if("addTypeSP".equals(layoutFlg)) {
				if(v.getId() == 0) {
					resMessage.putExtra("typeID", "0");
				} else {
					// Type ids skip one value: row 1 sends "2" and row 2 sends "3", while row 0
					// sends "0".
					int addID = v.getId()+1;
					resMessage.putExtra("typeID", addID+"");
				}
			}
		}
		// The result must be set before finish() so that the caller receives it.
		this.setResult(RESULT_OK, resMessage);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.addeventdetaidialog;
	}


	@Override
	protected void setCustomTitleView() {
		// タイトルを非表示
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before the content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void initViews() {
		btn_back_rs			= (Button)this.findViewById(R.id.btn_back_rs);
		titleTextView		= (TextView)this.findViewById(R.id.titleText);
		listView			= (ListView) findViewById(R.id.listView);
		//初始化列表 item 高度
		final float scale	= getResources().getDisplayMetrics().density;
		// The dimension's pixel size is multiplied by the display density, and adding 0.5 before
		// the int cast rounds to nearest, so 40 px at density 2.0 gives 80.5, which becomes 80.
		int	dpValue	= (int) (getResources().getDimensionPixelSize(R.dimen.RADIOBUTTON_ITEM_HEIGHT) * scale + 0.5f);
		lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, dpValue);
	}
	
	@Override
	protected void initValues() {
		Intent intent	= getIntent();
		layoutFlg		= intent.getStringExtra("LayoutFlg");
		itemPosition	= intent.getIntExtra("itemPosition", 0);
		// With no flag, neither res nor the user list is loaded, and titleText stays null.
		if(layoutFlg != null) {
			
			if("dayTimeActivity".equals(layoutFlg)) {
				titleText			= "ユーザ選択";
				KomutenUserList			= AdapterFactory.getShareUserList();
				
			} else if("addTypeSP".equals(layoutFlg)) {
				titleText			= "タイプ選択";
				res					= getResources().getStringArray(R.array.AddEventDetail_addTypeSPList);
			} else {
				// Any flag other than these three falls through to rule selection.
				if(layoutFlg.equals("noticeLL")) {
					titleText		= "お知らせ設定";
					res				= getResources().getStringArray(R.array.AddEventDetail_noticeList);
				} else {
					titleText		= "ルール規則選択";
					Session session		= MainApplication.getSession();
					String dbName		= session.getString("dbName");
					RuleDao ruleDao		= new RuleDao(dbName);
					int koumutenNo		= session.getInt("koumutenNo");
					// Rules are looked up by the company number saved in Session, which the user
					// mode of this screen writes.
					List<Rule> ruleList	= ruleDao.findByKoumutenNo(koumutenNo);
					if(ruleList != null && ruleList.size() > 0) {
						// Slot 0 is the "no rule" choice, so rule i sits at res[i+1]: three rules
						// give a four-entry array.
						res = new String[ruleList.size()+1];
						res[0] = "ルール規則を使わない";
						for (int i = 1; i < ruleList.size()+1; i++) {
							res[i] = ruleList.get(i-1).getTitle();
						}
					} else {
						// With no rules, a blank second row is still shown after the "no rule"
						// row.
						res = new String[2];
						res[0] = "ルール規則を使わない";
						res[1] = "";						
					}
				}
			}
		}
		// titleTextView and listView must already be set by initViews.
		titleTextView.setText(titleText);
		titleTextView.setTextSize(getResources().getDimensionPixelSize(R.dimen.RADIOBUTTON_TITLE_TEXTSIZE));
		listView.setAdapter(new adapter());
	}

	@Override
	protected void setListener() {
		btn_back_rs.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						v.setSelected(true);
						break;
					}
					case MotionEvent.ACTION_UP: {
						finish();
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					}
				}
				// Returning false leaves the event unconsumed, and the back path finishes without
				// setResult, so the caller gets RESULT_CANCELED.
				return false;
			}
		});
	}

	/**
	 * リスト項目のアダプタ
	 */
	class adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count must come from the same source that onSingleClick indexes.
			return "dayTimeActivity".equals(layoutFlg) ? KomutenUserList.size() : res.length;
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
			// Add Radion Button by Java code
			LinearLayout ll = new LinearLayout(AddEventDetaiDialogActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			
			RadioButton btnRadio = new RadioButton(AddEventDetaiDialogActivity.this);
			// The id doubles as the index that onSingleClick reads back.
			btnRadio.setId(position);
			btnRadio.setTextColor(Color.BLACK);
			btnRadio.setSingleLine();
			btnRadio.setWidth(getResources().getDimensionPixelSize(R.dimen.RADIOBUTTON_WIDTH));
			setRdBtn(btnRadio);
			btnRadio.setTextSize(getResources().getDimensionPixelSize(R.dimen.RADIOBUTTON_TEXTSIZE));
			btnRadio.setOnClickListener(AddEventDetaiDialogActivity.this);
			
			
			// ユーザ選択画面の時
			if("dayTimeActivity".equals(layoutFlg)) {
				// 选择的项
				if(itemPosition == position) {
					btnRadio.setChecked(true);
				}
				// ユーザ名称セット
				KomutenUser komuUser	= KomutenUserList.get(position);
				btnRadio.setText(komuUser.getName());
			} else {
				btnRadio.setText(res[position]);
			}
			ll.setLayoutParams(lp);
			ll.addView(btnRadio);

			return ll;
		}
		/**
		 * radioButtonのdrawableStart
		 * @param radioButton
		 */
		private void setRdBtn(RadioButton radioButton) {
			// ボタン画像設定
			radioButton.setButtonDrawable(R.drawable.rb_btn_click);
			// ボタンの左画像セット
			radioButton.setCompoundDrawables(getResources().getDrawable(R.drawable.rb_btn_click) , null, null, null);
			// ボタンの左画像との間隔
			radioButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
		}
	}
}
