/*
 * Downloads each master table from the server's master getter endpoint and replaces the matching
 * local table, one table at a time, then records when each table was synced. run reads the
 * database name and host URL from the session and calls one fetch method per table in a fixed
 * order. Each fetch method builds its request through getParamList, maps the JSON reply with
 * Jackson, turns every record into an entity staged under version "1", and swaps the staged rows
 * in through its DAO. Each fetch method returns the server's update time, or null on failure, and
 * run passes it to updateMasterSyncHistory, which ignores null or empty times. Name, title and
 * text fields pass through decodeHtmlEntities before they are stored.
 */
package jp.co.pribevel.chronom.service;

import android.util.Log;

import java.net.URI;
import java.util.ArrayList;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.android.utility.HttpUtility;
import jp.co.pribevel.chronom.adapter.AdapterFactory;
import jp.co.pribevel.chronom.database.dao.HolidayDao;
import jp.co.pribevel.chronom.database.dao.KokyakuCurDao;
import jp.co.pribevel.chronom.database.dao.KokyakuGroupHistoryDao;
import jp.co.pribevel.chronom.database.dao.KokyakuKihonDao;
import jp.co.pribevel.chronom.database.dao.KomutenDao;
import jp.co.pribevel.chronom.database.dao.KomutenGroupDao;
import jp.co.pribevel.chronom.database.dao.KomutenGroupListDao;
import jp.co.pribevel.chronom.database.dao.KomutenSchColoursDao;
import jp.co.pribevel.chronom.database.dao.KomutenUserDao;
import jp.co.pribevel.chronom.database.dao.RuleDao;
import jp.co.pribevel.chronom.database.dao.SchColorDao;
import jp.co.pribevel.chronom.database.dao.ScheduleShareUserDao;
import jp.co.pribevel.chronom.database.dao.SyncHistoryDao;
import jp.co.pribevel.chronom.database.entity.Holiday;
import jp.co.pribevel.chronom.database.entity.KokyakuCur;
import jp.co.pribevel.chronom.database.entity.KokyakuGroupHistory;
import jp.co.pribevel.chronom.database.entity.KokyakuKihon;
import jp.co.pribevel.chronom.database.entity.Komuten;
import jp.co.pribevel.chronom.database.entity.KomutenGroup;
import jp.co.pribevel.chronom.database.entity.KomutenGroupList;
import jp.co.pribevel.chronom.database.entity.KomutenSchColours;
import jp.co.pribevel.chronom.database.entity.KomutenUser;
import jp.co.pribevel.chronom.database.entity.Rule;
import jp.co.pribevel.chronom.database.entity.SchColor;
import jp.co.pribevel.chronom.database.entity.ScheduleShareUser;
import jp.co.pribevel.chronom.database.entity.SyncHistory;
import jp.co.pribevel.chronom.json.HolidayJ;
import jp.co.pribevel.chronom.json.KokyakuCurJ;
import jp.co.pribevel.chronom.json.KokyakuGroupHistoryJ;
import jp.co.pribevel.chronom.json.KokyakuKihonJ;
import jp.co.pribevel.chronom.json.KomutenGroupJ;
import jp.co.pribevel.chronom.json.KomutenGroupListJ;
import jp.co.pribevel.chronom.json.KomutenJ;
import jp.co.pribevel.chronom.json.KomutenSchColoursJ;
import jp.co.pribevel.chronom.json.KomutenUserJ;
import jp.co.pribevel.chronom.json.RuleJ;
import jp.co.pribevel.chronom.json.SchColoursJ;
import jp.co.pribevel.chronom.json.ScheduleShareUserJ;
import jp.co.pribevel.chronom.utility.DateUtility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * クロノムマスタデータ同期タスク.
 *
 */
public class MasterSyncTask {

	// マスタデータ取得URL
	public static final String URL_MASTER_GETTER = "master_getter.php";

	// 工務店カラーテーブル
	public static final String TAB_KOMYTEN_SCH_COLOURS = "komuten_sch_colours";
	// 工務店テーブル
	public static final String TAB_KOMYTEN = "komuten";
	// 工務店ユーザテーブル
	public static final String TAB_KOMYTEN_USER = "komuten_user";
	// 工務店グループテーブル
	public static final String TAB_KOMYTEN_GROUP = "komuten_group";
	// 工務店グループリストテーブル
	public static final String TAB_KOMYTEN_GROUP_LIST = "komuten_grouplist";
	// スケジュール色テーブル
	public static final String TAB_SCH_COLOURS = "sch_colours";
	// ルールテーブル
	public static final String TAB_RULE = "rule";
	// 祝日テーブル
	public static final String TAB_HOLIDAY = "holiday";
	// スケジュールシェアユーザテーブル
	public static final String TAB_SCHEDULE_SHARE_USER = "schedule_share_user";
	// 顧客基本テーブル
	public static final String TAB_KOKYAKU_KIHON = "kokyaku_kihon";
	// 顧客カレントテーブル
	public static final String TAB_KOKYAKU_CUR = "kokyaku_cur";
	// 顧客グループ履歴テーブル
	public static final String TAB_KOKYAKU_GROUP_HISTORY = "kokyaku_group_history";

	// マスタ一式Tag
	public static final String TAB_MASTER= "master";
	// スケジュールTag
	public static final String TAB_SCHEDULE= "schedule";

	/**
	 * Log tag is the fully qualified class name and is shared by every log call in the class.
	 */
	private static final String TAG = MasterSyncTask.class.getName();

	/**
	 * マスタ同期タスクの開始.
	 */
	protected synchronized static void run() {

		// Because run is static and synchronized, concurrent callers wait on the class lock, so
		// only one sync pass runs at a time. The whole pass runs on the calling thread, and each
		// network request and database write finishes before the next one starts.
		Log.d(TAG, "MasterSyncTask run start...");

		// セッション取得
		Session session = MainApplication.getSession();

		// DBNameは必ずセッションから取得する
		final String dbName = session.getString("dbName");
		// No DAO can be built without a database name, so the pass stops here before any request
		// is sent, any history is written or the adapters are reinitialised.
		if (dbName == null) {
			// Logged as an error so the early return shows up in the log.
			Log.e(TAG, "databse is null");
			return;
		}

		// ホストURL
		final String hostUrl = session.getString("hostUrl");
		// 接続先URI取得
		final URI uri = URI.create(hostUrl + MasterSyncTask.URL_MASTER_GETTER);

		// 各マスタテーブル同期実行
		// 1,抽出、2,保存、3,同期履歴更新

		// 工務店カラーテーブル同期
		String remoteSyncTime = getKomutenSchColours(uri, dbName);
		// Each step pairs a fetch with its history update. A null time from a failed fetch makes
		// updateMasterSyncHistory return early, so that table keeps its previous sync record while
		// the later steps still run.
		updateMasterSyncHistory(dbName, TAB_KOMYTEN_SCH_COLOURS, remoteSyncTime);

		// 工務店テーブル同期
		remoteSyncTime = getKomutenData(uri, dbName);
		// The steps run in a fixed order but do not depend on each other's results, so a failure
		// in this step does not stop the user, group, rule or customer steps that follow.
		updateMasterSyncHistory(dbName, TAB_KOMYTEN, remoteSyncTime);

		// 工務店ユーザテーブル同期
		remoteSyncTime = getKomutenUserData(uri, dbName);
		updateMasterSyncHistory(dbName, TAB_KOMYTEN_USER, remoteSyncTime);

		// 工務店グループテーブル同期
		remoteSyncTime = getKomutenGroupData(uri, dbName);
		updateMasterSyncHistory(dbName, TAB_KOMYTEN_GROUP, remoteSyncTime);

		// 工務店グループリストテーブル同期
		remoteSyncTime = getKomutenGroupListData(uri, dbName);
		updateMasterSyncHistory(dbName, TAB_KOMYTEN_GROUP_LIST, remoteSyncTime);

		// スケジュール色テーブル同期
		remoteSyncTime = getSchColoursData(uri, dbName);
		// The schedule colour table is synced after the company colour table that refers to its
		// ids, although neither step checks the other's result.
		updateMasterSyncHistory(dbName, TAB_SCH_COLOURS, remoteSyncTime);

		// ルールテーブル同期
		remoteSyncTime = getRuleData(uri, dbName);
		updateMasterSyncHistory(dbName, TAB_RULE, remoteSyncTime);

		// 祝日テーブル同期
		remoteSyncTime = getHolidayData(uri, dbName);
		// The holiday step follows the same pattern: the table and its history change only if the
		// fetch and mapping succeed.
		updateMasterSyncHistory(dbName, TAB_HOLIDAY, remoteSyncTime);

		// スケジュールシェアユーザテーブル同期
		remoteSyncTime = getScheduleShareUser(uri, dbName);
		// getScheduleShareUser also returns null when the reply is too short to hold data, so an
		// empty share list leaves this history row unchanged.
		updateMasterSyncHistory(dbName, TAB_SCHEDULE_SHARE_USER, remoteSyncTime);

		// 顧客基本テーブル同期
		remoteSyncTime = getKokyakuKihonData(uri, dbName);
		updateMasterSyncHistory(dbName, TAB_KOKYAKU_KIHON, remoteSyncTime);

		// 顧客カレントテーブル同期
		remoteSyncTime = getKokyakuCurData(uri, dbName);
		updateMasterSyncHistory(dbName, TAB_KOKYAKU_CUR, remoteSyncTime);

		// 顧客グループ履歴同期
		remoteSyncTime = getkokyakuGroupHistory(uri, dbName);
		// The master entry written next reuses remoteSyncTime from this customer group history
		// step. If this step fails, the master entry is not updated, even when every earlier table
		// succeeded.
		updateMasterSyncHistory(dbName, TAB_KOKYAKU_GROUP_HISTORY, remoteSyncTime);

		// マスタ一式同期履歴更新
		updateMasterSyncHistory(dbName, TAB_MASTER, remoteSyncTime);

		// 同期完了後にAdapterの更新
		AdapterFactory.init();

		// This line is reached after AdapterFactory.init however many table steps returned null.
		// The missing database name check is the only return statement earlier in run.
		Log.d(TAG, "MasterSyncTask run over.");
	}

	/**
	 * スケジュール色テーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getSchColoursData(URI uri, String dbNm) {

		// The same URI is used for every table, so the table_name parameter is the only value that
		// differs between the requests sent during one pass.
		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_SCH_COLOURS, dbNm);

		SchColoursJ schColour = null;
		try {
			// スケジュール色テーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// Any failure in the request or in mapping the reply to SchColoursJ ends in the catch.
			// The catch logs the exception and returns null before any DAO is created, so the
			// local table is left exactly as it was.
			schColour = mapper.readValue(strjson, SchColoursJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		// 同期日時獲得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		// dbSyncTime is the server's update time taken from the reply; it is stamped on every row
		// and returned. localSysTime is the device clock, read once, so every row in this batch
		// gets the same create and modify time.
		String dbSyncTime = schColour.getUpdateTime();

		// 更新結果の格納
		ArrayList<SchColoursJ.Record> record = schColour.getRecord();
		ArrayList<SchColor> saveList = new ArrayList<SchColor>();
		// Each record becomes one entity. With an empty record list, saveList stays empty and the
		// save below has nothing to store.
		for (int i = 0; i < record.size(); i++) {

			SchColoursJ.Record itemRecord = record.get(i);

			SchColor schColor = new SchColor();
			schColor.setId(itemRecord.getId());
			schColor.setLightColor(itemRecord.getLight_color());
			schColor.setDeepColor(itemRecord.getDeep_color());
			// New rows are staged with version "1", so they sit beside the rows already in use,
			// which carry "0" after the last successful swap, until this save succeeds.
			schColor.setLocalVersionNo("1");
			schColor.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			schColor.setLocalCreateDatetime(localSysTime);
			schColor.setLocalModifyDatetime(localSysTime);

			saveList.add(schColor);
		}

		// スケジュール色テーブル更新
		SchColorDao dao = new SchColorDao(dbNm);
		// Clears rows still marked "1" from an earlier pass whose save reported nothing. Without
		// this step, those leftovers would be promoted together with this batch.
		dao.removeByVersionNo("1");

		int ret = dao.saveList(saveList);

		// The swap happens only when the save reports at least one row: the old "0" rows are
		// deleted, then the staged rows are renumbered to "0". If ret is 0 or less, for instance
		// when the reply had no records, the previous "0" rows stay in use and anything staged
		// keeps "1" until the next pass removes it.
		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		// Returned whether or not the swap happened. A reply without an update time yields null
		// here, and run then skips this table's history.
		return dbSyncTime;
	}

	/**
	 * 工務店カラーテーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getKomutenSchColours(URI uri, String dbNm) {

		// Fetched first in run. It follows the same fetch, stage, save and swap steps as
		// getSchColoursData, except that the DAO is created before the records are converted.
		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_KOMYTEN_SCH_COLOURS, dbNm);

		KomutenSchColoursJ komutenSchColoursJson = null;
		try {
			// 工務店カラーテーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// On any exception the method logs and returns null before the staged rows are
			// touched, so the company colour table keeps its current rows.
			komutenSchColoursJson = mapper.readValue(strjson, KomutenSchColoursJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		KomutenSchColoursDao dao = new KomutenSchColoursDao(dbNm);
		String dbSyncTime = komutenSchColoursJson.getUpdateTime();

		ArrayList<KomutenSchColoursJ.Record> record = komutenSchColoursJson.getRecord();
		ArrayList<KomutenSchColours> saveList = new ArrayList<KomutenSchColours>();

		// 作成日時の為現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();

		// One entity is built per record, in reply order.
		for (int ii = 0; ii < record.size(); ii++) {
			KomutenSchColoursJ.Record itemRecord = record.get(ii);

			KomutenSchColours komutenSchColours = new KomutenSchColours();
			komutenSchColours.setId(itemRecord.getId());
			komutenSchColours.setKoumutenNo(itemRecord.getKoumuten_no());
			komutenSchColours.setSchColourId(itemRecord.getSch_colour_id());
			String text = itemRecord.getText();
			// The label is passed through decodeHtmlEntities before it is stored, so
			// "&quot;Site&quot;" is saved as Site wrapped in real double quotes. A null label
			// stays null.
			text = decodeHtmlEntities(text);
			komutenSchColours.setText(text);
			// The row is staged under version "1" and gets the server time as its sync datetime
			// and the device time as its create and modify times.
			komutenSchColours.setLocalVersionNo("1");
			komutenSchColours.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			komutenSchColours.setLocalCreateDatetime(localSysTime);
			komutenSchColours.setLocalModifyDatetime(localSysTime);

			saveList.add(komutenSchColours);
		}
		// Leftover staged rows are removed before the save, so only this batch can be promoted by
		// updateVersionNo below.
		dao.removeByVersionNo("1");

		int ret = dao.saveList(saveList);

		// The old rows are replaced only when at least one new row was stored; otherwise the
		// current "0" rows stay in use.
		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * 工務店テーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getKomutenData(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_KOMYTEN, dbNm);

		KomutenJ komutenJson = null;
		try {
			// 工務店テーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// A reply that cannot be mapped to KomutenJ ends in the catch below, and the method
			// returns null without changing the table.
			komutenJson = mapper.readValue(strjson, KomutenJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		// 作成日時,更新日時に設定する現在日時
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		// 同期日時獲得
		String dbSyncTime = komutenJson.getUpdateTime();

		ArrayList<KomutenJ.Record> record = komutenJson.getRecord();
		ArrayList<Komuten> saveList = new ArrayList<Komuten>();
		for (int i = 0; i < record.size(); i++) {

			KomutenJ.Record itemRecord = record.get(i);
			Komuten komuten = new Komuten();
			komuten.setKoumutenNo(itemRecord.getKoumuten_no());
			String komutenName = itemRecord.getName();
			// Only the name is decoded. The dates, the basic id and password, and the delete flag
			// are copied exactly as received.
			komutenName = decodeHtmlEntities(komutenName);
			komuten.setName(komutenName);
			komuten.setInDate(itemRecord.getIn_date());
			komuten.setUpDate(itemRecord.getUp_date());
			komuten.setBasicId(itemRecord.getBasic_id());
			komuten.setBasicPw(itemRecord.getBasic_pw());
			// Records flagged as deleted are stored like any other record, because nothing in this
			// loop filters on the delete flag.
			komuten.setDeleteFlg(itemRecord.getDelete_flg());
			komuten.setLocalVersionNo("1");
			komuten.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			komuten.setLocalCreateDatetime(localSysTime);
			komuten.setLocalModifyDatetime(localSysTime);

			saveList.add(komuten);
		}

		// 工務店テーブルデータ更新
		KomutenDao dao = new KomutenDao(dbNm);

		// Staged rows left over from an earlier unpromoted pass are dropped before this batch is
		// saved.
		dao.removeByVersionNo("1");

		int ret = dao.saveList(saveList);

		// With no saved rows, the previous company rows remain the ones marked "0".
		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * 工務店ユーザテーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getKomutenUserData(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_KOMYTEN_USER, dbNm);

		KomutenUserJ komutenUserJ = null;
		try {
			// 工務店ユーザテーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// A mapping or request failure returns null from the catch below, so run leaves this
			// table's history unchanged.
			komutenUserJ = mapper.readValue(strjson, KomutenUserJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		// 更新日時,作成日時の為、現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		// 同期日時を取得
		String dbSyncTime = komutenUserJ.getUpdateTime();

		ArrayList<KomutenUserJ.Record> record = komutenUserJ.getRecord();
		ArrayList<KomutenUser> saveList = new ArrayList<KomutenUser>();
		for (int i = 0; i < record.size(); i++) {

			KomutenUserJ.Record itemRecord = record.get(i);
			KomutenUser komutenUser = new KomutenUser();
			komutenUser.setKoumutenUserNo(itemRecord.getKoumuten_user_no());
			komutenUser.setJun(itemRecord.getJun());
			komutenUser.setKoumutenNo(itemRecord.getKoumuten_no());
			komutenUser.setKengen(itemRecord.getKengen());
			String userName = itemRecord.getName();
			// The user name is decoded. The id, pw, jun, kengen and both flags are copied
			// unchanged.
			userName = decodeHtmlEntities(userName);
			komutenUser.setName(userName);
			komutenUser.setInDate(itemRecord.getIn_date());
			komutenUser.setUpDate(itemRecord.getUp_date());
			komutenUser.setId(itemRecord.getId());
			komutenUser.setPw(itemRecord.getPw());
			komutenUser.setNonDeleteFlg(itemRecord.getNon_delete_flg());
			komutenUser.setDeleteFlg(itemRecord.getDelete_flg());
			komutenUser.setLocalVersionNo("1");
			komutenUser.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			komutenUser.setLocalCreateDatetime(localSysTime);
			komutenUser.setLocalModifyDatetime(localSysTime);

			saveList.add(komutenUser);
		}

		// 工務店ユーザテーブルデータ更新
		KomutenUserDao dao = new KomutenUserDao(dbNm);
		// The same staging sequence is used: remove leftover "1" rows, save the batch as "1", then
		// swap it in only if the save counted rows.
		dao.removeByVersionNo("1");

		int ret = dao.saveList(saveList);

		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * 工務店グループテーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getKomutenGroupData(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_KOMYTEN_GROUP, dbNm);

		KomutenGroupJ komutenGroupJson = null;
		try {
			// 工務店グループテーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// Failures end in the catch below, which logs and returns null, and the group table is
			// not touched.
			komutenGroupJson = mapper.readValue(strjson, KomutenGroupJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		// 更新日時,作成日時の為、現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		// 同期日時を取得
		String dbSyncTime = komutenGroupJson.getUpdateTime();

		ArrayList<KomutenGroupJ.Record> record = komutenGroupJson.getRecord();
		ArrayList<KomutenGroup> saveList = new ArrayList<KomutenGroup>();
		for (int i = 0; i < record.size(); i++) {

			KomutenGroupJ.Record itemRecord = record.get(i);
			KomutenGroup komutenGroup = new KomutenGroup();
			komutenGroup.setKoumutenGroupNo(itemRecord.getKoumuten_group_no());
			komutenGroup.setJun(itemRecord.getJun());
			komutenGroup.setKoumutenNo(itemRecord.getKoumuten_no());
			String groupName = itemRecord.getName();
			// The group name is decoded, so "&lt;A&gt;" is stored as "<A>". The kanri number and
			// jun are copied as received.
			groupName = decodeHtmlEntities(groupName);
			komutenGroup.setName(groupName);
			komutenGroup.setKanriNo(itemRecord.getKanri_no());
			komutenGroup.setInDate(itemRecord.getIn_date());
			komutenGroup.setUpDate(itemRecord.getUp_date());
			komutenGroup.setDeleteFlg(itemRecord.getDelete_flg());
			komutenGroup.setLocalVersionNo("1");
			komutenGroup.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			komutenGroup.setLocalCreateDatetime(localSysTime);
			komutenGroup.setLocalModifyDatetime(localSysTime);

			saveList.add(komutenGroup);
		}

		// 工務店グループテーブルデータ更新
		KomutenGroupDao dao = new KomutenGroupDao(dbNm);
		// Leftover staged group rows are cleared before the save, so the promotion below covers
		// only this batch.
		dao.removeByVersionNo("1");

		int ret = dao.saveList(saveList);

		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * 工務店グループリストテーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getKomutenGroupListData(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_KOMYTEN_GROUP_LIST, dbNm);

		KomutenGroupListJ komutenGroupListJson = null;
		try {
			// 工務店グループリストテーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// The reply is mapped to KomutenGroupListJ. Any exception ends in the catch below and
			// yields null.
			komutenGroupListJson = mapper.readValue(strjson, KomutenGroupListJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		KomutenGroupListDao dao = new KomutenGroupListDao(dbNm);
		String dbSyncTime = komutenGroupListJson.getUpdateTime();
		ArrayList<KomutenGroupListJ.Record> record = komutenGroupListJson.getRecord();
		ArrayList<KomutenGroupList> saveList = new ArrayList<KomutenGroupList>();
		// 更新日時,作成日時の為、現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		// Link rows have no text field, so nothing is decoded; each row copies its grouplist
		// number, group number and user number as received.
		for (int i = 0; i < record.size(); i++) {

			KomutenGroupListJ.Record itemRecord = record.get(i);
			KomutenGroupList komutenGroupList = new KomutenGroupList();
			komutenGroupList.setKoumutenGrouplistNo(itemRecord.getKoumuten_grouplist_no());
			komutenGroupList.setKoumutenGroupNo(itemRecord.getKoumuten_group_no());
			komutenGroupList.setKoumutenUserNo(itemRecord.getKoumuten_user_no());
			komutenGroupList.setInDate(itemRecord.getIn_date());
			komutenGroupList.setUpDate(itemRecord.getUp_date());
			komutenGroupList.setDeleteFlg(itemRecord.getDelete_flg());
			komutenGroupList.setLocalVersionNo("1");
			komutenGroupList.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			komutenGroupList.setLocalCreateDatetime(localSysTime);
			komutenGroupList.setLocalModifyDatetime(localSysTime);

			saveList.add(komutenGroupList);
		}

		// Here the leftover staged rows are removed after the list is built, but still before the
		// save, which is the only order the swap needs.
		dao.removeByVersionNo("1");

		// 同期データの保存
		int ret = dao.saveList(saveList);

		// Old link rows are deleted and the new ones promoted only when the save reports at least
		// one stored row.
		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * 顧客基本テーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getKokyakuKihonData(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_KOKYAKU_KIHON, dbNm);

		KokyakuKihonJ kokyakuKihonJson = null;
		try {
			// 顧客基本テーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// The reply is mapped to KokyakuKihonJ. On failure the customer table and its history
			// are left unchanged.
			kokyakuKihonJson = mapper.readValue(strjson, KokyakuKihonJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		KokyakuKihonDao dao = new KokyakuKihonDao(dbNm);
		String dbSyncTime = kokyakuKihonJson.getUpdateTime();
		ArrayList<KokyakuKihonJ.Record> record = kokyakuKihonJson.getRecord();
		ArrayList<KokyakuKihon> saveList = new ArrayList<KokyakuKihon>();
		// 更新日時,作成日時の為、現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		for (int i = 0; i < record.size(); i++) {

			KokyakuKihonJ.Record itemRecord = record.get(i);
			KokyakuKihon kokyakuKihon = new KokyakuKihon();
			kokyakuKihon.setKoumutenNo(itemRecord.getKoumuten_no());
			kokyakuKihon.setKokyakuNo(itemRecord.getKokyaku_no());
			kokyakuKihon.setKoumutenUserNo(itemRecord.getKoumuten_user_no());
			String kihonName = itemRecord.getName();
			kihonName = decodeHtmlEntities(kihonName);
			kokyakuKihon.setName(kihonName);
			kokyakuKihon.setKana(itemRecord.getKana());
			kokyakuKihon.setTodohuken(itemRecord.getTodohuken());
			kokyakuKihon.setInDate(itemRecord.getIn_date());
			kokyakuKihon.setUpDate(itemRecord.getUp_date());
			kokyakuKihon.setUpdateUserNo(itemRecord.getUpdate_user_no());
			kokyakuKihon.setDeleteFlg(itemRecord.getDelete_flg());
			kokyakuKihon.setLocalVersionNo("1");
			kokyakuKihon.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			kokyakuKihon.setLocalCreateDatetime(localSysTime);
			kokyakuKihon.setLocalModifyDatetime(localSysTime);

			saveList.add(kokyakuKihon);
		}

		dao.removeByVersionNo("1");

		// This DAO is called through save(list) rather than saveList, and the int it returns
		// drives the same swap as in the other methods.
		int ret = dao.save(saveList);

		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * 顧客グループ履歴データ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getkokyakuGroupHistory(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_KOKYAKU_GROUP_HISTORY, dbNm);

		KokyakuGroupHistoryJ kokyakuHistoryJson = null;
		try {
			// 顧客グループ履歴データの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// A request or mapping failure returns null from the catch below, before the DAO is
			// created.
			kokyakuHistoryJson = mapper.readValue(strjson, KokyakuGroupHistoryJ.class);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		KokyakuGroupHistoryDao dao = new KokyakuGroupHistoryDao(dbNm);
		String dbSyncTime = kokyakuHistoryJson.getUpdateTime();
		ArrayList<KokyakuGroupHistoryJ.Record> record = kokyakuHistoryJson.getRecord();
		ArrayList<KokyakuGroupHistory> saveList = new ArrayList<KokyakuGroupHistory>();
		// 更新日時,作成日時の為、現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		for (int i = 0; i < record.size(); i++) {

			KokyakuGroupHistoryJ.Record itemRecord = record.get(i);
			KokyakuGroupHistory kokyakuHistory = new KokyakuGroupHistory();
			kokyakuHistory.setKoumutenNo(itemRecord.getKoumuten_no());
			kokyakuHistory.setKoumutenUserNo(itemRecord.getKoumuten_user_no());
			kokyakuHistory.setKokyakuNo(itemRecord.getKokyaku_no());
			// orders and in_date are copied as received. This entity has no update date, delete
			// flag or text field, so nothing is decoded.
			kokyakuHistory.setOrders(itemRecord.getOrders());
			kokyakuHistory.setInDate(itemRecord.getIn_date());
			kokyakuHistory.setLocalVersionNo("1");
			kokyakuHistory.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			kokyakuHistory.setLocalCreateDatetime(localSysTime);
			kokyakuHistory.setLocalModifyDatetime(localSysTime);

			saveList.add(kokyakuHistory);
		}

		dao.removeByVersionNo("1");

		// The batch is saved as version "1"; the swap below needs a positive count.
		int ret = dao.save(saveList);

		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * 顧客カレントデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getKokyakuCurData(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_KOKYAKU_CUR, dbNm);

		KokyakuCurJ kokyakuCurJson = null;
		try {
			// 顧客カレントデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// The reply is mapped to KokyakuCurJ. Any exception yields null and no table change.
			kokyakuCurJson = mapper.readValue(strjson, KokyakuCurJ.class);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		KokyakuCurDao dao = new KokyakuCurDao(dbNm);
		String dbSyncTime = kokyakuCurJson.getUpdateTime();
		ArrayList<KokyakuCurJ.Record> record = kokyakuCurJson.getRecord();
		ArrayList<KokyakuCur> saveList = new ArrayList<KokyakuCur>();
		// 更新日時,作成日時の為、現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		for (int i = 0; i < record.size(); i++) {

			KokyakuCurJ.Record itemRecord = record.get(i);
			KokyakuCur kokyakuCur = new KokyakuCur();
			kokyakuCur.setKoumutenNo(itemRecord.getKoumuten_no());
			kokyakuCur.setKoumutenUserNo(itemRecord.getKoumuten_user_no());
			kokyakuCur.setKokyakuNo(itemRecord.getKokyaku_no());
			// Only the three numbers and the in_date are copied, and nothing is decoded.
			kokyakuCur.setInDate(itemRecord.getIn_date());
			kokyakuCur.setLocalVersionNo("1");
			kokyakuCur.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			kokyakuCur.setLocalCreateDatetime(localSysTime);
			kokyakuCur.setLocalModifyDatetime(localSysTime);

			saveList.add(kokyakuCur);
		}

		dao.removeByVersionNo("1");

		// As with the other customer tables, save(list) is used and its count decides the swap.
		int ret = dao.save(saveList);

		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * ルールテーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getRuleData(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_RULE, dbNm);

		RuleJ ruleJson = null;
		try {
			// ルールテーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// The reply is mapped to RuleJ. On failure the rule table keeps its current rows.
			ruleJson = mapper.readValue(strjson, RuleJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		RuleDao dao = new RuleDao(dbNm);
		String dbSyncTime = ruleJson.getUpdateTime();
		ArrayList<RuleJ.Record> record = ruleJson.getRecord();
		ArrayList<Rule> saveList = new ArrayList<Rule>();
		// 更新日時,作成日時の為、現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		for (int i = 0; i < record.size(); i++) {

			RuleJ.Record itemRecord = record.get(i);

			Rule rule = new Rule();
			rule.setRuleNo(itemRecord.getRule_no());
			rule.setKoumutenNo(itemRecord.getKoumuten_no());
			String title = itemRecord.getTitle();
			// The rule title is decoded before it is stored, so "a &amp; b" becomes "a & b".
			title = decodeHtmlEntities(title);
			rule.setTitle(title);
			rule.setInDate(itemRecord.getIn_date());
			rule.setUpDate(itemRecord.getUp_date());
			rule.setDeleteFlg(itemRecord.getDelete_flg());
			rule.setLocalVersionNo("1");
			rule.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			rule.setLocalCreateDatetime(localSysTime);
			rule.setLocalModifyDatetime(localSysTime);
			saveList.add(rule);
		}

		dao.removeByVersionNo("1");

		// The staged rule rows replace the current ones only if this save reports a positive
		// count.
		int ret = dao.save(saveList);

		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * 祝日テーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getHolidayData(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_HOLIDAY, dbNm);

		HolidayJ holidayJson = null;
		try {
			// 祝日テーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// The reply is mapped to HolidayJ. Any exception yields null, and the holiday history
			// stays as it was.
			holidayJson = mapper.readValue(strjson, HolidayJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		HolidayDao dao = new HolidayDao(dbNm);
		String dbSyncTime = holidayJson.getUpdateTime();
		ArrayList<HolidayJ.Record> record = holidayJson.getRecord();
		ArrayList<Holiday> saveList = new ArrayList<Holiday>();
		// 更新日時,作成日時の為、現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		for (int i = 0; i < record.size(); i++) {

			HolidayJ.Record itemRecord = record.get(i);
			Holiday holiday = new Holiday();
			// The date is copied as received. Only the holiday name goes through
			// decodeHtmlEntities.
			holiday.setDate(itemRecord.getDate());
			String holidayName = itemRecord.getName();
			holidayName = decodeHtmlEntities(holidayName);
			holiday.setName(holidayName);
			holiday.setLocalVersionNo("1");
			holiday.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			holiday.setLocalCreateDatetime(localSysTime);
			holiday.setLocalModifyDatetime(localSysTime);

			saveList.add(holiday);
		}

		dao.removeByVersionNo("1");

		// A positive count makes the new holiday rows the current "0" set; otherwise the old set
		// stays.
		int ret = dao.save(saveList);

		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * スケジュールシェアユーザテーブルデータ取得.
	 * @param uri 接続URI
	 * @param dbNm DB名
	 * @return 同期時刻
	 */
	private static String getScheduleShareUser(URI uri, String dbNm) {

		ArrayList<NameValuePair> paramList = getParamList(MasterSyncTask.TAB_SCHEDULE_SHARE_USER, dbNm);

		ScheduleShareUserJ scheduleShareUserJson = null;
		try {
			// スケジュールシェアユーザテーブルデータの取得
			String strjson = HttpUtility.getResponse(uri, paramList);
			// Replies under 30 characters are treated as carrying no data: the method returns null
			// without mapping the reply or touching the table, so the current share rows and their
			// history stay as they are. A null reply throws here and also ends in the catch with
			// null.
			if (strjson.length() < 30) {
				// 取得データが無い
				return null;
			}
			// JSONデータのJavaEntity変換
			ObjectMapper mapper = new ObjectMapper();
			// Only replies of 30 characters or more reach the mapper.
			scheduleShareUserJson = mapper.readValue(strjson, ScheduleShareUserJ.class);

		} catch (Exception e) {
			Log.e(TAG, "error", e);
			return null;
		}

		// 作成,更新日時の為現在日時を取得
		String localSysTime = DateUtility.getCurrentDateStringYMDHMS();
		ScheduleShareUserDao dao = new ScheduleShareUserDao(dbNm);
		String dbSyncTime = scheduleShareUserJson.getUpdateTime();
		ArrayList<ScheduleShareUserJ.Record> record = scheduleShareUserJson.getRecord();
		ArrayList<ScheduleShareUser> saveList = new ArrayList<ScheduleShareUser>();
		for (int i = 0; i < record.size(); i++) {

			ScheduleShareUserJ.Record itemRecord = record.get(i);
			ScheduleShareUser scheduleShareUser = new ScheduleShareUser();
			// Each share row copies its share number and the two user numbers as received.
			scheduleShareUser.setScheduleShareNo(itemRecord.getSchedule_share_no());
			scheduleShareUser.setKoumutenUserNo(itemRecord.getKoumuten_user_no());
			scheduleShareUser.setKoumutenUserNoC(itemRecord.getKoumuten_user_no_c());
			scheduleShareUser.setLocalVersionNo("1");
			scheduleShareUser.setLocalSyncDatetime(dbSyncTime);
			// データの作成日時,更新日時に現在日時を設定
			scheduleShareUser.setLocalCreateDatetime(localSysTime);
			scheduleShareUser.setLocalModifyDatetime(localSysTime);

			saveList.add(scheduleShareUser);
		}

		dao.removeByVersionNo("1");

		// The share table is saved through saveList and swapped in on a positive count, like the
		// company tables.
		int ret = dao.saveList(saveList);

		if (ret > 0) {
			dao.removeByVersionNo("0");
			dao.updateVersionNo("0");
		}

		return dbSyncTime;
	}

	/**
	 * 送受信用のパラメータ一覧取得.
	 * @param table テーブル名
	 * @param dbName DB名
	 * @return 生成された一覧
	 */
	private static ArrayList<NameValuePair> getParamList(String table, String dbName) {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// table_name carries one of the table constants, such as "rule" or "holiday".
		paramList.add(new BasicNameValuePair("table_name", table));
		// The session is read again on every call, so a change of login between two steps of one
		// pass would change the user number sent. An int of 25 becomes the text "25" through
		// String.valueOf.
		String koumuten_user_no_s = String.valueOf(MainApplication.getSession()
											.getInt("loginKoumutenUserNo"));
		paramList.add(new BasicNameValuePair("koumuten_user_no", koumuten_user_no_s));

		return paramList;
	}

	/**
	 * マスタ同期履歴の更新(追加、修正).
	 * @param dbName DB名
	 * @param tableName テーブル名
	 * @param remoteSyncTime 同期日時
	 */
	private static void updateMasterSyncHistory(String dbName, String tableName, String remoteSyncTime) {

		// A null or empty time means the fetch failed, the reply was too short, or the reply had
		// no update time, so no history row is written or changed.
		if (remoteSyncTime == null || "".equals(remoteSyncTime)) {
			return;
		}

		SyncHistory history = new SyncHistory();

		SyncHistoryDao dao = new SyncHistoryDao(dbName);

		// The login user number fills both user fields of the lookup key; together with the sync
		// name it selects the history row for this table.
		int loginKoumutenUser = MainApplication.getSession()
								.getInt("loginKoumutenUserNo");

		// The local sync time is the device clock at the moment the history is written, not the
		// time the table was saved.
		String localSyncTime = DateUtility.getCurrentDateStringYMDHMS();

		history.setLoginKoumutenUserNo(loginKoumutenUser);
		history.setKoumutenUserNo(loginKoumutenUser);
		// The sync name is the table constant, or "master" for the overall entry.
		history.setSyncName(tableName);

		// 同期履歴の取得
		SyncHistory syncHistory = dao.findByKey(history);
		// On the first sync of this name for this user, a new row gets an empty remote min time,
		// the device time as local sync time and the server time as remote max.
		if (syncHistory == null) {
			history.setRemoteMinSyncDatetime("");
			history.setLocalSyncDatetime(localSyncTime);
			history.setRemoteMaxSyncDatetime(remoteSyncTime);
			// 同期履歴の新規
			dao.save(history);

		} else {
			// For an existing row, only the local sync time and the remote max time are
			// overwritten; the remote min time keeps whatever it held.
			syncHistory.setLocalSyncDatetime(localSyncTime);
			syncHistory.setRemoteMaxSyncDatetime(remoteSyncTime);
			// 同期履歴の更新
			dao.update(syncHistory);
		}

	}

	/**
	 * HTMLエンティティを元の文字に戻す.
	 * @param value 変換対象文字列
	 * @return 変換後文字列
	 */
	private static String decodeHtmlEntities(String value) {
		// Null and empty values are returned unchanged. Each replacement is one pass over the
		// string, in the order shown. For example, "A &amp; B" becomes "A & B" and "&lt;b&gt;"
		// becomes "<b>". Entities other than these five are left as they are.
		String decoded = value;
		if (decoded != null && !"".equals(decoded)) {
			// &amp; is replaced last, so only one level of escaping is undone: "&amp;lt;" yields
			// "&lt;", not "<". If it were replaced first, that input would become "<".
			decoded = decoded.replace("&#039;", "'")
			   					 .replace("&quot;", "\"")
			   					 .replace("&lt;", "<")
			   					 .replace("&gt;", ">")
			   					 .replace("&amp;", "&");
		}

		return decoded;
	}

}
