/*
 * Lets the user type a search term, pick a search scope and look up KokyakuKihon entries, either
 * in the local database or through a server request, then hands the hits to CustomListActivity for
 * picking. The scope list is built from fixed options plus the user's groups. onActivityResult
 * maps the dialog's chosen index to groupId, which both search paths read. Server searches run on
 * a worker thread that stores the hits in kokList and posts to handler, which opens the list on
 * the main thread. When the list returns a pick, this activity passes the same result Intent on to
 * its own caller and finishes.
 */
package jp.co.pribevel.chronom.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.android.utility.HttpUtility;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.KokyakuKihonDao;
import jp.co.pribevel.chronom.database.dao.KomutenGroupDao;
import jp.co.pribevel.chronom.database.entity.KokyakuKihon;
import jp.co.pribevel.chronom.database.entity.KomutenGroup;
import jp.co.pribevel.chronom.json.KokyakuKihonJ;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * カスタム検索クラス
 */
public class CustomSearchActivity extends AbstractActivity{

	/**
	 * Groups the user belongs to; the index of each group matches its number in spinnerListNo.
	 */
	private ArrayList<KomutenGroup> kGroupList = new ArrayList<KomutenGroup>();
	/**
	 * Scope index last chosen in the dialog; it is sent back to the dialog so the dialog can show
	 * the current choice.
	 */
	private int itemPosition = 0;
	private ProgressDialog progressDialog;

	/**
	 * True when the session hostCd is "003". That mode has no History option, so every later scope
	 * index sits one place earlier.
	 */
	private boolean isDandoli = false;
	private ArrayList<String> spinnerList;
	/**
	 * Group numbers, parallel to the group names that addGroupList appends to the end of
	 * spinnerList.
	 */
	private List<Integer> spinnerListNo;
	private LinearLayout ll_samasetting;
	private TextView tv_samasetting;
	// 検索入力文字
	private EditText editText;
	// 検索グループ
	private String groupId;
	// ローカル検索ボタン
	private Button localhostSearch;

	// リクエストコード
	private final static int GUESTCODE = 101;

	// ダイアログのリクエストコード
	private final static int DIALOGCODE = 886;

	/**
	 * Hits of the last search; the server path writes it on the worker thread and handler reads it
	 * after the message arrives.
	 */
	private List<KokyakuKihon> kokList;
	private KokyakuKihonDao kokDao;
	private int loginKoumutenUserNo;

	@Override
	protected int getLayoutId() {
		return R.layout.customsetting;
	}

	@Override
	protected void initViews() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custombar);
		setLeftBtn(R.drawable.click_back);
		setRightBtn(R.drawable.click_del);

		Session session = MainApplication.getSession();
		String hostCd = session.getString("hostCd");
		if("003".equals(hostCd)){
			isDandoli = true;
		}
		String dbName = session.getString("dbName");
		kokDao = new KokyakuKihonDao(dbName);

		ll_samasetting = (LinearLayout)findViewById(R.id.ll_samasetting);
		tv_samasetting = (TextView)findViewById(R.id.tv_samasetting);
		editText = (EditText)findViewById(R.id.editText);
		localhostSearch = (Button)findClickableById(R.id.localhostSearch);
		findClickableById(R.id.intentSearch);
		loginKoumutenUserNo=session.getInt("loginKoumutenUserNo");
		spinnerList = new ArrayList<String>();
		spinnerListNo = new ArrayList<Integer>();

		// E.g. outside "003" mode with two groups, the list becomes History, Sama, All, group 1,
		// group 2.
		if(isDandoli){
			// 検索項目の作成
			spinnerList.add(getString(R.string.CustomSetting_Sama));
			spinnerList.add(getString(R.string.CustomSetting_All));
		}else{
			// 検索項目の作成
			spinnerList.add(getString(R.string.CustomSetting_History));
			spinnerList.add(getString(R.string.CustomSetting_Sama));
			spinnerList.add(getString(R.string.CustomSetting_All));
		}
		tv_samasetting.setText(spinnerList.get(0));

		addGroupList();

		// 初期の検索グループ
		if(isDandoli){
			localhostSearch.setEnabled(true);
			// groupId "c" is the user's own entries, "h" the history and "a" all; any other value
			// is a group number sent to the server.
			groupId="c";
		}else{
			groupId="h";
			localhostSearch.setEnabled(true);
		}
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setCustomTitleView()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires the custom title feature to be requested before the content view is
		// set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	@Override
	protected void setListener() {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// The "next" action only hides the keyboard and reports the action as handled;
				// other actions keep default handling.
				if(actionId == EditorInfo.IME_ACTION_NEXT) {
					// キーボードを消す
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					result = true;
				}
				return result;
			}
		});

		ll_samasetting.setOnClickListener(this);
	}

	public void onSingleClick(View v) {
		switch(v.getId()){
			case R.id.ll_samasetting :{
				// Opens the scope dialog with the option list and current index; its choice comes
				// back through onActivityResult with DIALOGCODE.
				Intent intent = new Intent(this, CustomSearchDialogActivity.class);
				intent.putStringArrayListExtra("List", spinnerList);
				intent.putExtra("LayoutFlg", "dayTimeActivity");
				intent.putExtra("itemPosition", itemPosition);
				startActivityForResult(intent, DIALOGCODE);
				break;
			}
			case R.id.localhostSearch :{
				// ローカル検索
				if("c".equals(groupId)){
					kokList=searchMyList();
				}
				if("h".equals(groupId)){
					kokList=searchHistory();
				}
				// A null or empty result shows the "no results" toast instead of opening the list.
				if(kokList!=null&&kokList.size()>0){
					// 検索画面
					Intent intent = new Intent(CustomSearchActivity.this, CustomListActivity.class);
					intent.putParcelableArrayListExtra("test", (ArrayList<? extends Parcelable>) kokList);
					startActivityForResult(intent, GUESTCODE);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					Toast.makeText(CustomSearchActivity.this, this.getResources().getString(R.string.AddEvent_SearchResMes), 600).show();
				}
				break;
			}
			case R.id.intentSearch :{
				// プログレスバー表示
				progressDialog = new ProgressDialog(CustomSearchActivity.this);
				progressDialog.setMessage(getString(R.string.AddEventDetail_UrlSearchMes));
				progressDialog.show();

				// 別スレッドでサーバーから依頼者データーを取得
				Thread thread = new Thread() {
					public void run() {
						// Runs on the worker thread and reads groupId and the edit text from
						// there.
						kokList = getKokyakuKihon(groupId, String.valueOf(editText.getText()));
						// 呼び出し
						Message msg = new Message();
						// ここでは0でも1でもなんでもよい
						msg.what = 1;
						// Hands control back to the main thread, where handler opens the list or
						// shows the toast.
						handler.sendMessage(msg);
					}
				};
				thread.start();
				break;
			}
			default:{
				break;
			}
		}
	}

	/**
	 * 事前にリストの取得
	 */
	public void addGroupList() {
		Session session = MainApplication.getSession();
		int loginKoumutenNo = session.getInt("loginKoumutenNo");
		String dbName = session.getString("dbName");
		KomutenGroupDao dao = new KomutenGroupDao(dbName);
		// Each joined group adds one scope option after the fixed ones, in the order the DAO
		// returns them.
		kGroupList = dao.queryJoinGroup(loginKoumutenNo);
		for(int i=0;i<kGroupList.size();i++){
			spinnerListNo.add(kGroupList.get(i).getKoumutenGroupNo());
			spinnerList.add(kGroupList.get(i).getName());
		}
	}

	/**
	 * 左側のボタンを設定
	 * @param backGround
	 */
	private void setLeftBtn(Integer backGround) {
		if (backGround != null) {
			Button btn = (Button)findViewById(R.id.btn_left);
			btn.setBackgroundResource(backGround);
			btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 右側のボタンを設定
	 * @param backGround
	 */
	private void setRightBtn(Integer backGround) {
		if (backGround != null) {
			Button btn = (Button)findViewById(R.id.btn_right);
			btn.setBackgroundResource(backGround);
			// The right button gets its background but is hidden with GONE.
			btn.setVisibility(View.GONE);
		}
	}

	// タイトルバー横ボタンクリック時
	public void titleBtnClick(View v){
		switch(v.getId()){
			case R.id.btn_left :{
				// The back button finishes without setting a result.
				finish();
				break;
			}
			default :
				// Any other title button returns guestmessageId -1 as an int with an empty name.
				Intent data = getIntent();
				// 空白を入れてあげる
				data.putExtra("guestmessageId", -1);
				data.putExtra("guestmessage", "");
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
		}
	}

	/** 検索結果の処理 **/
	private  final Handler handler = new  Handler(){
		@Override
		public void handleMessage(Message msg){
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			if(kokList !=null && kokList.size() >0){
				Intent gIntent = new Intent(CustomSearchActivity.this, CustomListActivity.class);
				gIntent.putParcelableArrayListExtra("test", (ArrayList<? extends Parcelable>) kokList);
				startActivityForResult(gIntent, GUESTCODE);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				Toast.makeText(CustomSearchActivity.this, CustomSearchActivity.this.getResources().getString(R.string.AddEvent_SearchResMes), 600).show();
			}
		}
	};

	/**
	 * リザルトのデータを収集
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A null result Intent is ignored.
		if(data != null){
			if(requestCode == DIALOGCODE){
				if(resultCode == RESULT_OK){
					String title = data.getStringExtra("title");
					tv_samasetting.setText(title);
					itemPosition = data.getIntExtra("itemPosition", 0);

					if(isDandoli){
						if(itemPosition>1){
							localhostSearch.setEnabled(false);
							// "003" mode: indices from 2 are groups, e.g. index 3 gives
							// spinnerListNo entry 1, the second group. Local search is disabled
							// for group scopes and for "all".
							groupId = String.valueOf(spinnerListNo.get(itemPosition-2));
						}
						// 自分自身
						if(itemPosition == 0){
							localhostSearch.setEnabled(true);
							groupId = "c";
						// 全て
						}else if(itemPosition == 1){
							localhostSearch.setEnabled(false);
							groupId = "a";
						}
					}else{
						if(itemPosition>2){
							localhostSearch.setEnabled(false);
							// Normal mode: indices from 3 are groups, e.g. index 3 gives
							// spinnerListNo entry 0, the first group.
							groupId = String.valueOf(spinnerListNo.get(itemPosition-3));
						}
						// 履歴
						if(itemPosition == 0){
							groupId = "h";
							localhostSearch.setEnabled(true);
						// 自分自身
						}else if(itemPosition == 1){
							localhostSearch.setEnabled(true);
							groupId = "c";
						// 全て
						}else if(itemPosition == 2){
							localhostSearch.setEnabled(false);
							groupId = "a";
						}
					}
				}
			}else{
				// 依頼先を選択した場合は結果を戻す
				String finishState = data.getStringExtra("state");
				// "back" keeps this screen open; "finish" forwards the Intent, carrying
				// guestmessageId and guestmessage, to this activity's caller.
				if(!"back".endsWith(finishState)){
					setResult(RESULT_OK, data);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ローカル（自分自身）からの検索
	 * @return
	 */
	public List<KokyakuKihon> searchMyList() {
		// The trimmed text is passed to the DAO as the match value for the logged-in user.
		String likeValue = String.valueOf(editText.getText()).trim();
		return kokDao.queryItemMyList(loginKoumutenUserNo,likeValue);
	}

	/**
	 * ローカル（履歴）からの検索
	 * @return
	 */
	public List<KokyakuKihon> searchHistory() {
		String likeValue = String.valueOf(editText.getText()).trim();
		return kokDao.queryItemHistory(loginKoumutenUserNo,likeValue);
	}

	private ArrayList<KokyakuKihon> getKokyakuKihon(String groupNo,String likeValue){
		ArrayList<KokyakuKihon> list=new ArrayList<KokyakuKihon>();
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		Session session = MainApplication.getSession();
		// The server request uses the session key "koumutenUserNo", while the local queries use
		// loginKoumutenUserNo.
		String koumutenUserNo=String.valueOf(session.getInt("koumutenUserNo"));
		paramList.add(new BasicNameValuePair("koumutenUserNo", koumutenUserNo));
		paramList.add(new BasicNameValuePair("groupNo", groupNo));
		// The term is read from editText again, trimmed and URL-encoded with the platform default
		// encoding before it is sent.
		String encUrl = URLEncoder.encode(String.valueOf(editText.getText()).trim());
		paramList.add(new BasicNameValuePair("likeValue", encUrl));
		String hostUrl = session.getString("hostUrl");
		URI uri = URI.create(hostUrl+"kokyaku_search.php");
		String strjson = "";
		ObjectMapper mapper = null;
		KokyakuKihonJ kokyakuKihonJson = null;
		try {
			// Any failure in the request or the JSON parsing returns the empty list, which handler
			// reports as no results.
			strjson = HttpUtility.getResponse(uri,paramList);
			mapper = new ObjectMapper();
			kokyakuKihonJson = mapper.readValue(strjson, KokyakuKihonJ.class);
		}catch (Exception e) {
			return list;
		}
		// Each server record is copied field by field into a new KokyakuKihon entity.
		ArrayList<KokyakuKihonJ.Record> record = kokyakuKihonJson.getRecord();
		for(int i=0;i<record.size();i++){
			KokyakuKihonJ.Record itemRecord = record.get(i);
			KokyakuKihon kokyakuKihon = new KokyakuKihon();
			kokyakuKihon.setKoumutenNo(itemRecord.getKoumuten_no());
			kokyakuKihon.setKokyakuNo(itemRecord.getKokyaku_no());
			kokyakuKihon.setKoumutenUserNo(itemRecord.getKoumuten_user_no());
			String kihonName=itemRecord.getName();
			// The server sends apostrophes in names as the HTML entity &#039;, and this restores
			// them for display.
			kokyakuKihon.setName(kihonName.replace("&#039;", "'"));
			kokyakuKihon.setKana(itemRecord.getKana());
			kokyakuKihon.setTodohuken(itemRecord.getTodohuken());
			list.add(kokyakuKihon);
		}
		return list;
	}

}
