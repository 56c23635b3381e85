/*
 * Stores chat messages in per-conversation SQLite tables named "msgtable" plus a suffix, using a
 * writable database opened in the constructor. tabIsExist or createtable sets the shared
 * szTabName, and every insert, update, delete and query after that works on that table, so one of
 * them must be called first. Rows carry sender and receiver ids, type, a time string, the body and
 * a bread value of "0" or "1" that updateMsg sets to "1" and QueryCount counts when "0".
 * queryTheCursor holds the flag-selected SELECTs that query and querytqid map into lists.
 */
package com.syvitix.imdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private tdxImDataBaseHelper helper;
    private SQLiteDatabase db;
    private String    szTabName;

    public DBManager(Context context) {
        helper = new tdxImDataBaseHelper(context);
        db = helper.getWritableDatabase();
    }


    /**
     * 是否存在表格
     * @return
     */
    public  boolean   tabIsExist(String tabName){
        boolean result = false;
        if (tabName != null){
            szTabName = "msgtable"+tabName;
            try {
                String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
                // Looks the name up in sqlite_master with a bound parameter; count(*) always
                // returns one row, so the result is true only when that count is above 0.
                final Cursor cursor = db.rawQuery(sql,new String[]{szTabName.trim()});
                if(cursor.moveToNext()){
                    int count = cursor.getInt(0);
                    if(count>0){
                        result = true;
                    }
                }
                cursor.close();
            } catch (Exception e) {
            }
        }
      return result;
    }

    /**
     * 创建消息表格
     * @param szDbName
     */
    public void createtable(String szDbName)
    {
        // A table name cannot be a bound parameter, so it is concatenated; "if not exists" makes
        // repeated calls harmless and errors are swallowed.
        szTabName = "msgtable"+szDbName;
        String sql = "create table if not exists " + szTabName +
                "(fromtqid varchar(20), totqid varchar(20), time varchar(50),type varchar(20),formate integer,msglen integer,msg text,flag integer,bread varchar(20),userHeadId integer,nread integer)";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * add message
     * @param
     */
    public void add(tdxImMsg msgs) {
        // The insert is committed only when setTransactionSuccessful is reached; if execSQL
        // throws, endTransaction rolls it back and the exception still reaches the caller.
        db.beginTransaction();  //开始事务
        try {
            db.execSQL("INSERT INTO " + szTabName+" VALUES(?, ?, ?,?, ?,?,?,?,?,?,?)",
                    new Object[]{msgs.fromtqid,msgs.totqid,msgs.time,msgs.type,msgs.formate,msgs.msglen,msgs.msg,msgs.flag,msgs.bread,msgs.userHeadId});
            db.setTransactionSuccessful();  //设置事务成功完成
        } finally {
            db.endTransaction();    //结束事务
        }
    }

    /**
     * 清空消息表
     */
    public void deletetable()
    {
        // Removes every row but keeps the table; does nothing if no table was chosen yet.
        if (szTabName != null){
            db.delete(szTabName, null, null);
        }
    }


    public void updateMsg(String  szToTqId) {
        ContentValues cv = new ContentValues();
        // Marks every row sent to szToTqId as bread "1", whatever its sender.
        cv.put("bread", "1");
        String whereClause = "totqid=?";
        String[] whereArgs = {szToTqId};
        db.update(szTabName, cv, whereClause, whereArgs);
    }

    public void updateMsgByTime(String  szTime,String  szContent) {
        ContentValues cv = new ContentValues();
        // Every row whose time string matches gets the new body, so duplicate times are all
        // changed.
        cv.put("msg", szContent);
        String whereClause = "time=?";
        String[] whereArgs = {szTime};
        db.update(szTabName, cv, whereClause, whereArgs);
    }

    /**
     * query messages, return list
     * @return List<tdxImMsg>
     */
    public List<tdxImMsg> query(String   szFromTqid,String szToTqid,String szType ,int  bflag) {
        // Reads every column by name, so it suits the flags whose SQL selects * (0, 1 and 3 to 6);
        // flags 2 and 7 return only totqid and belong with querytqid.
        ArrayList<tdxImMsg> msgs = new ArrayList<tdxImMsg>();
        Cursor c = queryTheCursor(szFromTqid,szToTqid,szType, bflag);
        while (c.moveToNext()) {
            tdxImMsg  mMsg = new tdxImMsg();
            mMsg.fromtqid = c.getString(c.getColumnIndex("fromtqid"));
            mMsg.totqid = c.getString(c.getColumnIndex("totqid"));
            mMsg.time = c.getString(c.getColumnIndex("time"));
            mMsg.formate = c.getInt(c.getColumnIndex("formate"));
            mMsg.type = c.getString(c.getColumnIndex("type"));
            mMsg.msglen = c.getInt(c.getColumnIndex("msglen"));
            mMsg.msg = c.getString(c.getColumnIndex("msg"));
            mMsg.flag = c.getInt(c.getColumnIndex("flag"));
            mMsg.bread = c.getString(c.getColumnIndex("bread"));
            mMsg.userHeadId = c.getInt(c.getColumnIndex("userHeadId"));
            msgs.add(mMsg);
        }
        c.close();
        return msgs;
    }

    /**
     * query messages starting at the given offset, return list
     * @return List<tdxImMsg>
     */
    public List<tdxImMsg> queryrecordbypos(String   szFromTqid,String szToTqid,String szType,int  Offset) {
        ArrayList<tdxImMsg> msgs = new ArrayList<tdxImMsg>();
        Cursor c;
        // An empty sender reads bread "1" rows to the receiver instead; in SQLite "LIMIT 10,?"
        // skips the 10 newest rows and returns up to Offset more, e.g. Offset 20 gives the 11th to
        // 30th newest.
        if(!szFromTqid.equals(""))
            c = db.rawQuery("SELECT * FROM " + szTabName + " WHERE fromtqid = ? AND totqid=? AND type= ? ORDER BY time desc LIMIT 10,? " , new String[]{szFromTqid, szToTqid, szType, String.valueOf(Offset)});
        else
            c = db.rawQuery("SELECT * FROM " + szTabName + " WHERE  totqid=? AND type= ?  AND bread =? ORDER BY time desc LIMIT 10,? " , new String[]{szToTqid,szType,"1",String.valueOf(Offset)});
        while (c.moveToNext()) {
            tdxImMsg  mMsg = new tdxImMsg();
            mMsg.fromtqid = c.getString(c.getColumnIndex("fromtqid"));
            mMsg.totqid = c.getString(c.getColumnIndex("totqid"));
            mMsg.time = c.getString(c.getColumnIndex("time"));
            mMsg.formate = c.getInt(c.getColumnIndex("formate"));
            mMsg.type = c.getString(c.getColumnIndex("type"));
            mMsg.msglen = c.getInt(c.getColumnIndex("msglen"));
            mMsg.msg = c.getString(c.getColumnIndex("msg"));
            mMsg.flag = c.getInt(c.getColumnIndex("flag"));
            // Unlike query, bread is not read here and stays at the tdxImMsg default.
            mMsg.userHeadId = c.getInt(c.getColumnIndex("userHeadId"));
            msgs.add(mMsg);
        }
        c.close();
        return msgs;
    }

    /**
     * query the totqid column, return list
     * @return ArrayList<String>
     */
    public ArrayList<String> querytqid(String   szFromTqid,String szToTqid,String szType,int  bflag) {
        ArrayList<String>   mSetTq= new ArrayList<String>();
        Cursor c = queryTheCursor(szFromTqid,szToTqid,szType, bflag);
        while (c.moveToNext()) {
            String szTqId = c.getString(c.getColumnIndex("totqid"));
            mSetTq.add(szTqId);
        }
        c.close();
        return mSetTq;
    }

    public tdxImMsg queryinfobytime(String szTime) {
        // When several rows share the time the last one read wins; with no match the empty
        // tdxImMsg comes back.
        Cursor c = db.rawQuery("SELECT * FROM " + szTabName + " WHERE time=?", new String[]{szTime});
        tdxImMsg  mMsg = new tdxImMsg();
        while (c.moveToNext()) {
            mMsg.fromtqid = c.getString(c.getColumnIndex("fromtqid"));
            mMsg.totqid = c.getString(c.getColumnIndex("totqid"));
            mMsg.time = c.getString(c.getColumnIndex("time"));
            mMsg.formate = c.getInt(c.getColumnIndex("formate"));
            mMsg.type = c.getString(c.getColumnIndex("type"));
            mMsg.msglen = c.getInt(c.getColumnIndex("msglen"));
            mMsg.msg = c.getString(c.getColumnIndex("msg"));
            mMsg.flag = c.getInt(c.getColumnIndex("flag"));
            mMsg.userHeadId = c.getInt(c.getColumnIndex("userHeadId"));
        }
        c.close();
        // Reading removes the message: every row with that time is deleted after the cursor is
        // closed.
        db.delete(szTabName, "time=?", new String[]{szTime});
        return mMsg;
    }


    /**
     * delete the messages of a group
     * @param szQunId
     */
    public void DeleMsgInfoByQunID(String  szQunId) {
        // Deletes by receiver id only, so it removes all messages sent to that group or user.
        db.delete(szTabName, "totqid=?", new String[]{szQunId});
    }

    /**
     * query the unread message count
     * @param szFromTqid
     * @param szToTqid
     * @return
     */
    public int QueryCount(String  szFromTqid, String   szToTqid){
        Cursor c = null;
        int      count = 0;
        // Three cases: sender and receiver given counts one conversation, only a receiver counts
        // everything to it, and both empty counts all rows with bread "0".
        if(szFromTqid.equals(""))
        {
            if(!szToTqid.equals(""))
                c = db.rawQuery("SELECT  count(*) from " + szTabName + " WHERE totqid=?  AND bread =?",new String[]{szToTqid,"0"});
            else
                c = db.rawQuery("SELECT  count(*) from " + szTabName + " WHERE bread =?",new String[]{"0"});

        }
        else {
            c = db.rawQuery("SELECT  count(*) from "+szTabName+" WHERE fromtqid = ? AND totqid=?  AND bread =?",new String[]{szFromTqid,szToTqid,"0"});
        }
        // count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table.
        c.moveToFirst();
        count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * query messages, return cursor
     * @return Cursor
     *  bflag 1表示个人最新的十条       2表示全部群聊
     *  bflag 0表示全部十条       7表示全部每一个群的
     */
    private Cursor queryTheCursor(String   szFromTqid,String szToTqid,String szType ,int  bflag) {
        Cursor c = null;
        // Sorting on the time column compares strings, so newest-first holds only while all time
        // values share one fixed format; flags 3 and 4 run the same read-row query, as do 5 and 6
        // for unread rows.
        if(1 == bflag)
            c = db.rawQuery("SELECT * FROM " + szTabName + " WHERE fromtqid = ? AND totqid=? AND type= ? ORDER BY time desc LIMIT 10" , new String[]{szFromTqid, szToTqid, szType});
        else if(bflag == 0)
            c = db.rawQuery("SELECT * FROM " + szTabName + "  WHERE totqid=? AND type= ? ORDER BY time desc LIMIT 10" , new String[] {szToTqid,szType});
        else if(2 == bflag)
            c = db.rawQuery("SELECT  DISTINCT totqid FROM " + szTabName + "  WHERE  bread =? ORDER BY time desc" ,new String[]{"0"});
        else if(3 == bflag)
            c = db.rawQuery("SELECT * FROM " + szTabName + "  WHERE  totqid=?  AND bread =? ORDER BY time desc  LIMIT 1" ,new String[]{szToTqid,"1"});
        else if(4 == bflag)
            c =  db.rawQuery("SELECT * FROM " + szTabName + "  WHERE totqid=?  AND bread =? ORDER BY time desc  LIMIT 1" ,new String[]{szToTqid,"1"});
        else if(5==bflag)
            c = db.rawQuery("SELECT * FROM " + szTabName + "  WHERE  totqid=?  AND bread =? ORDER BY time desc  LIMIT 1" ,new String[]{szToTqid,"0"});
        else if(6==bflag)
            c = db.rawQuery("SELECT * FROM " + szTabName + "  WHERE totqid=?  AND bread =? ORDER BY time desc  LIMIT 1" ,new String[]{szToTqid,"0"});
        else if(7 == bflag)
            c = db.rawQuery("SELECT  DISTINCT totqid FROM " + szTabName + "  WHERE  bread =? ORDER BY time desc" ,new String[]{"1"});

        return c;
    }

    /**
     * close database
     */
    public void closeDB() {
        // After this the db field is closed, so any later call on this manager fails until a new
        // one is built.
        db.close();
    }



    /**
     * query the newest message, return list
     * @return List<tdxImMsg>
     */
    public List<tdxImMsg> queryNewMessage() {
        ArrayList<tdxImMsg> msgs = new ArrayList<tdxImMsg>();
        // Returns at most one message, the row with the greatest time string, or an empty list
        // when the table has no rows.
        Cursor c = db.rawQuery("SELECT * FROM " + szTabName + "  ORDER BY time desc  LIMIT 1" ,new String[]{});
        while (c.moveToNext()) {
            tdxImMsg  mMsg = new tdxImMsg();
            mMsg.fromtqid = c.getString(c.getColumnIndex("fromtqid"));
            mMsg.totqid = c.getString(c.getColumnIndex("totqid"));
            mMsg.time = c.getString(c.getColumnIndex("time"));
            mMsg.formate = c.getInt(c.getColumnIndex("formate"));
            mMsg.type = c.getString(c.getColumnIndex("type"));
            mMsg.msglen = c.getInt(c.getColumnIndex("msglen"));
            mMsg.msg = c.getString(c.getColumnIndex("msg"));
            mMsg.flag = c.getInt(c.getColumnIndex("flag"));
            mMsg.bread = c.getString(c.getColumnIndex("bread"));
            mMsg.userHeadId = c.getInt(c.getColumnIndex("userHeadId"));
            msgs.add(mMsg);
        }
        c.close();
        return msgs;
    }
}
