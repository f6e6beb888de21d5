/*
 * Stores and reads user accounts, push messages, message threads, notices and config rows through
 * one ContentResolver. It turns Cursor rows into model objects or JSON strings, and model objects
 * or column/value arrays into ContentValues. The single instance from getInstance must have
 * received a non-null Context at least once, because every query, insert, update and delete goes
 * through the resolver stored there. Most message and thread reads go through defaultQuery, which
 * first calls getActiveAccount and narrows the query to that user when one exists. Saving a
 * profile clears the active flag on every account row before writing the new row with the flag
 * set.
 */
package com.zalneno.dfh_sdk.manager.proxy.database.dbadapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableMessageThreads;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableMessages;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableNotices;
import com.zalneno.dfh_sdk.manager.proxy.database.db.dbtable.DBTableUserInfo;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.model.NoticeItem;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private, so the only instance is the one created lazily in
 * getInstance and shared by all callers.
 */
public class AccountsDbAdapter {
    private static final String TAG = StringLookup.lookup("");
    /**
     * Null until getInstance is called with a non-null Context, and replaced on each such call.
     * Methods that check it return null, 0, false or an empty string when it is null. The thread
     * and read-state methods dereference it directly, so they need it set beforehand.
     */
    private ContentResolver mContentResolver;
    /**
     * Base URI for every profile read and write; getActiveAccount appends a looked-up path segment
     * to it instead of passing a selection.
     */
    private Uri mAccountsUri = DBTableUserInfo.URI_TABLE_ACCOUNTS;
    private static AccountsDbAdapter sInstance;

    private AccountsDbAdapter() {

    }

    /**
     * Returns a cursor the caller must close, or null for a null uri. It resolves the active
     * account with its own query first. If that account has a non-empty user id, the id is
     * concatenated between two looked-up strings to form the selection, so the provider filters
     * rows to that user. Otherwise the URI is queried with no selection and returns whatever the
     * provider matches for it.
     */
    protected Cursor defaultQuery(Uri uri) {
        if(uri  == null) return null;
        // Starts empty so that a missing active account falls through to the unfiltered branch
        // below.
        String userId = "";
        UserModel user = getActiveAccount();
        if(user != null) {
            userId = user.getmUserid();
        }
        // getmUserid may return null, so both null and empty ids lead to the unfiltered query.
        if(userId != null && userId.length() > 0) {
            String selectionArg = StringLookup.lookup("")+userId+StringLookup.lookup("");

            return mContentResolver.query(uri, null, selectionArg, null, null);
        }else{
            return mContentResolver.query(uri, null, null, null, null);
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance. Each call with a non-null
     * context replaces the stored resolver with the one from the application context, not from the
     * passed component.
     */
    public static synchronized AccountsDbAdapter getInstance(Context context){
        if(sInstance == null){
            sInstance = new AccountsDbAdapter();
        }
        if(context != null){
            sInstance.mContentResolver = context.getApplicationContext().getContentResolver();
        }else{
            LogUtil.logE(TAG, StringLookup.lookup(""));
        }
        return sInstance;
    }

    /**
     * Looks up one account by user id, passed as a selection argument and not concatenated. It
     * returns the first matching row parsed by parseToModel. It returns null when the resolver is
     * missing, no row matches, or any exception is thrown, which is logged. insertOrUpdateProfile
     * uses the result only to choose between update and insert.
     */
    private UserModel getUserInfoByUserId(String userId){
        String selection = StringLookup.lookup("");
        String[] selectionArgs = new String[]{userId};
        ContentResolver cr = mContentResolver;
        if(cr == null) {
            return null;
        }
        UserModel userModel = null;
        Cursor cursor = null;
        try{
            cursor = mContentResolver.query(mAccountsUri,
                    null, selection, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()){

                userModel = parseToModel(cursor);

            }
        }catch (Exception e){
            LogUtil.logE(TAG, StringLookup.lookup(""), e);
        }finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return userModel;
    }

    /**
     * Saves the profile as the single active one. The steps run in this order: clear every row's
     * flag, mark the model active, then update or insert. If the existing rows were cleared after
     * the write, the new row's flag would be cleared as well. A null model throws before anything
     * is written.
     */
    public void insertOrUpdateProfile(Context context, UserModel userModel) {
        if(userModel == null){
            throw new IllegalArgumentException(StringLookup.lookup(""));
        }

        setAllProfileNoActive(); //设置所有已经存入的配置不激活
        // Mutates the caller's model, so the caller sees mIsActive true afterwards; setValues then
        // writes it as 1.
        userModel.setmIsActive(true);//保存到数据库中的配置激活

        // Matching on user id means a known user's row is overwritten instead of a second row
        // being inserted for the same id.
        UserModel model = getUserInfoByUserId(userModel.getmUserid());

        if(model != null){
            updateProfile(userModel);
        }else{
            insertProfile(userModel);
        }
    }

    /**
     * Writes 1 or 0 into one looked-up column for rows matching the id. It returns true when at
     * least one row changed, and false when none matched or no resolver is set. A null or empty id
     * throws IllegalArgumentException instead of returning false.
     */
    public boolean setUserActiveStatus(String userID, boolean isActive){
        if(TextUtils.isEmpty(userID)){
            throw  new IllegalArgumentException(StringLookup.lookup(""));
        }

        String selection = StringLookup.lookup("");
        String[] selectionArgs = new String[]{userID};
        ContentValues cv = new ContentValues();
        cv.put(StringLookup.lookup(""), isActive?1:0);
        int rows = 0;
        if(mContentResolver != null){
            rows = mContentResolver.update(mAccountsUri, cv, selection, selectionArgs);
        }
        return rows > 0;
    }

    /**
     * The Uri returned by insert is not kept, so this method cannot report whether the row was
     * created.
     */
    private void insertProfile(UserModel userModel) {
        if(userModel == null){
            throw new IllegalArgumentException(StringLookup.lookup(""));
        }
        if(mContentResolver != null){
            mContentResolver.insert(mAccountsUri,setValues(userModel));
        }

    }

    /**
     * Rewrites every column produced by setValues, including the user id, on rows matching the id.
     * It returns the count of changed rows, or 0 without a resolver.
     */
    private int updateProfile(UserModel userModel) {
        if(userModel == null){
            throw new IllegalArgumentException(StringLookup.lookup(""));
        }
        String selection = StringLookup.lookup("");
        String[] selectionArgs = new String[]{userModel.getmUserid()};
        if(mContentResolver == null){
            return 0;
        }
        return mContentResolver.update(mAccountsUri, setValues(userModel), selection, selectionArgs);
    }

    /**
     * A null selection and null args apply the update to every row the provider matches for the
     * accounts URI, clearing the active flag for all stored profiles.
     */
    private int setAllProfileNoActive(){
        ContentValues cv = new ContentValues();
        cv.put(StringLookup.lookup(""),0);

        if(mContentResolver == null){
            return  0;
        }
        return mContentResolver.update(mAccountsUri,cv,null,null);

    }

    /**
     * Returns null, not an empty list, when there is no resolver or the table has no rows. If
     * parsing throws partway through, the exception is logged and the rows parsed so far are
     * returned.
     */
    public List<UserModel> queryProfileList() {
        ContentResolver cr = mContentResolver;
        if(cr == null) {
            return null;
        }
        List<UserModel> userModelList = null;

        Cursor cursor = null;
        try{
            cursor = mContentResolver.query(mAccountsUri,
                    null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                userModelList = new ArrayList<UserModel>();
                while (!cursor.isAfterLast()) {
                    userModelList.add(parseToModel(cursor));
                    cursor.moveToNext();
                }
            }
        }catch (Exception e){
            LogUtil.logE(TAG, StringLookup.lookup(""), e);
        }finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return userModelList;

    }

    /**
     * Returns the first row the provider gives for the accounts URI plus the looked-up segment;
     * the provider decides which row that is. It returns null when no resolver is set, no row
     * comes back, or an exception is logged. Each call runs a fresh query, including the ones made
     * inside defaultQuery, getThreadUnreadCount and insertNotice.
     */
    public UserModel getActiveAccount(){
        ContentResolver cr = mContentResolver;
        if(cr == null) {
            return null; //若无法访问数据库则返回空
        }
        UserModel userModel = null;
        Cursor cursor = null;
        try{
            Uri uri = Uri.withAppendedPath(mAccountsUri, StringLookup.lookup(""));
            cursor = mContentResolver.query(uri,
                    null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){

                userModel = parseToModel(cursor);

            }
        }catch (Exception e){
            LogUtil.logE(TAG, StringLookup.lookup(""), e);
        }finally {
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return userModel;
    }

    /**
     * Maps each UserModel field to a looked-up column. These are the same model fields
     * parseToModel reads back, so a field added to one method must be added to the other to
     * survive a round trip. A null model is logged and yields null.
     */
    private ContentValues setValues(UserModel userModel){
        if(userModel == null){
            LogUtil.logV(TAG, StringLookup.lookup(""));
            return null;
        }
        ContentValues cv = new ContentValues();

        cv.put(StringLookup.lookup(""), userModel.getmUserName());
        cv.put(StringLookup.lookup(""), userModel.getmPassword());
        cv.put(StringLookup.lookup(""), userModel.getmUserSource());
        cv.put(StringLookup.lookup(""), userModel.getmBirthday());
        cv.put(StringLookup.lookup(""), userModel.getmEmail());
        cv.put(StringLookup.lookup(""), userModel.getmEmailisbound());
        cv.put(StringLookup.lookup(""), userModel.getmHeaderPhotoUrl());
        cv.put(StringLookup.lookup(""), userModel.getmIdCardCode());
        cv.put(StringLookup.lookup(""), userModel.getmIsfirstlogin());
        cv.put(StringLookup.lookup(""), userModel.getmLevel());
        cv.put(StringLookup.lookup(""), userModel.getmLogin());
        cv.put(StringLookup.lookup(""), userModel.getmMobilesBound());
        cv.put(StringLookup.lookup(""), userModel.getmMobileNum());
        cv.put(StringLookup.lookup(""), userModel.getmNickname());
        cv.put(StringLookup.lookup(""), userModel.getmSex());
        cv.put(StringLookup.lookup(""), userModel.getmSiteId());
        cv.put(StringLookup.lookup(""), userModel.getRole());
        cv.put(StringLookup.lookup(""), userModel.getmUserid());

        cv.put(StringLookup.lookup(""), userModel.getmName());
        cv.put(StringLookup.lookup(""), userModel.getCardnum());
        cv.put(StringLookup.lookup(""), userModel.getCardtype());
        cv.put(StringLookup.lookup(""), userModel.getPost());
        // Stored as an int because parseToModel reads this column with getInt and treats only 1 as
        // active.
        cv.put(StringLookup.lookup(""), userModel.ismIsActive()?1:0);

        return cv;
    }

    /**
     * Reads only the row the cursor is currently on and never moves it; callers position the
     * cursor first. A null cursor is logged and yields null.
     */
    private UserModel parseToModel(Cursor cursor){
        if(cursor == null){
            LogUtil.logV(TAG, StringLookup.lookup(""));
            return null;
        }
        UserModel userModel = new UserModel();
        userModel.setmUserName(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmPassword(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmUserSource(cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmBirthday(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmEmail(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmEmailisbound(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmHeaderPhotoUrl(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmIdCardCode(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmIsfirstlogin(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmLevel(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmLogin(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmMobileNum(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmMobilesBound(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmNickname(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmSex(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmSiteId(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setRole(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setmUserid(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));

        userModel.setmName(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setCardnum(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setCardtype(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        userModel.setPost(cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        int isActive = cursor.getInt(cursor.getColumnIndex(StringLookup.lookup("")));
        // Any stored value other than 1 gives an inactive model; for example 0 gives false and 1
        // gives true.
        userModel.setmIsActive((isActive == 1)?true:false);
        return userModel;
    }


    /**
     * Builds the ContentValues for one message. For the looked-up message types matched below, the
     * peer column is replaced by a looked-up prefix plus the message's user id; any other type
     * keeps msg.getPeer(). insertMessage repeats the same branching to build its URI, so changing
     * one copy without the other makes the URI segment and the stored peer column differ.
     * getMsgType must not return null, because equalsIgnoreCase is called on it.
     */
    private ContentValues convertMessageToValues(MessageModel msg) {
        ContentValues cv = new ContentValues();
        String msgtype = msg.getMsgType();
        String peer = msg.getPeer();
        // Comparisons ignore case, so a type that differs from the looked-up string only in letter
        // case still takes this branch.
        if (msgtype.equalsIgnoreCase(StringLookup.lookup(""))) {
            peer = StringLookup.lookup("") + msg.getUserId();
        } else if (msgtype.equalsIgnoreCase(StringLookup.lookup(""))
                || msgtype.equalsIgnoreCase(StringLookup.lookup(""))) {
            peer = StringLookup.lookup("") + msg.getUserId();
        } else if (msgtype.equalsIgnoreCase(StringLookup.lookup("")) ) {
            peer = StringLookup.lookup("") + msg.getUserId();
        } else if (msgtype.equalsIgnoreCase(StringLookup.lookup(""))) {
            peer = StringLookup.lookup("") + msg.getUserId();
        }
        cv.put(StringLookup.lookup(""), peer);
        cv.put(StringLookup.lookup(""), msg.getPushId());
        cv.put(StringLookup.lookup(""), msg.getTitle());
        cv.put(StringLookup.lookup(""), msg.getMsg());
        cv.put(StringLookup.lookup(""), msg.getCreateTime());
        cv.put(StringLookup.lookup(""), msg.getMsgType());
        cv.put(StringLookup.lookup(""), msg.getMsgSender());
        cv.put(StringLookup.lookup(""), msg.getSenderId());
        cv.put(StringLookup.lookup(""), msg.getUrl());
        cv.put(StringLookup.lookup(""), msg.getIcon());
        cv.put(StringLookup.lookup(""), msg.getObligate());
        cv.put(StringLookup.lookup(""), msg.getIsRead());
        cv.put(StringLookup.lookup(""), msg.getIsReplyed());
        cv.put(StringLookup.lookup(""), msg.getUserId());
        cv.put(StringLookup.lookup(""), msg.getPopup());
        return cv;
    }

    /**
     * Inserts one message under the messages URI plus a looked-up segment and the computed peer.
     * It returns the new row id parsed from the last path segment of the Uri that insert returns;
     * for example, a segment of 42 gives 42. It returns -1 for a null message, when no resolver is
     * set, or when insert returns null. A non-numeric last segment makes Long.valueOf throw
     * NumberFormatException.
     */
    public long insertMessage(MessageModel msg) {
        if (msg == null) {
            LogUtil.logV(TAG, StringLookup.lookup(""));
            return -1;
        }
        String peer = msg.getPeer();
        long row = -1;
        String msgtype = msg.getMsgType();
        if (msgtype.equalsIgnoreCase(StringLookup.lookup(""))) {
            peer = StringLookup.lookup("") + msg.getUserId();
        } else if (msgtype.equalsIgnoreCase(StringLookup.lookup(""))
                || msgtype.equalsIgnoreCase(StringLookup.lookup(""))) {
            peer = StringLookup.lookup("") + msg.getUserId();
        } else if (msgtype.equalsIgnoreCase(StringLookup.lookup(""))) {
            peer = StringLookup.lookup("") + msg.getUserId();
        } else if (msgtype.equalsIgnoreCase(StringLookup.lookup(""))) {
            peer = StringLookup.lookup("") + msg.getUserId();
        }

        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, StringLookup.lookup("") + peer);
        Uri insert = null;
        ContentValues cv = convertMessageToValues(msg);
        if (cv != null && mContentResolver != null) {
            insert = mContentResolver.insert(uri, cv);
            if (insert != null) {
                row = Long.valueOf(insert.getLastPathSegment());
            }
        }
        return row;
    }

    /**
     * Inserts only the messages whose pushId is not already stored for the active user; existing
     * rows are left unchanged. The stored list is fetched once before the loop. Because of that,
     * two entries in the input that share a pushId are both inserted. Example: 3 inputs, one
     * already stored, gives at most 2 inserts, and returns 2 if both yield positive row ids.
     */
    public int updateMessage(List<MessageModel> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return 0;
        }

        int row = 0;
        List<MessageModel> dbMessageList = new ArrayList<MessageModel>();
        Uri uri = DBTableMessages.URI_TABLE_MESSAGES;
        long rowId = -1;
        dbMessageList = getAllMessageList();
        for (MessageModel msgModel : messageList) {
            boolean isExist = false;
            if (dbMessageList != null) {
                for (MessageModel model : dbMessageList) {
                    // The incoming message's pushId must not be null, because equals is called on
                    // it.
                    if (msgModel.getPushId().equals(model.getPushId())) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                rowId = insertMessage(msgModel);
                row += rowId > 0 ? 1 : 0;
            }
        }
        return row;
    }

    /**
     * Scans the active user's messages, obtained through getAllMessageList and defaultQuery. It
     * returns the first one whose pushId matches exactly, or null. A null or empty id returns null
     * without querying.
     */
    public MessageModel checkMessageExist(String pushId) {
        MessageModel msgMolde = null;
        if (pushId == null || pushId.isEmpty()) {
            return null;
        }

        List<MessageModel> dbMessageList = new ArrayList<MessageModel>();
        dbMessageList = getAllMessageList();
        if (dbMessageList != null) {
            for (MessageModel model : dbMessageList) {
                if (pushId.equals(model.getPushId())) {
                    msgMolde = model;
                    break;
                }
            }
        }

        return msgMolde;
    }

    /**
     * Returns the first row of the user-filtered query on the given URI as a message, or null when
     * there is no row. The cursor is closed here.
     */
    private MessageModel getMessageModel(Uri uri) {
        MessageModel message = null;
        Cursor cursor = this.defaultQuery(uri);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                message = convertToMessage(cursor);
            }
            cursor.close();
        }
        return message;
    }

    /**
     * The page and perPage values are only concatenated into the URI path between looked-up
     * separators, so the provider decides how paging works. The callback runs synchronously on the
     * calling thread before this method returns. It returns false only when the callback is null.
     */
    public boolean getMessageList(String peer, int page, int perPage,
            DatabaseCallback.ListQueryerCallBack listQueryerCallBack) {
        if (listQueryerCallBack == null) {
            return false;
        }
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(
                DBTableMessages.URI_TABLE_MESSAGES,
                StringLookup.lookup("") + peer + StringLookup.lookup("")
                        + page + StringLookup.lookup("") + perPage);
        cursor = this.defaultQuery(uri);
        List<MessageModel> list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = convertToMessageList(cursor);
            }
            cursor.close();
        }
        // Receives null, not an empty list, when the cursor is null or has no rows.
        listQueryerCallBack.onQueryComplete(list);
        return true;
    }

    /**
     * Same flow as getMessageList, with the peer type as the only URI segment after the looked-up
     * prefix. The callback likewise gets null for no rows.
     */
    public boolean getUnreadMessageList(String peerType, DatabaseCallback.ListQueryerCallBack listQueryerCallBack) {
        if (listQueryerCallBack == null) {
            return false;
        }
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(
                DBTableMessages.URI_TABLE_MESSAGES,
                StringLookup.lookup("") + peerType);
        cursor = this.defaultQuery(uri);
        List<MessageModel> list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = convertToMessageList(cursor);
            }
            cursor.close();
        }

        listQueryerCallBack.onQueryComplete(list);
        return true;
    }

    /**
     * Returns every message row the provider gives for this URI, filtered to the active user by
     * defaultQuery, or null when there are none.
     */
    public List<MessageModel> getAllMessageList() {
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, StringLookup.lookup(""));
        cursor = this.defaultQuery(uri);
        List<MessageModel> list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = convertToMessageList(cursor);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The do-while reads the current row before moving, so the cursor must already be on a valid
     * first row. Each caller ensures this by calling moveToFirst beforehand. On an empty cursor
     * this loop would read a row that does not exist.
     */
    private List<MessageModel> convertToMessageList(Cursor cursor) {

        List<MessageModel> list = new ArrayList<MessageModel>();
        MessageModel msg = null;
        do {
            msg = convertToMessage(cursor);
            list.add(msg);
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * Same flow as getMessageList but against the thread URI, with only the page and perPage
     * values in the path.
     */
    public boolean getMessageThreads(int page, int perPage,
            DatabaseCallback.ListQueryerCallBack listQueryerCallBack) {
        if (listQueryerCallBack == null) {
            return false;
        }
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(
                DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                StringLookup.lookup("") + page + StringLookup.lookup("")
                        + perPage);
        cursor = this.defaultQuery(uri);
        List<MessageThreadModel> list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = convertToMessageThreadList(cursor);
            }
            cursor.close();
        }
        listQueryerCallBack.onQueryComplete(list);
        return true;
    }

    /**
     * Deletes by a URI that carries the peer, with no selection. It then notifies observers of the
     * messages URI, not the threads URI, so views watching messages are told to re-read. An empty
     * peer is logged and returns 0 without deleting. A null resolver is not checked here.
     */
    public int deleteMessageThreadByPeer(String peer) {
        if (TextUtils.isEmpty(peer)) {
            LogUtil.logV(TAG, StringLookup.lookup(""));
            return 0;
        }
        int row = 0;
        Uri uri = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, StringLookup.lookup("") + peer);
        row = mContentResolver.delete(uri, null, null);
        mContentResolver.notifyChange(DBTableMessages.URI_TABLE_MESSAGES, null);
        return row;
    }

    /**
     * Writes 1 into a looked-up column for all rows the provider matches under the messages URI
     * plus the peer. No selection is passed, so the URI alone decides which rows change. Observers
     * of the thread URI are then notified, even though the update went to the messages URI.
     */
    public int setThreadStateToRead(String peer) {
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, StringLookup.lookup("") + peer);
        ContentValues values = new ContentValues();
        values.put(StringLookup.lookup(""), 1);
        int row = mContentResolver.update(uri, values, null, null);
        mContentResolver.notifyChange(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, null);
        return row;
    }

    /**
     * Same as setThreadStateToRead, but the URI carries one message id, so the provider is
     * expected to match a single row.
     */
    public int setSingleMessageToRead(String msgID) {
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, StringLookup.lookup("") + msgID);
        ContentValues values = new ContentValues();
        values.put(StringLookup.lookup(""), 1);
        int row = mContentResolver.update(uri, values, null, null);
        mContentResolver.notifyChange(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, null);
        return row;
    }

    /**
     * Sets a looked-up column to 1 like the two read methods above, but sends no notifyChange, so
     * observers are not told of this change.
     */
    public int setThreadStateToReply(String peer) {
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, StringLookup.lookup("") + peer);
        ContentValues values = new ContentValues();
        values.put(StringLookup.lookup(""), 1);
        int row = mContentResolver.update(uri, values, null, null);
        return row;
    }

    /**
     * Returns the first thread row for the peer, filtered to the active user, or null. The cursor
     * is closed on both outcomes.
     */
    public MessageThreadModel getSingleMessageThread(String peer) {
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(
                DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                StringLookup.lookup("") + peer);
        cursor = this.defaultQuery(uri);
        MessageThreadModel msgmodel = null;
        if (cursor != null && cursor.moveToFirst()) {
            msgmodel = convertToMessageThread(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return msgmodel;
    }

    /**
     * Sums one looked-up int column over every thread row for the active user. For example, rows
     * holding 2, 0 and 5 give 7. With no active user id it returns 0 without querying.
     * getActiveAccount runs once here and again inside defaultQuery.
     */
    public int getThreadUnreadCount() {
        int count = 0;
        UserModel user = getActiveAccount();
        String userId = "";
        if (user != null) {
            userId = user.getmUserid();
        }
        if(userId == null || userId.isEmpty()){
            return count;
        }
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, StringLookup.lookup(""));
        cursor = this.defaultQuery(uri);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    count += cursor.getInt(cursor
                            .getColumnIndex(StringLookup.lookup("")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Writes 0 into a looked-up column on every row the provider matches for this thread URI,
     * since no selection is given. It then notifies thread observers and returns the changed row
     * count.
     */
    public int setThreadUnreadToRead() {
        Uri uri = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, StringLookup.lookup(""));
        ContentValues values = new ContentValues();
        values.put(StringLookup.lookup(""), 0);
        int rows = mContentResolver.update(uri, values, null, null);
        mContentResolver.notifyChange(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, null);
        return rows;
    }

    /**
     * Returns only the first row; the provider's URI handling decides the ordering and which
     * message comes first.
     */
    public MessageModel getLastUnreadNewMessage() {
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, StringLookup.lookup(""));
        cursor = this.defaultQuery(uri);
        MessageModel msgmodel = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                msgmodel = convertToMessage(cursor);
            }
            cursor.close();
        }
        return msgmodel;
    }

    /**
     * Same precondition as convertToMessageList: the cursor must already be on a valid row,
     * because the first read happens before any move.
     */
    private List<MessageThreadModel> convertToMessageThreadList(Cursor cursor) {
        List<MessageThreadModel> list = new ArrayList<MessageThreadModel>();
        MessageThreadModel model = null;

        do {
            model = convertToMessageThread(cursor);
            list.add(model);
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * Reads the current row into a thread model. Unlike convertToMessage, it has no null check, so
     * a null cursor throws here.
     */
    private MessageThreadModel convertToMessageThread(Cursor cursor) {
        MessageThreadModel model = new MessageThreadModel();
        model.setPeer(cursor.getString(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        model.setUcount(cursor.getInt(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        model.setLmMsgtype(cursor.getString(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        model.setLmCreateTime(cursor.getString(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        model.setThreadName(cursor.getString(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        model.setLmContent(cursor.getString(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        model.setUrl(cursor.getString(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        model.setLmIconPath(cursor.getString(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        model.setIsTop(cursor.getString(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        model.setUserId(cursor.getString(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        return model;
    }

    /**
     * A null cursor is logged and yields null. When called from the list loop, that null would be
     * added to the list as an element.
     */
    private MessageModel convertToMessage(Cursor cursor) {
        MessageModel msg = null;
        if (cursor == null) {
            LogUtil.logE(TAG, StringLookup.lookup(""));
        } else {
            msg = new MessageModel();
            msg.setPeer(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setPushId(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setCreateTime(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setIcon(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setIsRead(cursor.getInt(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setIsReplyed(cursor.getInt(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setMsg(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setMsgSender(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setMsgType(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setObligate(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setRowId(cursor.getInt(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setSenderId(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setTitle(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setUrl(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setUserId(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
            msg.setPopup(cursor.getString(cursor
                    .getColumnIndex(StringLookup.lookup(""))));
        }
        return msg;
    }

    /**
     * Returns false for null arrays, arrays of different lengths, or no resolver. Names and values
     * are trimmed. A column that containField does not list is stored as an int, so a value of "
     * 12 " becomes 12, while "abc" makes Integer.parseInt throw NumberFormatException, which is
     * not caught here. A null array element throws NullPointerException on trim.
     */
    public boolean insertNotice(String[] colums, String[] colValues) {
        boolean flag = false;
        Uri uri_insert = null;
        if (colums == null || colValues == null || colums.length != colValues.length) {
            return flag;
        }
        Uri uri = null;
        if (mContentResolver != null) {
            uri = DBTableNotices.URI_TABLE_NOTICES;
        } else {
            return flag;
        }
        // 往数据库写数据
        ContentValues values = new ContentValues();
        for (int i = 0; i < colums.length; i++) {
            if (!containField(colums[i].trim())) {
                values.put(colums[i].trim(), Integer.parseInt(colValues[i].trim()));
            } else {
                values.put(colums[i].trim(), colValues[i].trim());
            }
        }
        // The active user's id is put after the caller's columns, so if the caller supplied the
        // same looked-up column, this value replaces theirs. With no active user, the row is
        // inserted without it.
        UserModel user = getActiveAccount();
        String userId = "";
        if (user != null) {
            userId = user.getmUserid();
            if (userId != null && !userId.isEmpty()) {
                values.put(StringLookup.lookup(""), userId);
            }
        }
        uri_insert = mContentResolver.insert(uri, values);
        if (uri_insert != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * The selection and args reach the provider unchanged, so the provider alone decides which
     * notice rows a null selection removes. It returns 0 when no resolver is set.
     */
    public int deleteNotice(String selection, String[] selectionArgs) {
        if (mContentResolver == null) {
            return 0;
        }
        Uri uri = DBTableNotices.URI_TABLE_NOTICES;
        return mContentResolver.delete(uri, selection, selectionArgs);
    }

    /**
     * Converts values the same way as insertNotice, with the same int parsing. Unlike
     * insertNotice, it does not check the arrays for null or matching length. A shorter colValues
     * throws ArrayIndexOutOfBoundsException, and a null colums throws NullPointerException. It
     * returns true only when at least one row was updated.
     */
    public boolean updateNotice(String[] colums, String[] colValues, String selection,
            String[] selectionArgs) {
        int count = 0;
        boolean flag = false;
        if (mContentResolver == null) {
            return false;
        }
        Uri uri_update = DBTableNotices.URI_TABLE_NOTICES;

        // 往数据库写数据
        ContentValues values = new ContentValues();
        for (int i = 0; i < colums.length; i++) {

            if (!containField(colums[i].trim())) {
                values.put(colums[i].trim(), Integer.parseInt(colValues[i].trim()));
            } else {
                values.put(colums[i].trim(), colValues[i].trim());
            }
        }

        if (mContentResolver != null) {
            count = mContentResolver.update(uri_update, values, selection, selectionArgs);
        }
        if (count > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns the matching rows as a JSON array string built by parseToJsonObject with the same
     * projection. For example, two rows give "[{...},{...}]". It returns an empty string when no
     * resolver is set, no rows match, or an exception is logged; callers cannot tell these cases
     * apart from the result.
     */
    public String queryNotice(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String result = "";
        if (mContentResolver == null) {
            return result;
        }
        Uri uri = null;
        uri = DBTableNotices.URI_TABLE_NOTICES;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            JSONArray array = new JSONArray();
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    if (cursor != null) {
                        JSONObject obj = parseToJsonObject(projection, cursor);
                        array.put(obj);
                    }
                    cursor.moveToNext();
                }
            }
            if (array.length() > 0) {
                result = array.toString();
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, StringLookup.lookup(""), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns null when no resolver is set but an empty list when no rows match. If conversion
     * throws midway, the exception is logged and the rows converted so far are returned.
     */
    public List<NoticeItem> queryNoticeList(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        List<NoticeItem> list = new ArrayList<NoticeItem>();
        if (mContentResolver == null) {
            return null;
        }
        Uri uri = null;
        uri = DBTableNotices.URI_TABLE_NOTICES;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    if (cursor != null) {
                        list.add(convertToNotice(cursor));
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, StringLookup.lookup(""), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The id and organization values are read with getInt and then turned into strings, so a
     * stored text value in those columns is not kept as text.
     */
    private NoticeItem convertToNotice(Cursor cursor) {
        if (cursor == null) {
            LogUtil.logE(TAG, StringLookup.lookup(""));
            return null;
        }
        NoticeItem head = new NoticeItem();
        head.id = Integer.toString(cursor.getInt(cursor
                .getColumnIndex(StringLookup.lookup(""))));
        head.appreciate = (cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
        head.umappreciate = (cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
        head.title = (cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        head.content = (cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        head.organizationId = (Integer.toString(cursor.getInt(cursor
                .getColumnIndex(StringLookup.lookup(""))))); // 机构标识
        head.publishTime = (cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
        return head;
    }

    /**
     * With a non-empty projection, each listed column goes into the JSON as a string if
     * containField lists it, and as an int otherwise, keyed by its trimmed name. With no
     * projection, a fixed set of looked-up columns is read, mostly as ints and a few as strings. A
     * JSONException yields null for the whole row.
     */
    private JSONObject parseToJsonObject(String[] projection, Cursor cursor) {
        JSONObject obj = new JSONObject();
        try {

            if (projection != null && projection.length > 0) {
                for (String cName : projection) {
                    if (containField(cName.trim())) {
                        obj.put(cName.trim(),
                                cursor.getString(cursor.getColumnIndex(cName.trim())));
                    } else {
                        obj.put(cName.trim(), cursor.getInt(cursor.getColumnIndex(cName.trim())));
                    }
                }
            } else {
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor
                        .getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor
                        .getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor
                        .getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getString(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor
                        .getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor
                        .getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor
                        .getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor
                        .getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor
                        .getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor
                        .getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""),
                        cursor.getString(cursor
                                .getColumnIndex(StringLookup.lookup(""))));

            }
        } catch (JSONException e) {
            obj = null;
        }
        return obj;
    }

    /**
     * Exact, case-sensitive match against three looked-up names. Notice insert, update and JSON
     * output use it to decide between string and int handling. A new text column added to notices
     * must be listed here, or its values will be passed to Integer.parseInt and read with getInt.
     */
    public boolean containField(String inputField) {
        String[] fields = {
            StringLookup.lookup(""),
            StringLookup.lookup(""),
            StringLookup.lookup("")
        };
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equals(inputField))
                return true;
        }
        return false;
    }

    /**
     * Unlike insertNotice, every value is stored as a trimmed string with no int parsing, and no
     * user id is added. It returns false for null arrays, mismatched lengths or no resolver, and
     * true when insert returns a Uri.
     */
    public boolean insertConfig(String[] colums, String[] colValues) {
        boolean flag = false;
        Uri uri_insert = null;
        if (colums == null || colValues == null || colums.length != colValues.length) {
            return flag;
        }
        Uri uri = null;
        if (mContentResolver != null) {
            uri = DBTableConfig.URI_TABLE_CONFIG;
        } else {
            return flag;
        }

        // 往数据库写数据
        ContentValues values = new ContentValues();
        for (int i = 0; i < colums.length; i++) {
            values.put(colums[i].trim(), colValues[i].trim());
        }
        uri_insert = mContentResolver.insert(uri, values);
        if (uri_insert != null) {
            flag = true;
        }

        return flag;
    }

    /**
     * Passes the selection and args straight to the provider for the config table; it returns 0
     * when no resolver is set.
     */
    public int deleteConfig(String selection, String[] selectionArgs) {
        if (mContentResolver == null) {
            return 0;
        }
        Uri uri = DBTableConfig.URI_TABLE_CONFIG;

        return mContentResolver.delete(uri, selection, selectionArgs);

    }

    /**
     * Stores trimmed strings like insertConfig but does not check the arrays. A null colums or a
     * shorter colValues throws instead of returning false. It returns true only when at least one
     * row changed.
     */
    public boolean updateConfig(String[] colums, String[] colValues, String selection,
            String[] selectionArgs) {
        int count = 0;
        boolean flag = false;
        if (mContentResolver == null) {
            return false;
        }
        Uri uri_update = DBTableConfig.URI_TABLE_CONFIG;

        // 往数据库写数据
        ContentValues values = new ContentValues();
        for (int i = 0; i < colums.length; i++) {
            values.put(colums[i].trim(), colValues[i].trim());

        }

        if (mContentResolver != null) {
            count = mContentResolver.update(uri_update, values, selection, selectionArgs);
        }
        if (count > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Same flow and empty-string results as queryNotice, but each row is turned into JSON by
     * parseConfigToJsonObject.
     */
    public String queryConfig(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String result = "";
        if (mContentResolver == null) {
            return result;
        }
        Uri uri = null;
        uri = DBTableConfig.URI_TABLE_CONFIG;

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            JSONArray array = new JSONArray();
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    if (cursor != null) {
                        JSONObject obj = parseConfigToJsonObject(projection, cursor);
                        array.put(obj);
                    }
                    cursor.moveToNext();
                }
            }
            if (array.length() > 0) {
                result = array.toString();
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, StringLookup.lookup(""), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * With a non-empty projection, every listed column is read as a string regardless of its type.
     * Without one, three looked-up columns are read as ints. A JSONException yields null for the
     * row.
     */
    private JSONObject parseConfigToJsonObject(String[] projection, Cursor cursor) {
        JSONObject obj = new JSONObject();
        try {

            if (projection != null && projection.length > 0) {
                for (String cName : projection) {
                    obj.put(cName.trim(),
                            cursor.getString(cursor.getColumnIndex(cName.trim())));
                }
            } else {
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));
                obj.put(StringLookup.lookup(""), cursor.getInt(cursor.getColumnIndex(StringLookup.lookup(""))));

            }
        } catch (JSONException e) {
            obj = null;
        }
        return obj;
    }

}
