/*
 * Shows two lists of players and moves a player between them with a single tap: tapping the
 * unjoined list adds that player to the joined list, and tapping the joined list takes the player
 * back out. A spinner filters the unjoined candidates to all users, one group or one koumuten. The
 * result returned to the caller is the joined count and the joined user numbers. The adapters and
 * click handlers all share the two List fields, and each change is followed by
 * notifyDataSetChanged so the views show the new contents. When editFlag is "0", a read-only table
 * of the joined names is shown instead. A non-null synFlag extra changes the labels, leaves out
 * the logged-in user and caps the selection at three.
 */
package jp.co.pribevel.chronom.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.KomutenGroupListDao;
import jp.co.pribevel.chronom.database.dao.KomutenUserDao;
import jp.co.pribevel.chronom.database.entity.JoinPlayer;
import jp.co.pribevel.chronom.database.entity.JoinPlayerEntity;
import jp.co.pribevel.chronom.database.entity.KomutenUser;

public class JoinSettingActivity extends AbstractActivity {
	/** スピナー */
	private Spinner joinSpinner;
	/** 未選択プレイヤーリスト */
	private ListView unjoinPlayerlistView;
	/** 選択プレイヤーリスト */
	private ListView joinedPlayerListView;
	/** 選択プレイヤー数 */
	private TextView joinplayerNum;
	/** 選択決定 */
	private Button btnConfirm;
	/** 戻る */
	private Button btnBack;
	/** グループリスト */
	private List<JoinPlayerEntity> groupList;

	/** 未選択adapter */
	private UnJoinedAdapter unJoinedAdapter;

	/** 選択済みadapter */
	private JoinedAdapter joinedAdapter;

	/** スピナーID */
	private int spinnerId;
	/** スピナーのタイプ */
	private int groupType = 0;
	/** 選択済みのユーザーNoList */
	private ArrayList<Integer> joinedKoumutenUserNoList;
	/** 新しいユーザーNoList */
	private ArrayList<Integer> newJoinedKoumutenUserNoList;
	/** 選択済みプレイヤーList */
	private List<JoinPlayer> joinedPlayerList;
	/** 未選択プレイヤーList */
	private List<JoinPlayer> unjoinPlayerList;
	/** スピナー文字表示のViews */
	private TextView joinspinnerText;
	/** ラベル表示 */
	private TextView joinLeftText;
	/**
	 * Heading label over the right-hand list; it is relabelled, like joinLeftText, when srcName is
	 * set.
	 */
	private TextView joinRightText;
	private TextView joinTitle;
	/** スピナーは最初か判定フラグ */
	private boolean isfrist;

	/**
	 * Back button in the read-only table; it only finishes the activity.
	 */
	private Button btn_back_rsLook;

	/**
	 * Read-only list of joined names, filled by ShowAdpter.
	 */
	private ListView lookjoinListView;

	/**
	 * Container shown only when editFlag is "0".
	 */
	private TableLayout lookJoin;

	/**
	 * Container holding both editable lists, shown when editFlag is anything other than "0".
	 */
	private LinearLayout editJoin;

	/**
	 * Row size for ShowAdpter rows: WRAP_CONTENT width, with a height that initValues picks
	 * according to the mode.
	 */
	private AbsListView.LayoutParams lp;

	/**
	 * Fill-parent params shared by the text view of every row in all three adapters.
	 */
	private LinearLayout.LayoutParams textLayout;

	/**
	 * Taken from the "editFlag" extra; initValues calls equals on it directly, so the caller must
	 * supply it.
	 */
	private String editFlag;
	/** ユーザーDAO */
	private KomutenUserDao komutenUserDao;

	/**
	 * Taken from the "synFlag" extra; only whether it is null is ever checked, never its value.
	 */
	private String srcName;

	/**
	 * Read from the session; the DAO queries that build the candidate lists are keyed on it.
	 */
	private int loginKoumutenUserNo;

	@Override
	protected int getLayoutId() {
		return R.layout.joinsetting;
	}

	/**
	 * Full screen with no title bar; the Android rule applies that window features must be
	 * requested before content is added.
	 */
	@Override
	protected void setCustomTitleView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void initViews() {
		// Reset to true so that onItemSelected skips the first call, which the spinner fires for
		// its initial selection; initValues has already filled the unjoined list by then.
		isfrist = true;
		joinplayerNum = (TextView) findViewById(R.id.joinplayerNum);
		joinSpinner = (Spinner) findViewById(R.id.joinsettingspinner);
		unjoinPlayerlistView = (ListView) findViewById(R.id.joinsettinglistview);
		joinedPlayerListView = (ListView) findViewById(R.id.joinedPlayerListView);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnBack = (Button) findViewById(R.id.btnBack);
		lookjoinListView = (ListView) findViewById(R.id.listView);
		btn_back_rsLook = (Button) findViewById(R.id.btn_back_rsLook);
		lookJoin = (TableLayout) findViewById(R.id.lookJoin);
		editJoin = (LinearLayout) findViewById(R.id.editJoin);
		joinspinnerText = (TextView) findViewById(R.id.joinspinnerText);
		joinTitle = (TextView) findViewById(R.id.joinTitle);
		joinLeftText = (TextView) findViewById(R.id.joinLeftText);
		joinRightText = (TextView) findViewById(R.id.joinRightText);
	}

	@Override
	protected void initValues() {
		/* 新しい選択済みのユーザーNoList初期化 */
		newJoinedKoumutenUserNoList = new ArrayList<Integer>();
		// The session supplies both the database name that every DAO here is opened with and the
		// logged-in user number.
		Session session = MainApplication.getSession();
		String dbName = session.getString("dbName");
		komutenUserDao = new KomutenUserDao(dbName);

		/* 選択済みリスト */
		joinedPlayerList = new ArrayList<JoinPlayer>();
		/* 未選択リスト */
		unjoinPlayerList = new ArrayList<JoinPlayer>();
		/* スピナーリスト */
		groupList = new ArrayList<JoinPlayerEntity>();
		/* 選択済みのユーザーNoリスト取得 */
		joinedKoumutenUserNoList = getIntent().getExtras().getIntegerArrayList(
				"userNo");
		// Any non-null synFlag switches the title and both list labels to their alternative
		// strings.
		srcName = getIntent().getExtras().getString("synFlag");
		if(srcName!= null){
			joinTitle.setText(getResources().getString(R.string.Config_Date_UserChange));
			joinLeftText.setText(getResources().getString(R.string.Config_Date_JoinUser));
			joinRightText.setText(getResources().getString(R.string.Config_Date_NoJoinUser));
		}
		editFlag = getIntent().getExtras().getString("editFlag");
		/* 選択済みplayer数 */
		joinplayerNum.setText("人数：" + joinedKoumutenUserNoList.size() + "人");
		// "0" is read-only mode, which uses a dimension resource for row height.
		if (editFlag.equals("0")) {
			textLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					this.getResources().getDimensionPixelSize(
							R.dimen.JOINSETTINGACTIVITY_SHOW_ITEMHIGHT));

			editJoin.setVisibility(View.GONE);
			lookJoin.setVisibility(View.VISIBLE);
		} else {
			float scale = this.getResources().getDisplayMetrics().density;
			// Converts 45 dp to pixels, rounding to the nearest; for example density 1.5 gives
			// 67.5 + 0.5 = 68 and density 2.0 gives 90.5, truncated to 90.
			int height = (int) (45 * scale + 0.5f);
		
			textLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					height);
			lookJoin.setVisibility(View.GONE);
			editJoin.setVisibility(View.VISIBLE);
		}
		/* ログイン済みのユーザーNo設定 */
		loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
		// Every incoming number stays joined even when no user is found; such a player is shown
		// with an empty name.
		for (Integer no : joinedKoumutenUserNoList) {
			/* JoinPlayerを生成 */
			JoinPlayer joinPlayer = new JoinPlayer();
			joinPlayer.setKoumutenUserNo(no);

			/* no以外は初期値 */
			String name = "";
			KomutenUser user = komutenUserDao.findByKoumutenUserNo(no);
			/* userがnullでない場合 */
			if (user != null) {
				name = user.getName();
			}
			joinPlayer.setName(name);
			joinedPlayerList.add(joinPlayer);
		}

		/* スピナー情報を取得 */
		groupList = komutenUserDao.findJoinGruopByUserNo(loginKoumutenUserNo);

		/* スピナーの項目を追加 */
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.joinspinnerstyle);
		// Position 0 is always the "all" entry, so spinner position p refers to groupList index p
		// - 1.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add(getResources().getString(R.string.JoinSetting_AllCustom));
		// A null group list leaves only the "all" entry, so onItemSelected never indexes
		// groupList.
		if (groupList != null) {
			/* 取得したグループ名を追加 */
			for (int i = 0; i < groupList.size(); i++) {
				adapter.add(groupList.get(i).getGroupName());
			}
		}
		joinSpinner.setAdapter(adapter);
		/* 全ユーザーを取得 */
		List<JoinPlayerEntity> AllPlayerList = komutenUserDao
				.findJoinPlayerByUserNo(loginKoumutenUserNo);
		if (AllPlayerList != null) {
			for (JoinPlayerEntity entity : AllPlayerList) {
				/* ユーザーNoを取得 */
				int no = entity.getKoumutenUserNoS();
				// A candidate is left out if it is the logged-in user while srcName is set, if it
				// is already joined, or if it is already in the unjoined list, so each number
				// appears at most once.
				if(!(srcName != null && no == loginKoumutenUserNo)&&!isIn(joinedPlayerList,no)&&!isIn(unjoinPlayerList,no)){	
				/* joinPlayerを生成 */
				JoinPlayer joinPlayer = new JoinPlayer();
				joinPlayer.setKoumutenUserNo(entity.getKoumutenUserNoS());
				joinPlayer.setName(entity.getUserName());
				unjoinPlayerList.add(joinPlayer);	
				}
			} 
		}
		// -1 stands for the "all users" filter; the joined-list click handler always returns
		// players to the unjoined list under it.
		spinnerId = -1;
		/* 未選択player表示 */
		unJoinedAdapter  = new UnJoinedAdapter (this);
	
		unjoinPlayerlistView.setAdapter(unJoinedAdapter);
		unjoinPlayerlistView.setDivider(null);
		unjoinPlayerlistView.setDividerHeight(1);
		// The copy is added to the joined list before the entry at position is removed, because
		// position indexes unjoinPlayerList.
		unjoinPlayerlistView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				JoinPlayer joinPlayer = new JoinPlayer();
				/* 未選択リストから選択したplayerを選択済リストに追加 */
				joinPlayer.setKoumutenUserNo(unjoinPlayerList.get(position)
						.getKoumutenUserNo());
				joinPlayer.setName(unjoinPlayerList.get(position).getName());
				joinedPlayerList.add(joinPlayer);
				unjoinPlayerList.remove(position);
				/* 選択済表示 */
				joinedAdapter.notifyDataSetChanged();
				joinedPlayerListView.invalidate();
				/* 未選択表示 */
				unJoinedAdapter.notifyDataSetChanged();
				unjoinPlayerlistView.invalidate();
				
			}

		});

		/* 選択済player表示 */
		joinedAdapter = new JoinedAdapter();
		joinedPlayerListView.setAdapter(joinedAdapter);
		joinedPlayerListView.setDivider(null);
		joinedPlayerListView.setDividerHeight(1);
		// A tapped joined player is always removed, but goes back into the unjoined list only if
		// it matches the current spinner filter, so that list keeps showing only the filtered set.
		joinedPlayerListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				/* DB名を取得 */
				String dbName = MainApplication.getSession().getString("dbName");
				/* ユーザーDAO */
				KomutenUserDao kUserDao = new KomutenUserDao(dbName);
				int no = joinedPlayerList.get(position).getKoumutenUserNo();
				if (groupType == 0) {
					/* プレイヤーグループDAO */
					KomutenGroupListDao dao = new KomutenGroupListDao(dbName);
					// The player's user number is what gets passed to the group lookup.
					int groupNo = no;
					ArrayList<String> gruopIdList = dao
							.findKoumutenGroupNoByUserNo(groupNo);
					// Group ids come back as strings, so spinnerId is compared in text form; for
					// example, 5 becomes "5".
					String selectItemId = String.valueOf(spinnerId);
					// && binds tighter than ||, so with spinnerId -1 the player returns whatever
					// the group lookup gave.
					if (gruopIdList != null && gruopIdList.contains(selectItemId)||spinnerId == -1) {
						JoinPlayer joinPlayer = new JoinPlayer();
						/* 選択済みリストから選択したplayerを未選択リストに追加 */
						joinPlayer.setKoumutenUserNo(joinedPlayerList.get(position)
								.getKoumutenUserNo());
						joinPlayer.setName(joinedPlayerList.get(position).getName());
						unjoinPlayerList.add(joinPlayer);
						/* 未選択表示 */
						unJoinedAdapter.notifyDataSetChanged();
						unjoinPlayerlistView.invalidate();
					}
				} else {
					// A non-zero type means the filter is a koumuten: the player returns only if
					// its user record has that koumuten number.
					int koumutenNo = no;
					KomutenUser komutenUser = kUserDao
							.findByKoumutenUserNo(koumutenNo);
					if (komutenUser != null
							&& komutenUser.getKoumutenNo().intValue() == spinnerId) {
						JoinPlayer joinPlayer = new JoinPlayer();
						/* 選択済みリストから選択したplayerを未選択リストに追加 */
						joinPlayer.setKoumutenUserNo(joinedPlayerList.get(position)
								.getKoumutenUserNo());
						joinPlayer.setName(joinedPlayerList.get(position).getName());
						unjoinPlayerList.add(joinPlayer);
						/* 未選択表示 */
						unJoinedAdapter.notifyDataSetChanged();
						unjoinPlayerlistView.invalidate();
					}
				}
				// Removal comes last because the code above reads this position of
				// joinedPlayerList.
				joinedPlayerList.remove(position);
				/* 選択済表示 */
				joinedAdapter.notifyDataSetChanged();
				joinedPlayerListView.invalidate();
			}

		});
		// Read-only rows come from the same joined list; this adapter is never notified of
		// changes.
		lookjoinListView.setAdapter(new ShowAdpter());
		
	}

	@Override
	protected void setListener() {
		/* リスナーを設定 */
		btnConfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btn_back_rsLook.setOnClickListener(this);
		joinSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the spinner position onto groupList: position 0 gives -1 ("all") and
				// position 3 gives index 2.
				int spinnerIdListPosition = position - 1;
				/* スピナー文字表示 */
				if(spinnerIdListPosition == -1){
					joinspinnerText.setText(getResources().getString(R.string.JoinSetting_AllCustom));
				}else{
					joinspinnerText.setText(groupList.get(spinnerIdListPosition)
						.getGroupName());
				}
				/* MainApplicaitonからSessionを取得。 */
				Session session = MainApplication.getSession();
				String dbName = session.getString("dbName");
				KomutenUserDao dao = new KomutenUserDao(dbName);
				/* スピナーは最初の場合 */
				if (isfrist) {
					isfrist = false;
				} else {
					unjoinPlayerList.clear();
					/* スピナーIDが-1の場合 */
					if (spinnerIdListPosition == -1) {
						spinnerId = -1;
						groupType = 0;
						/* 全ユーザーを取得 */
						List<JoinPlayerEntity> AllPlayerList = dao
								.findJoinPlayerByUserNo(loginKoumutenUserNo);
						if (AllPlayerList != null) {
							for (JoinPlayerEntity entity : AllPlayerList) {
								int userNoS = entity.getKoumutenUserNoS();
								String userName = entity.getUserName();
								// Same inclusion rule as the initial fill in initValues.
								if(!(srcName != null && userNoS == loginKoumutenUserNo)&&!isIn(joinedPlayerList,userNoS)&&!isIn(unjoinPlayerList,userNoS)){
								JoinPlayer joinPlayer = new JoinPlayer();
								joinPlayer.setKoumutenUserNo(userNoS);
								joinPlayer.setName(userName);
								unjoinPlayerList.add(joinPlayer);
								}
							}
						}
						/* スピナーIDが-1ではない場合 */
					} else {
						JoinPlayerEntity entity = groupList.get(spinnerIdListPosition);
						// The entry's group number serves as the filter id for both group and
						// koumuten types; the joined-list click handler reads it back to decide
						// which filter applies.
						spinnerId = entity.getGroupNo();
						groupType = entity.getType();
						int no = entity.getGroupNo();

						// Type 0 lists group members; any other type lists the koumuten's shared
						// users for the logged-in user. Either way joined players are skipped.
						if (groupType == 0) {
							int groupNo = no;
							/* グループNoのユーザのうち選択済み以外を未選択リストに追加 */
							ArrayList<KomutenUser> list = dao.findByKomutenUserByGroupNo(groupNo);
							if(list != null){
								for(KomutenUser user:list){
									int userNo = user.getKoumutenUserNo();
									if(!isIn(joinedPlayerList,userNo)){
									/* joinPlayeを生成し、未選択リストに追加 */
									JoinPlayer joinPlayer = new JoinPlayer();
									joinPlayer.setKoumutenUserNo(userNo);
									joinPlayer.setName(user.getName());
									unjoinPlayerList.add(joinPlayer);
									}
								}
							}
						} else {
							int koumutenNo = no;
							/* 工務店Noの共有ユーザのうち選択済み以外を未選択リストに追加 */
							ArrayList<KomutenUser> list = dao
									.findShareUserByKoumutenNo(koumutenNo,loginKoumutenUserNo);
							if (list != null) {
								for (KomutenUser user : list) {
									int userNo = user.getKoumutenUserNo();
									if(!isIn(joinedPlayerList,userNo)){
									/* joinPlayeを生成し、未選択リストに追加 */
									JoinPlayer joinPlayer = new JoinPlayer();
									joinPlayer.setKoumutenUserNo(userNo);
									joinPlayer.setName(user.getName());
									unjoinPlayerList.add(joinPlayer);
									}
								}
							}
						}
					}
					
					/* スピナーに対する選手表示 */
					unJoinedAdapter.notifyDataSetChanged();
					unjoinPlayerlistView.invalidate();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Rows are added and removed as the list relays out after a data change, so the label
		// follows joinedPlayerList.size() without explicit calls.
		joinedPlayerListView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
		
			@Override
			public void onChildViewRemoved(View parent, View child) {
				int count = joinedPlayerList.size();
				joinplayerNum.setText("人数：" + count + "人");
				
			}
			
			@Override
			public void onChildViewAdded(View parent, View child) {
				int count = joinedPlayerList.size();
				joinplayerNum.setText("人数：" + count + "人");
				
			}
		});
	}

	/**
	 * Confirm returns straight away without srcName; with srcName it requires at most three
	 * players and then asks for confirmation.
	 */
	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			if(srcName!= null){
				// With four or more joined, only a message is shown and the activity stays open
				// for the user to deselect.
				if (joinedPlayerList.size() > 3) {
					String logMsg = getString(R.string.Config_Date_UserCountOver);
					Dialog dialog = new AlertDialog.Builder(this)
				 .setMessage(logMsg)
				 .setNegativeButton(getString(R.string.Common_Ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
				 .setCancelable(false)
				 .create();
				dialog.show();
				}else{
					String logMsg = getString(R.string.Common_JoinUserConfirm);
					showDialogOpt(this, logMsg, btnConfirm);
				}

			}else{
				returnSave();
			}
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.btn_back_rsLook:
			finish();
			break;
		}
	}
	/**
	 * 選択ダイアログ
	 * 
	 * @param context 画面情報
	 * @param msg ダイアログに表示する内容のメッセージ
	 * @param v ダイアログを呼んだView
	 */
	public void showDialogOpt(Context context, String msg, final View v) {
		// Not cancelable, so the dialog is closed only through OK, which saves and finishes, or
		// Cancel; both re-enable the view that opened it.
		Dialog dialog = new AlertDialog.Builder(this)
		 .setMessage(msg)
		 .setPositiveButton(getString(R.string.Common_Ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						v.setEnabled(true);
						returnSave();
					}
				})
		 .setNegativeButton(getString(R.string.Common_Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						v.setEnabled(true);
						dialog.dismiss();
					}
				})
		 .setCancelable(false)
		 .create();
		dialog.show();
	}

	/**
	 * 決定ボタンをクリックすると選択済のユーザーNoを返す
	 * 
	 */
	public void returnSave() {
		/* 人数 */
		String goodsList = String.valueOf(joinedPlayerList.size());
		for (int i = 0; i < joinedPlayerList.size(); i++) {
			int userNo = joinedPlayerList.get(i).getKoumutenUserNo();
			int newUserNo = userNo;
			// Numbers are appended in the order they appear in the joined list.
			newJoinedKoumutenUserNoList.add(newUserNo);
		}
		/* 人数&選択済みNoリストを返答する */
		Intent data = getIntent();
		data.putExtra("message", goodsList);
		data.putIntegerArrayListExtra("userNo", newJoinedKoumutenUserNoList);
		setResult(RESULT_OK,data );
		finish();
	}
	
	/**
	 * Linear scan; returns true on the first entry with the same user number, and false for an
	 * empty list.
	 */
	public boolean isIn(List<JoinPlayer> list,int userNo){
		boolean res = false;
		for(JoinPlayer joinPlayer:list){
			if(joinPlayer.getKoumutenUserNo() == userNo){
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * JoinedAdapter
	 * 
	 */
	public class JoinedAdapter extends BaseAdapter {
		/**
		 * Sizes the list from joinedPlayerList directly, so rows reflect the list as soon as it is
		 * notified.
		 */
		@Override
		public int getCount() {
			return joinedPlayerList.size();
		}
		
		@Override
		public Object getItem(int position) {
			
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is built on every call and convertView is never reused; the row's id is set to
		 * its position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout ll = new LinearLayout(JoinSettingActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);

			TextView joinplayerText = new TextView(JoinSettingActivity.this);

			// Long names are cut with an ellipsis on one line.
			joinplayerText.setEllipsize(TruncateAt.END);
			joinplayerText.setSingleLine();
			joinplayerText.setText(joinedPlayerList.get(position).getName());
			joinplayerText.setTextColor(Color.BLACK);
			
			joinplayerText.setLayoutParams(textLayout);
			joinplayerText.setGravity(Gravity.CENTER);
			joinplayerText.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.JOINSETTINGACTIVITY_LISTVIEW_TEXTSIZE));
			ll.setId(position);

			// Read-only mode clears the row's own click listener.
			if (editFlag != null && editFlag.equals("0")) {
				ll.setOnClickListener(null);
			}

			ll.addView(joinplayerText);
			ll.setBackgroundResource(R.drawable.joinsettingleft);
			
			return ll;
		}
		
	}
	
	/**
	 * ShowAdpter
	 *
	 */
	public class ShowAdpter extends BaseAdapter{

		/**
		 * Rows for the read-only table come from joinedPlayerList.
		 */
		@Override
		public int getCount() {
			return joinedPlayerList.size();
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
			LinearLayout ll = new LinearLayout(JoinSettingActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView checkedText = new TextView(JoinSettingActivity.this);
			
			checkedText.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.JOINSETTINGACTIVITY_LISTVIEW_TEXTSIZE));
			checkedText.setText(joinedPlayerList.get(position).getName());
			checkedText.setLayoutParams(textLayout);
			checkedText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			// Left padding is a raw 10 pixels, not scaled by density.
			checkedText.setPadding(10, 0,0, 0);
			// Row height comes from lp, which initValues set for read-only mode.
			ll.setLayoutParams(lp);
			ll.addView(checkedText);
			return ll;
		}
		
	}

	/**
	 * UnJoinedAdapter
	 * 
	 */
	public class UnJoinedAdapter extends SimpleAdapter {

		/**
		 * SimpleAdapter is given no data or mapping; getCount and getView are overridden to read
		 * unjoinPlayerList instead.
		 */
		public UnJoinedAdapter(Context context) {
			super(context, null, 0, null, null);
		}

		@Override
		public int getCount() {
			return unjoinPlayerList.size();
		}
		
		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = new LinearLayout(JoinSettingActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView joinplayerText = new TextView(JoinSettingActivity.this);
			
			joinplayerText.setEllipsize(TruncateAt.END);
			joinplayerText.setSingleLine();
			joinplayerText.setText(unjoinPlayerList.get(position).getName());
			
			joinplayerText.setLayoutParams(textLayout);
			
			joinplayerText.setTextColor(Color.BLACK);
			// The list text-size dimension is reused as the left and right padding of the text.
			int textContentPadding = getResources().getDimensionPixelSize(
					R.dimen.JOINSETTINGACTIVITY_LISTVIEW_TEXTSIZE);
			joinplayerText.setPadding(textContentPadding, 0, textContentPadding, 0);
			joinplayerText.setGravity(Gravity.CENTER);
			joinplayerText.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.JOINSETTINGACTIVITY_LISTVIEW_TEXTSIZE));
			ll.setId(position);
			
			ll.setBackgroundResource(R.drawable.joinsettingright);
			// As in JoinedAdapter, read-only mode clears the row's click listener.
			if (editFlag != null && editFlag.equals("0")) {
				ll.setOnClickListener(null);
			}
			ll.addView(joinplayerText);
			return ll;
		}
		
	}

}
