/*
 * Moves schedule records between the local database and a remote server using HTTP requests and
 * JSON. run is the entry point and is static synchronized, so two calls never run at the same
 * time. It reads the database name, host URL and login user number from the shared session. It can
 * upload local rows whose localSyncFlag is "0". It can also download remote rows for each sync
 * history entry: getParmArray builds the request, makeSchedule converts each record, and the DAO
 * saves the results. Each history's times are stamped during the download and saved at the end by
 * updateScheduleSyncHistory.
 */
package jp.co.pribevel.chronom.service;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.android.utility.HttpUtility;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.dao.SyncHistoryDao;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.database.entity.SyncHistory;
import jp.co.pribevel.chronom.json.ScheduleJ;
import jp.co.pribevel.chronom.json.ScheduleUpJ;
import jp.co.pribevel.chronom.utility.DateUtility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ScheduleSync Task class
 * 
 */
public class ScheduleSyncTask {

	/** ログタグ */
	private static final String TAG = ScheduleSyncTask.class.getName();
	//リモート_予定データ_同期先URL
	public static final String URL_SCHEDULE_GETTER = "schedule_getter2.php";
	/**
	 * Both getter and setter names are appended straight to the session's hostUrl with no
	 * separator added, so hostUrl must already end where a path can follow.
	 */
	public static final String URL_SCHEDULE_SETTER = "schedule_setter.php";

	/**
	 * run:
	 * 
	 * @param task
	 *            0:アップロードのみ
	 * @param scheduleMode
	 *            10:First 20:Preform 30:liveModify
	 */
	protected static synchronized void run(int task, int scheduleMode) {
		Log.d(TAG, "☆☆☆☆☆ScheduleSyncTask run start...☆☆☆☆☆");

		Session session = MainApplication.getSession();
		// ログイン中のDbと接続先URl取得
		String dbName = session.getString("dbName");
		// With no database name in the session nothing is synced at all: no upload, no download
		// and no history write.
		if (dbName == null) {
			return;
		}
		
		String hostUrl = session.getString("hostUrl");
		// ログイン中の工夢転ユーザー番号取得
		int loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
		// Upload-only runs stop here, so scheduleMode is ignored and no sync history is read or
		// saved.
		if (task == SQLiteSyncTask.TASK_UPLOAD) {
			// アップロード処理
			uploadLocalModifyData(dbName,hostUrl);
			Log.d(TAG, "☆☆☆☆☆ScheduleSyncTask run over...☆☆☆☆☆");
			return;
		}
		
		// In the modified mode, local changes go up before any download. The later
		// saveOrUpdateBySync therefore runs after the upload has written back server numbers.
		if(scheduleMode == SQLiteSyncTask.MODE_MODIFIED) {
			// アップロード処理
			uploadLocalModifyData(dbName,hostUrl);
		}
		
		// 同期履歴Dao
		SyncHistoryDao syncHistoryDao = new SyncHistoryDao(dbName);
		//同期リスト
		ArrayList<SyncHistory> syncHistoryList = new ArrayList<SyncHistory>();
		// 自分の同期履歴同期処理
		if(task == SQLiteSyncTask.TASK_MYSELF || task == SQLiteSyncTask.TASK_SCHEDULE || task == SQLiteSyncTask.TASK_MASTERS_SCHEDULE) {
			// 同期履歴取得条件
			SyncHistory key = new SyncHistory();
			// The three key fields (login user, sync name "schedule", target user equal to login
			// user) identify the user's own history row.
			key.setLoginKoumutenUserNo(loginKoumutenUserNo);// 自分の工夢転ユーザー番号
			key.setSyncName("schedule");
			key.setKoumutenUserNo(loginKoumutenUserNo);
			
			// 自分の同期履歴取得
			SyncHistory myself = syncHistoryDao.findByKey(key);
			// 同期履歴null判断
			if (myself == null) {
				// nullの場合
				// 走査予定にユーザーの同期時間を設定
				key.setRemoteMinSyncDatetime("");
				key.setRemoteMaxSyncDatetime("");
				key.setLocalSyncDatetime("");
				key.setDeleteFlg(0);
				// A new self history starts with empty remote times. In the modified mode
				// getParmArray then sends getterMode "F" instead of "M". This key is also the only
				// kind of new history that updateScheduleSyncHistory will save.
				syncHistoryList.add(key);
			} else {
				// null以外の場合 ユーザー履歴リストに追加
				syncHistoryList.add(myself);
			}
		}
		// 自分以外の同期履歴同期処理
		if(task == SQLiteSyncTask.TASK_OTHER || task == SQLiteSyncTask.TASK_SCHEDULE || task == SQLiteSyncTask.TASK_MASTERS_SCHEDULE) {
			//その他ユーザー同期時間取得
			ArrayList<SyncHistory> otherList = syncHistoryDao.findOtherSchedule(loginKoumutenUserNo);
			
			//その他ユーザー同期時間リストを予定データ同期条件リストに追加
			syncHistoryList.addAll(otherList);
		}
		
		// 同期履歴DAOを利用して同期予定同期処理
		for (SyncHistory history : syncHistoryList) {
			// Histories are fetched one by one. A failed download returns early and leaves that
			// history's remote and local times as they were, but the history still goes to the
			// update step below.
			downRemoteDate(dbName,hostUrl,scheduleMode,history);
		}
		
		//同期履歴更新処理
		updateScheduleSyncHistory(dbName,syncHistoryList);
		
		Log.d(TAG, "☆☆☆☆☆ScheduleSyncTask run over...☆☆☆☆☆");

	}
	
	/**
	 * downRemoteDate:
	 * 
	 * リモートデータダウンロードロジック
	 * 
	 * @param dbNm
	 * @param hostUrl
	 * @param mode
	 * @param history
	 */
	private static void downRemoteDate(String dbNm,String hostUrl, int mode,SyncHistory history) {
		
		// DAO生成
		ScheduleDao scheduleDao = new ScheduleDao(dbNm);
		//リモートデータパラメータセット
		ArrayList<NameValuePair> parmList = getParmArray(dbNm,mode,history);
		
		// リモートからデータ取得します。
		String strLocalTime = DateUtility.getCurrentDateStringYMDHMS();
		// 共通情報配列(0:同期時間(LOCAL),1:同期時間(DB))
		String[] comInfo = new String[2];
		
		//リモート_予定データ_同期先URL
		String url = hostUrl + URL_SCHEDULE_GETTER;
		URI uri = URI.create(url);
		// JSONオブジェクトマッピング
		ObjectMapper mapper = new ObjectMapper();
		// Any failure in the request or in JSON mapping is logged and the method returns. No rows
		// are saved and the history keeps its previous times.
		ScheduleJ  scheduelJson;
		try {
			//JSON文字生成
			String strjson = HttpUtility.getResponse(uri, parmList);
			//JSONオブジェクトマッピング
			scheduelJson = mapper.readValue(strjson, ScheduleJ.class);
		} catch (Exception e) {
			//エラーが発生する場合
			Log.e(TAG, "error" , e);
			return;
		}
		
		//共通項目
		String strDbSyncTime = scheduelJson.getUpdateTime();
		//配列セットする
		ArrayList<ScheduleJ.Record> record = scheduelJson.getRecord();
		//共通情報配列に値をセットします
		comInfo[0] = strLocalTime;
		// Slot 0 is the device clock at request time and slot 1 the server's update time.
		// makeSchedule uses slot 1 for each row's LocalSyncDatetime and slot 0 for the local
		// create and modify times.
		comInfo[1] = strDbSyncTime;
		
		// Only the modified mode moves the max time, which the next modified run sends as
		// lastModifyDateTime. The future and past modes both set the min time from the same server
		// value.
		if (mode == SQLiteSyncTask.MODE_MODIFIED) {//ライブ処理の場合
			history.setRemoteMaxSyncDatetime(strDbSyncTime);
		} else if(mode == SQLiteSyncTask.MODE_FUTURE) { //FirstSync
			history.setRemoteMinSyncDatetime(strDbSyncTime);
		} else if(mode == SQLiteSyncTask.MODE_PAST) {
			history.setRemoteMinSyncDatetime(strDbSyncTime);
		}
		
		history.setLocalSyncDatetime(strLocalTime);
		
		ArrayList<Schedule> schedules = new ArrayList<Schedule>();
		//リモートデータループ処理に対する処理
		for (int i = 0 ; i < record.size(); i++) {
			ScheduleJ.Record itemRecord = record.get(i);
			// Records are converted in server order, and one server update time is shared by all
			// of them.
			Schedule schedule = makeSchedule(itemRecord,comInfo);
			schedules.add(schedule);
		}
		
		//Daoデータ処理
		if (schedules.size() > 0 ) {
			// An empty record list skips the DAO call, but the history times above have already
			// been changed.
			scheduleDao.saveOrUpdateBySync(schedules);
		}	
	}
	
	/**
	 * uploadLocalModifyData:
	 * 
	 * ローカルデータアップロードロジック
	 * 
	 * @param dbNm
	 * @param hostUrl
	 */
	private static void uploadLocalModifyData(String dbNm,String hostUrl) {
		
		ScheduleDao scheduleDao = new ScheduleDao(dbNm);
		//アップロードフラグに未実施条件
		Schedule where = new Schedule();
		where.setLocalSyncFlag("0");
		//未実施データ取得
		ArrayList<Schedule> scheduleList = scheduleDao.find(where);
		// With nothing flagged "0" no request is made, so the flags and sync fields stay
		// untouched.
		if (scheduleList == null || scheduleList.size() == 0) {
			return;
		}
		// index tracks the array slot and advances even when building an object throws. A record
		// after a failure then lands past a gap, and org.json fills skipped slots with null.
		JSONArray jsonArray= new JSONArray();
		int index = 0;
		// リストアップ予定を処理します
		for(int i =0 ; i < scheduleList.size(); i++ ) {
			
			JSONObject jsob = new JSONObject();
			Schedule schedule= scheduleList.get(i);
			try {
				
				jsob.put("sync_schedule_no", schedule.getSyncScheduleNo());
				jsob.put("koumuten_no", schedule.getKoumutenNo());
				jsob.put("koumuten_user_no_s", schedule.getKoumutenUserNoS());
				jsob.put("koumuten_user_no", schedule.getKoumutenUserNo());
				jsob.put("kokyaku_no", schedule.getKokyakuNo());
				jsob.put("title", schedule.getTitle());
				jsob.put("memo", schedule.getMemo());
				jsob.put("plans", schedule.getPlans());
				jsob.put("outcome", schedule.getOutcome());
				jsob.put("comment", schedule.getComment());
				// Start and end times go to the server in the same text form that
				// stringToDateYMDHMS reads back during download.
				String strStartTime= DateUtility.dateToStringYMDHMS(schedule.getStartTime());
				jsob.put("start_time", strStartTime);
				String strEndTime= DateUtility.dateToStringYMDHMS(schedule.getEndTime());
				jsob.put("end_time", strEndTime);
				jsob.put("type", schedule.getType());
				jsob.put("business_type", schedule.getBusinessType());
				jsob.put("sch_colour_id", schedule.getSchColourId());
				
				Integer scheduleNoMoto = schedule.getScheduleNoMoto();
				// A null or zero scheduleNoMoto is sent as "", and any other value is sent as its
				// decimal text, e.g. 12 becomes "12". repeat_year and join_moto below use the same
				// null-or-zero test.
				if (scheduleNoMoto == null || scheduleNoMoto == 0) {
					jsob.put("schedule_no_moto", "");
				} else {
					jsob.put("schedule_no_moto", scheduleNoMoto.toString());
				}
				jsob.put("repeat", schedule.getRepeat());
				jsob.put("repeat_week", schedule.getRepeatWeek());
				Integer repeatMonth = schedule.getRepeatMonth();
				if (repeatMonth == null || repeatMonth == 0) {
					jsob.put("repeat_month", "");
				} else {
					jsob.put("repeat_month",repeatMonth).toString();
				}
				Integer repeatYear = schedule.getRepeatYear();
				if (repeatYear == null || repeatYear == 0) {
					jsob.put("repeat_year", "");
				} else {
					jsob.put("repeat_year", repeatYear.toString());
				}
				jsob.put("alert_flg", schedule.getAlertFlg());
				jsob.put("alert_hour", schedule.getAlertHour());
				jsob.put("update_flg", schedule.getUpdateFlg());
				jsob.put("delete_flg", schedule.getDeleteFlg());
				jsob.put("todo_flg", schedule.getTodoFlg());
				jsob.put("place", schedule.getPlace());
				jsob.put("koumuten_group_no", schedule.getKoumutenGroupNo());
				jsob.put("open_flg", schedule.getOpenFlg());
				jsob.put("todo_over_flg", schedule.getTodoOverFlg());
				jsob.put("yotei_over_flg", schedule.getYoteiOverFlg());
				jsob.put("todo_time", schedule.getTodoTime());
				jsob.put("sync_flg", schedule.getSyncFlg());
				
				Integer joinMoto = schedule.getJoinMoto();
				if (joinMoto == null || joinMoto == 0) {
					jsob.put("join_moto", "");
				} else {
					jsob.put("join_moto",joinMoto).toString();
				}
				
				jsob.put("important", schedule.getImportant());
				jsob.put("check_flg", schedule.getCheckFlg());
				jsob.put("mail_flg", schedule.getMailFlg());
				jsob.put("priority", schedule.getPriority());
				jsob.put("create_time", schedule.getCreateTime());
				jsob.put("modify_time", schedule.getModifyTime());
				jsob.put("todo_over_time", schedule.getTodoOverTime());
				jsob.put("ikou_moto_no", schedule.getIkouMotoNo());
				jsob.put("file_name", schedule.getFileName());
				jsob.put("schedule_no", schedule.getScheduleNo());
				//ローカルのフィールドはここまで
				
				jsonArray.put(index, jsob);
			
			} catch (Exception e) {
				Log.e(TAG, "error" , e);
			}
			index++;
		}
		
		//JSON文字生成
		StringBuilder sb = new StringBuilder();
		// The whole array is sent as one string in a single request, not one request per schedule.
		sb.append(jsonArray.toString());
		//送りデータをURLエンコードする
		String encUrl = null;
		// The JSON text is URL-encoded as UTF-8. If that encoding is reported unsupported, the
		// single-argument encoder is used instead.
		try {
			//UTF-8でURLエンコード
			encUrl = URLEncoder.encode(sb.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encUrl = URLEncoder.encode(sb.toString());
		}
		
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		
		//リモート_予定データアップロード_同期先URL
		String url = hostUrl + URL_SCHEDULE_SETTER;
		// The server receives two fields: table_name fixed to "schedule" and data holding the
		// encoded array.
		paramList.add(new BasicNameValuePair("table_name","schedule"));
		paramList.add(new BasicNameValuePair("data",encUrl));
		
		URI uri = URI.create(url);
		// JSONオブジェクトマッピング
		ObjectMapper mapper = new ObjectMapper();
		ScheduleUpJ  scheduelJson;
		try {
			//リモートからアップロードしたデータのレコード情報を取得します
			String strjson = HttpUtility.getResponse(uri, paramList);
			//JSONオブジェクトマッピング
			scheduelJson = mapper.readValue(strjson, ScheduleUpJ.class);
		} catch (Exception e) {
			//エラーが発生する場合
			Log.e(TAG, "error" , e);
			// Returning here keeps the local flags at "0", so the same rows are picked up again by
			// the next upload.
			return;
		}
		//アップロードフラグに未実施条件をすべて１設定
		scheduleDao.updateLocalSyncFlag();
		
		//レコードを取得します
		ArrayList<ScheduleUpJ.Record> record = scheduelJson.getRecord();
		// One server update time is shared by every record in the reply.
		String dbSyncTime = scheduelJson.getUpdateTime();
		
		//配列セットする
		ArrayList<String[]> beUpdateParmList = new ArrayList<String[]>();
		for (int i = 0 ; i < record.size(); i++) {
			ScheduleUpJ.Record itemRecord = record.get(i);
			
			String scheduleNo = itemRecord.getSchedule_no();
			String syncScheduleNo = itemRecord.getSync_schedule_no();
			String joinMoto = itemRecord.getJoin_moto();
			String scheduleNoMoto = itemRecord.getSchedule_no_moto();
			
			// The slot order is sync number, server update time, schedule number, join_moto,
			// schedule_no_moto. updateSyncFiled receives the arrays in exactly this layout.
			String[] parms = new String[5];
			parms[0] = syncScheduleNo;
			parms[1] = dbSyncTime;
			parms[2] = scheduleNo;
			parms[3] = joinMoto;
			parms[4] = scheduleNoMoto;
			
			beUpdateParmList.add(parms);
			
		}
		
		//同期情報を更新します
		if (beUpdateParmList.size() > 0) {
			scheduleDao.updateSyncFiled(beUpdateParmList);
		}
		
		
	}
	/**
	 * makeSchedule:
	 * 
	 * サーバーから取得データを転換ロジック
	 * 
	 * @param record
	 * @param comInfo
	 * @return 変換後の予定
	 */
	private static Schedule makeSchedule(ScheduleJ.Record record,String[] comInfo) {
		Schedule schedule = new Schedule();
		schedule.setScheduleNo(record.getSchedule_no());
		// Both the local schedule number and the sync number come from the server's schedule_no,
		// so a downloaded row carries the same value in both.
		schedule.setSyncScheduleNo(record.getSchedule_no());
		schedule.setKoumutenNo(record.getKoumuten_no());
		schedule.setKoumutenUserNoS(record.getKoumuten_user_no_s());
		schedule.setKoumutenUserNo(record.getKoumuten_user_no());
		//文字項目のHTMLエンティティを元の文字に戻します
		//DBに更新するためにNULLとならないように処理します
		String kokyakuNo = record.getKokyaku_no();
		// Only kokyakuNo and kokyakuName are turned from null into "". The text fields below keep
		// null when the server sends none.
		if (kokyakuNo == null) {
			kokyakuNo = "";
		}
		schedule.setKokyakuNo(kokyakuNo);
		
		String kokyakuName = record.getKokyaku_name();
		if (kokyakuName == null) {
			kokyakuName = "";
		} else {
			// A non-empty customer name is decoded, e.g. "A&amp;B" becomes "A&B".
			kokyakuName = decodeHtmlEntities(kokyakuName);
		}
		schedule.setKokyakuName(kokyakuName);
		
		String title = record.getTitle();
		// Null and empty text are stored as they arrive. Other text has entities replaced, so
		// "&lt;b&gt;" becomes "<b>".
		if (!(title == null || "".equals(title))) {
			title = decodeHtmlEntities(title);
		}
		
		schedule.setTitle(title);
		
		String memo = record.getMemo();
		if (!(memo == null || "".equals(memo))) {
			memo = decodeHtmlEntities(memo);
		}
		schedule.setMemo(memo);
		
		String plans = record.getPlans();
		if (!(plans == null || "".equals(plans))) {
			plans = decodeHtmlEntities(plans);
		}
		schedule.setPlans(plans);
		
		String outCome = record.getOutcome();
		if (!(outCome == null || "".equals(outCome))) {
			outCome = decodeHtmlEntities(outCome);
		}
		schedule.setOutcome(outCome);
		
		String comment = record.getComment();
		if (!(comment == null || "".equals(comment))) {
			comment = decodeHtmlEntities(comment);
		}
		schedule.setComment(comment);
		
		String strStartTime = record.getStart_time();
		Date startTime = DateUtility.stringToDateYMDHMS(strStartTime);
		// Start time is set only when the text is non-empty and parses to a date, otherwise it is
		// left unset on the new Schedule.
		if (!(startTime == null || "".equals(strStartTime))) {
			schedule.setStartTime(startTime);
		}
		
		String strEndTime = record.getEnd_time();
		Date endTime = DateUtility.stringToDateYMDHMS(strEndTime);
		if (!(strEndTime == null || "".equals(strEndTime))) {
			schedule.setEndTime(endTime);
		}

		schedule.setType(record.getType());
		schedule.setBusinessType(record.getBusiness_type());
		schedule.setSchColourId(record.getSch_colour_id());
		schedule.setScheduleNoMoto(record.getSchedule_no_moto());
		schedule.setRepeat(record.getRepeat());
		schedule.setRepeatWeek(record.getRepeat_week());
		schedule.setRepeatMonth(record.getRepeat_month());
		schedule.setRepeatYear(record.getRepeat_year());
		
		schedule.setAlertFlg(record.getAlert_flg());
		schedule.setAlertHour(record.getAlert_hour());
		schedule.setUpdateFlg(record.getUpdate_flg());
		schedule.setDeleteFlg(record.getDelete_flg());
		schedule.setTodoFlg(record.getTodo_flg());
		schedule.setPlace(record.getPlace());
		schedule.setKoumutenGroupNo(record.getKoumuten_group_no());
		schedule.setOpenFlg(record.getOpen_flg());
		schedule.setTodoOverFlg(record.getTodo_over_flg());
		schedule.setYoteiOverFlg(record.getYotei_over_flg());
		schedule.setTodoTime(record.getTodo_time());
		schedule.setSyncFlg(record.getSync_flg());
		schedule.setJoinMoto(record.getJoin_moto());
		schedule.setImportant(record.getImportant());
		schedule.setCheckFlg(record.getCheck_flg());
		schedule.setMailFlg(record.getMail_flg());
		schedule.setPriority(record.getPriority());
		schedule.setCreateTime(record.getCreate_time());
		schedule.setModifyTime(record.getModify_time());
		schedule.setTodoOverTime(record.getTodo_over_time());
		schedule.setIkouMotoNo(record.getIkou_moto_no());
		schedule.setFileName(record.getFile_name());
		
		// Downloaded rows are marked "1", so uploadLocalModifyData, which selects "0", never sends
		// them straight back.
		schedule.setLocalSyncFlag("1");
		schedule.setLocalSyncDatetime(comInfo[1]);
		schedule.setLocalCreateDatetime(comInfo[0]);
		schedule.setLocalModifyDatetime(comInfo[0]);
		
		return schedule;
	}
	
	/**
	 * getParmArray:
	 * 
	 * リモートデータ取得用のパラメータ生成
	 * 
	 * @param dbNm
	 * @param scheduleMode
	 * @param history
	 * @return パラメータリスト
	 */
	private static ArrayList<NameValuePair> getParmArray(String dbNm,int scheduleMode,SyncHistory history) {
		// The session is read here only for the past mode's fromDateTime.
		Session session = MainApplication.getSession();
		//リモートテーブル取得条件にする
		String syncName = history.getSyncName();
		Integer loginKoumutenUserNo = history.getLoginKoumutenUserNo();
		Integer koumutenUserNo = history.getKoumutenUserNo();
		
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Every request names the table from the history's syncName and both user numbers. A null
		// number is sent as the text "null" through String.valueOf.
		paramList.add(new BasicNameValuePair(
				"table_name", syncName));
		paramList.add(new BasicNameValuePair(
				"loginKoumutenUserNo", String.valueOf(loginKoumutenUserNo)));
		paramList.add(new BasicNameValuePair(
				"koumutenUserNo", String.valueOf(koumutenUserNo)));
		
		String getterMode;
		// Mode selects getterMode. Past sends "P" plus the session's syncFromDateTime, and future
		// sends "F". Modified sends "M" with the stored max time, or falls back to "F" when that
		// time is null or empty. Any other mode adds no getterMode at all.
		if (scheduleMode == SQLiteSyncTask.MODE_PAST) {
			// 対象を自分のオブジェクトにして「取得者モード」をPとする
			getterMode = "P";
			paramList.add(new BasicNameValuePair("getterMode", getterMode));
			// Performデイトタイム
			String syncFromDateTime = session.getString("syncFromDateTime");
			paramList.add(new BasicNameValuePair("fromDateTime", syncFromDateTime));
		} else if (scheduleMode == SQLiteSyncTask.MODE_FUTURE) {
			// モードをFとする
			getterMode = "F";
			paramList.add(new BasicNameValuePair("getterMode", getterMode));
		} else if (scheduleMode == SQLiteSyncTask.MODE_MODIFIED) {
			//リモートの最終更新時間を取得する
			String lastModifyDateTime = history.getRemoteMaxSyncDatetime();
			if (lastModifyDateTime == null || "".equals(lastModifyDateTime)) {
				//最大のUpdateTimeがNullの場合はAllSyncModeとして処理する
				getterMode = "F";
				paramList.add(new BasicNameValuePair("getterMode", getterMode));
			} else {
				getterMode = "M";
				paramList.add(new BasicNameValuePair("getterMode", getterMode));
				paramList.add(new BasicNameValuePair("lastModifyDateTime", lastModifyDateTime));
			}
		}
		
		//print list
		printParamList(paramList);

		return paramList;

	}
	
	/**
	 * printParamList:
	 * 
	 * showing the Param List
	 * 
	 * @param paramList
	 */
	private static void printParamList(ArrayList<NameValuePair> paramList) {
		// Each name and value is logged at debug level before the request, including user numbers
		// and times.
		Log.d(TAG,
				"<☆☆☆☆☆start for showing the Param List for SyncHistory☆☆☆☆☆>");
		if (paramList == null) {
			Log.d(TAG, "the Param List is null");
		} else {
			for (NameValuePair p : paramList) {
				Log.d(TAG, "NAME=" + p.getName() + ":VALUE=" + p.getValue());
			}
		}
		Log.d(TAG,
				"☆☆☆☆☆<over for showing the Param List for SyncHistory>☆☆☆☆☆");
	}
	
	/**
	 * updateScheduleSyncHistory:
	 * 
	 * 同期履歴を保存する（既存履歴、または自分の新規履歴のみ）
	 * 
	 * @param dbName
	 * @param list
	 */
	private static void updateScheduleSyncHistory(String dbName,ArrayList<SyncHistory> list) {
		
		// A null or empty list ends here without opening a DAO.
		if (list == null || list.size() == 0) {
			return;
		}
		
		ArrayList<SyncHistory> saveList = new ArrayList<SyncHistory>();
		// One clock reading is taken for the whole batch, so every existing history saved here
		// gets the same local time.
		String localSyncTime = DateUtility.getCurrentDateStringYMDHMS();
		SyncHistoryDao dao = new SyncHistoryDao(dbName);
		for(SyncHistory history : list) {
			SyncHistory his = dao.findByKey(history);
			//SyncNameがレコードに存在する場合
			if (his != null) {
				// Existing histories have the local time set in downRemoteDate replaced by this
				// later reading.
				history.setLocalSyncDatetime(localSyncTime);
				saveList.add(history);
			} else {
				// New histories are kept only when target and login user match, which is the self
				// key built in run. A new history for another user is dropped and not saved.
				int userNo = history.getKoumutenUserNo();
				int loginUserNo = history.getLoginKoumutenUserNo();
				if (userNo == loginUserNo) {
					saveList.add(history);
				}
			}
		}
		
		
		if (saveList.size() > 0) {
			// Daoデータ処理
			dao.saveOrUpdate(saveList);
		}
		

	}
	
	/**
     * methode name	：decodeHtmlEntities
     * feature	：HTMLエンティティを元の文字に戻す
     * 
     * @param str : 元	文字
     * @return str : 戻り文字
     */ 
	private static String decodeHtmlEntities(String str) {
		// Because "&amp;" is replaced last, a double-escaped "&amp;lt;" becomes "&lt;" and not
		// "<".
		String decoded = str;
		// Null or empty input is returned unchanged.
		if (decoded == null || "".equals(decoded)) {
		} else {
			// Replacements run in this order, so each entity is replaced after the ones to its
			// left. Example: "a&amp;b" becomes "a&b".
			decoded = decoded.replace("&#039;", "'")
								.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		}
		
		return decoded;
		
	}
	
}
