/*
 * Supplies a user spinner with the shared users of the logged-in komuten user. It does this
 * through a list of KomutenUser rows and a string ArrayAdapter built from their names. The list is
 * read through KomutenUserDao from the database named in the session. Calling init clears both
 * static fields and stores a fresh list, after which getShareUserList returns that stored list
 * instead of querying again.
 */
package jp.co.pribevel.chronom.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.KomutenUserDao;
import jp.co.pribevel.chronom.database.entity.KomutenUser;

public class AdapterFactory {
    private static ArrayAdapter<String> SELECT_USER_ADAPTER  = null;
    /**
     * Only init assigns a list here; while it is null, every getShareUserList call runs the
     * database query again.
     */
    public static ArrayList<KomutenUser> SELECT_USER_LIST     = null;
    // 共有使用者を取得
    //Get shared user
    public static void init() {
        SELECT_USER_ADAPTER = null;
        SELECT_USER_LIST = null;
        SELECT_USER_LIST = getShareUserList();
    }
    public static ArrayList<KomutenUser> getShareUserList() {
        ArrayList<KomutenUser> resultList = null;
        if(SELECT_USER_LIST != null) {
            resultList = SELECT_USER_LIST;
        } else {
            Session session = MainApplication.getSession();
            String dbName = session.getString("dbName");
            KomutenUserDao dao = new KomutenUserDao(dbName);
            int loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
            resultList = dao.findAllShareUserByKomutenNo(loginKoumutenUserNo);
        }
        return resultList;
    }

    //Get shared user adapter
    public static ArrayAdapter<String> getShareUserAdapter(Context context) {
        ArrayAdapter<String> adapter = null;
        String[] arrayList = null;
        if(SELECT_USER_ADAPTER != null) {
            adapter = SELECT_USER_ADAPTER;
        } else {
            Session session = MainApplication.getSession();
            String name = session.getString("koumutenUserNm");
            // This default content is used when the list is empty: a single entry holding the
            // logged-in user's name from the session.
            arrayList = new String[1];
            arrayList[0] = name;
            ArrayList<KomutenUser> resultList = getShareUserList();
            // A null list yields a null adapter, so callers have to handle a null return.
            if(resultList == null){
                adapter = null;
            } else {
                // A non-empty list replaces the default with the users' names in list order, e.g.
                // three users give three entries; an empty list keeps the one-name default.
                if (resultList.size() > 0) {
                    arrayList = new String[resultList.size()];
                    for (int i = 0; i < resultList.size(); i++) {
                        arrayList[i] = resultList.get(i).getName();
                    }
                }
                // The closed spinner uses the app's userloginspinnerstyle layout, while the opened
                // dropdown uses the platform's standard spinner row.
                adapter = new ArrayAdapter<>(context, R.layout.userloginspinnerstyle, arrayList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
        }
        return adapter;
    }
}
