/*
 * Shows a paged radio-button list of KokyakuKihon entries handed in by the caller and returns the
 * chosen entry's number and name as the activity result. initValues reads the whole list from the
 * "test" extra and copies the first 30 entries into visibleList. When the user scrolls to the
 * bottom row, a worker thread waits one second and posts to handler, which appends the next 30
 * entries, refreshes the adapter and drops the loading footer once every entry is shown. isRun is
 * shared by the scroll listener and handler, so only one page load is pending at a time. The
 * adapter puts a "none" row in front of the entries, and a pick or the back button ends the
 * activity with RESULT_OK.
 */
package jp.co.pribevel.chronom.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.entity.KokyakuKihon;

/**
 * カスタム検索用リストウィンドウ
 */
public class CustomListActivity extends AbstractActivity {

	/**
	 * Full list supplied by the caller; it is read but never modified after initValues.
	 */
	private ArrayList<KokyakuKihon> dataResourceList;

	private ListView searchListView;
	private LinearLayout loadingLayout;
	private ProgressBar progressBar;
	/**
	 * Prefix of dataResourceList that the adapter shows; it grows by one page per handler message.
	 */
	private ArrayList<KokyakuKihon> visibleList;
	private RadioGroup.LayoutParams ffLayoutParams;
	private RadioGroup.LayoutParams mLayoutParams;

	private TextView barTitle;
	private AbsListView.LayoutParams lp;
	private AbsListView.LayoutParams setOffLayout;

	/**
	 * True from the moment onScroll starts a page load until handler has appended that page; while
	 * true, further scroll callbacks start no new load.
	 */
	private boolean isRun;
	// 1ページ数
	private final int simplePage = 30;
	// 表示順番
	private int visiblePageCount = 0;
	// 表示ページ
	private int pageInt;
	private ListViewAdapter listViewAdapter;
	@Override
	public void onSingleClick(View v) {}



	@Override
	protected int getLayoutId() {
		return R.layout.customsearch;
	}

	@Override
	protected void setCustomTitleView() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	@Override
	protected void initViews() {
		mLayoutParams = new RadioGroup.LayoutParams(
        		RadioGroup.LayoutParams.WRAP_CONTENT,
        		RadioGroup.LayoutParams.WRAP_CONTENT
        );
		
		ffLayoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.FILL_PARENT,
				RadioGroup.LayoutParams.FILL_PARENT
		);
		LinearLayout ll = new LinearLayout(this);

		// 表示内容
		ll.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		ll.addView(progressBar);
		TextView loadingText = new TextView(this);
		loadingText.setText(getString(R.string.Common_Loading));
		loadingText.setTextColor(Color.BLACK);
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		ll.addView(loadingText, mLayoutParams);
		ll.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		// loadingLayout (spinner plus loading text, centred) becomes the list footer while more
		// pages remain.
		loadingLayout.addView(ll, ffLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		loadingLayout.setBackgroundResource(R.drawable.item_default);
		isRun = false;

		// タイトル横の戻るボタンをセット
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Installs the custom title bar layout; Android requires FEATURE_CUSTOM_TITLE to have been
		// requested in setCustomTitleView before the content view is set.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custombar);
		setLeftBtn(R.drawable.click_back);
	    // Passing null leaves the right button as the title layout defines it.
	    setRightBtn(null);
	    barTitle = (TextView) findViewById(R.id.title);
        barTitle.setText(getString(R.string.AddEvent_ResTitle));

		float scale = this.getResources().getDisplayMetrics().density;
		lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT
		);
		// Left indent spacer for every row: 15 dp converted to pixels with rounding, e.g. density
		// 2.0 gives 30.5, truncated to 30 px wide and 1 px high.
		setOffLayout = new AbsListView.LayoutParams((int) (15 * scale + 0.5f), 1);
		searchListView = (ListView)findViewById(R.id.searchListView);
		searchListView.setVerticalFadingEdgeEnabled(false);
		searchListView.setDivider(null);
	}
	@Override
	protected void initValues() {
		// Precondition: the caller must put the list under the "test" extra, because the size
		// calls below use it directly.
		dataResourceList = this.getIntent().getParcelableArrayListExtra("test");
		visibleList = new ArrayList<KokyakuKihon>();
		pageInt = 1;
		// First page: pageInt is 1, so indices 0 to 29 are copied, or fewer if the list is
		// shorter.
		for(int i=visiblePageCount;i<pageInt*simplePage&&i<dataResourceList.size();i++){
        	visibleList.add(dataResourceList.get(i));
        	// Ends as the index of the last copied entry (29 when there are 30 or more), and
        	// handler resumes from the next index.
        	visiblePageCount=i;
        }
		listViewAdapter = new ListViewAdapter();
		searchListView.setAdapter(listViewAdapter);
		searchListView.setOnScrollListener(
				new AbsListView.OnScrollListener(){
					@Override
					public void onScrollStateChanged(
							AbsListView view,
							int scrollState
					) {
					}
					@Override
					public void onScroll(
							AbsListView view,
							int firstVisibleItem,
							int visibleItemCount,
							int totalItemCount
					) {
						//スクロールが末尾で
						//isRunがfalseの時（スレッドが終わっていたら）
						if (firstVisibleItem + visibleItemCount == totalItemCount && !isRun
								&& visibleList.size() < dataResourceList.size()) {
							// Set before the thread starts so that the scroll callbacks fired
							// during the wait cannot start a second load.
							isRun = true;
							//スレッド実行
							Thread t = new Thread(){
								@Override
								public void run(){
									try {
										// The wait runs off the main thread, so the list keeps
										// scrolling while the footer shows the loading text.
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Message m = new Message();
									// ここでは0でも1でもなんでもよい
									m.what = 1;
									// handler was created with the activity on the main thread, so
									// handleMessage runs there and may change the adapter data and
									// views.
									handler.sendMessage(m);
								}
							};
							t.start();
						}
					}
				}
		);
		// The footer is needed only when a second page exists; with exactly 30 entries none is
		// added and onScroll never starts a load.
		if(dataResourceList.size()>simplePage){
			searchListView.addFooterView(loadingLayout);
		}
	}

	@Override
	protected void setListener() {

	}

	/**
	 * 左側のボタンを設定
	 * @param backGround
	*/
	private void setLeftBtn(Integer backGround) {
       // A null background leaves the button as the layout defines it.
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
           btn.setVisibility(View.VISIBLE);
       }
   }
   // タイトルバー横ボタンクリック時
   public void titleBtnClick(View v) {
		switch(v.getId()){
			case R.id.btn_left :{
				// Returns the launching Intent with state "back"; CustomSearchActivity stays open
				// on that state instead of passing the result on.
				Intent data = getIntent();
				data.putExtra("state", "back");
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
			default :{
				break;
			}
		}
    }
	/**
	 * ラジオボタンのデザイン設定
	 * @param radioButton
	 */
	private void setRdBtn(RadioButton radioButton){
		radioButton.setButtonDrawable(R.drawable.rb_btn_click);
		// The same drawable serves as the radio indicator and as the left compound drawable.
		radioButton.setCompoundDrawables(this.getResources().getDrawable(R.drawable.rb_btn_click) , null , null , null);
		radioButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
	}
   /**
    * リストアダプター
    */
	class ListViewAdapter extends BaseAdapter {

		public int getCount() {
			// One extra row for the "none" choice at position 0, so position p shows visibleList
			// entry p-1.
			return visibleList.size()+1;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return position+1;
		}
		/**
		 * Builds a new row on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout ll = new LinearLayout(CustomListActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView setOffView = new TextView(CustomListActivity.this);
			setOffView.setLayoutParams(setOffLayout);
			final RadioButton btnRadio = new RadioButton(CustomListActivity.this);
			setRdBtn(btnRadio);
			btnRadio.setPadding(30, 0, 0, 0);
			btnRadio.setGravity(Gravity.CENTER_VERTICAL);
			btnRadio.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT , RadioGroup.LayoutParams.FILL_PARENT));

			TextView checkedText = new TextView(CustomListActivity.this);
			if(position == 0){
				checkedText.setText("なし");
			}else{
				// Only entry rows get an id and a tag; row 0's radio keeps a null tag, which the
				// click listener uses to recognise the "none" choice.
				btnRadio.setId(position-1);
				btnRadio.setTag(visibleList.get(position-1));
				String teamStr = visibleList.get(position-1).getName();
				checkedText.setText(teamStr);
			}
			btnRadio.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							KokyakuKihon kokKihon = (KokyakuKihon) v.getTag();
							// "None" row: returns id "-1" as a String with an empty name and state
							// "finish".
							if(kokKihon==null){
								Intent data = getIntent();
								data.putExtra("guestmessageId", "-1");
								data.putExtra("guestmessage", "");
								data.putExtra("state", "finish");
								setResult(RESULT_OK, data);
								finish();
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}else{
								// Entry row: returns the entry's kokyakuNo and name with state
								// "finish", which makes CustomSearchActivity pass the result on to
								// its own caller.
								Intent data = getIntent();
								data.putExtra("guestmessageId",
										kokKihon.getKokyakuNo());
								data.putExtra("guestmessage",
										kokKihon.getName());
								data.putExtra("state", "finish");
								setResult(RESULT_OK, data);
								finish();
								overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}
					}
			);

			// 項目名の設定
			checkedText.setEllipsize(TextUtils.TruncateAt.END);
			checkedText.setSingleLine(true);
			checkedText.setPadding(15, 0, 0, 0);
			checkedText.setTextColor(Color.BLACK);
			checkedText.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT , RadioGroup.LayoutParams.FILL_PARENT));
			checkedText.setGravity(Gravity.CENTER_VERTICAL);
			checkedText.setTextSize(getResources().getDimensionPixelSize(R.dimen.CUSTOMLISTACTIVITY_ITEM_TEXTSIZE));

			ll.setOnClickListener(null);
			ll.setLayoutParams(lp);
			ll.addView(setOffView);
			ll.addView(btnRadio);
			ll.addView(checkedText);
			// 通常は中、一番上は上、一番下は下
			ll.setBackgroundResource(R.drawable.list_bg_cent);
			// Top row gets the top background; the last row gets the bottom one. With an empty
			// list, row 0 is also the last row and the bottom background wins because it is set
			// later.
			if(position==0){
				ll.setBackgroundResource(R.drawable.list_bg);
			}
			if(position==visibleList.size()){
				ll.setBackgroundResource(R.drawable.list_bg_bot);
			}
			return ll;
		}
	}
	/** ハンドラー **/
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Next page, e.g. pageInt 2: i runs from 30 to 59, and with 45 entries it stops after
			// index 44.
			pageInt += 1;
			for(int i=visiblePageCount+1;i<pageInt*simplePage&&i<dataResourceList.size();i++){
	        	visibleList.add(dataResourceList.get(i));
	        	visiblePageCount=i;
	        }
			listViewAdapter.notifyDataSetChanged();
			// Once every entry is visible, the footer goes away and onScroll's size check blocks
			// further loads.
			if(visibleList.size() >= dataResourceList.size()){
				searchListView.removeFooterView(loadingLayout);
			}
			searchListView.invalidate();
			// Cleared last so that the next load can start only after this page is in the adapter.
			isRun = false;
		}
	};

}
