/*
 * Reads and writes rows of the SERVER_LIST table as ServerRecord objects. Each public method gets
 * its own database handle from the helper and closes it, together with any cursor, in a finally
 * block before returning. The three readers copy all nine columns into a fresh record. The writers
 * build ContentValues from a record and reduce the SQLite result to a boolean. Callers such as
 * DbService make a new instance for each operation through newInstance.
 */
package com.zaldania.media.client.logic.db;

import static com.zaldania.media.client.logic.db.ServerListConstants.*;
import static com.vallemex.core.Constants.DEBUG;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;

import java.util.ArrayList;

public class ServerListDataSource {
	static String CNAME = ServerListDataSource.class.getSimpleName();
	
	/**
	 * Projection used by all three readers; each column is then looked up by name, so this order
	 * does not matter to them.
	 */
	static String[] COLUMN_ARRAY = {
		COLUMN_ID,
		COLUMN_SERVER_NAME,
		COLUMN_SERVER_PROTOCOL,
		COLUMN_SERVER_URL,
		COLUMN_SERVER_PORT,
		COLUMN_USERNAME,
		COLUMN_PASSWORD,
		COLUMN_CREATE_TIME,
		COLUMN_LAST_ACCESS_TIME
	};
	static String ORDER_BY_CREATE_TIME = COLUMN_CREATE_TIME + " ASC";
	/**
	 * Most recently accessed servers come first in getServerList.
	 */
	static String ORDER_BY_LAST_ACCESS_TIME= COLUMN_LAST_ACCESS_TIME + " DESC";
	/**
	 * Caps getServerList at 1000 rows; any further rows are not returned.
	 */
	static String LIMIT = "1000";
	
	/**
	 * Holds the last raw SQLite result: a row id after insert, an affected-row count after update
	 * or delete.
	 */
	private long result;
    /**
     * Reassigned by every method and closed in its finally, so it is only valid inside one call.
     */
    private SQLiteDatabase db;
    private ServerListDBHelper dbHelper;
	
    public static ServerListDataSource newInstance(Context ctx) {
    	return new ServerListDataSource(ctx);
    }
    
    private ServerListDataSource(Context ctx) {
    	dbHelper = ServerListDBHelper.newInstance(ctx);
    }
	/**
	 * Returns the distinct rows, newest access first, up to LIMIT. An empty table gives an empty
	 * list, never null.
	 */
	public ArrayList<ServerRecord> getServerList() throws Exception {
		ArrayList<ServerRecord> qList = new ArrayList<ServerRecord>();
		
		 Cursor cursor = null;
		 ServerRecord record = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query(true, TABLE_NAME, COLUMN_ARRAY, null, null, null, null, ORDER_BY_LAST_ACCESS_TIME, LIMIT);
			if (cursor == null) {
	            return qList;
	        }
			// moveToFirst is false when there are no rows, so the loop is skipped and the empty
			// list is returned.
			if (cursor.moveToFirst()) {
				do {
					record = ServerRecord.newInstance();
					
					record.id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID));
					record.name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_NAME));
					record.protocol = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_PROTOCOL));
					record.url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_URL));
					record.port = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_PORT));
					record.accountID = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USERNAME));
					record.accountPW = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PASSWORD));
					record.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATE_TIME));
					record.lastAccessTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LAST_ACCESS_TIME));
					
					// Logs every row read; the password shows masked because of
					// ServerRecord.toString.
					ZLog.i(CNAME, record.toString());
		        	
		        	qList.add(record);
		        } while (cursor.moveToNext());
			}
		} finally {
			// The cursor is closed before its database, and this also runs when reading a column
			// throws.
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			} 
			if (db != null) {
				db.close();
			}
		} 
		return qList;
	}
	
	/**
	 * Returns the row whose ID equals id, or null when none matches; only the first row is read.
	 */
	public ServerRecord get(long id)  throws Exception {
		ServerRecord record = null;
		
		 Cursor cursor = null;
		try {
			String where = COLUMN_ID + "= " + id;
			
			db = dbHelper.getReadableDatabase();
			cursor = db.query(true, TABLE_NAME, COLUMN_ARRAY, where, null, null, null, null,null);
			if (cursor == null) {
	            return record;
	        }
			if (cursor.moveToFirst()) {
					record = ServerRecord.newInstance();
					
					record.id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID));
					record.name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_NAME));
					record.protocol = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_PROTOCOL));
					record.url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_URL));
					record.port = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_PORT));
					record.accountID = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USERNAME));
					record.accountPW = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PASSWORD));
					record.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATE_TIME));
					record.lastAccessTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LAST_ACCESS_TIME));
			}
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			} 
			if (db != null) {
				db.close();
			}
		} 
		return record;
	} 
	/**
	 * Matches all three of protocol, URL and port as bound arguments; returns the first match, or
	 * null when none matches.
	 */
	public ServerRecord get(String proto, String url, String port)  throws Exception {
		ServerRecord record = null;
		
		 Cursor cursor = null;
		try {
			String where = COLUMN_SERVER_PROTOCOL + "= ?";
			where += " and "+ COLUMN_SERVER_URL + " = ?"; 
			where += " and "+ COLUMN_SERVER_PORT + " = ?" ;
			// bound as text; null values match the literal 'null' as before
			String[] whereArgs = { String.valueOf(proto), String.valueOf(url), String.valueOf(port) };
			
			db = dbHelper.getReadableDatabase();
			cursor = db.query(true, TABLE_NAME, COLUMN_ARRAY, where, whereArgs, null, null, null,null);
			if (cursor == null) {
	            return record;
	        }
			if (cursor.moveToFirst()) {
					record = ServerRecord.newInstance();
					
					record.id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID));
					record.name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_NAME));
					record.protocol = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_PROTOCOL));
					record.url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_URL));
					record.port = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERVER_PORT));
					record.accountID = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USERNAME));
					record.accountPW = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PASSWORD));
					record.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATE_TIME));
					record.lastAccessTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LAST_ACCESS_TIME));
			}
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			} 
			if (db != null) {
				db.close();
			}
		} 
		return record;
	} 
	/**
	 * Inserts all columns except ID, so SQLite assigns the id. db.insert returns the new row id,
	 * or -1 on failure; only a result above 0 counts as success. A null record gives false.
	 */
	public synchronized boolean insert(ServerRecord record)throws Exception {
		boolean success = false;
		
		if (record != null) {
			ZLog.d(CNAME, "insert record = " + record.toString());
					
			ContentValues values = new ContentValues();
			values.put(COLUMN_SERVER_NAME, record.name);
			values.put(COLUMN_SERVER_PROTOCOL, record.protocol);
			values.put(COLUMN_SERVER_URL, record.url);
			values.put(COLUMN_SERVER_PORT, record.port);
			values.put(COLUMN_USERNAME, record.accountID);
			values.put(COLUMN_PASSWORD, record.accountPW);
			values.put(COLUMN_CREATE_TIME, record.createdTime);
			values.put(COLUMN_LAST_ACCESS_TIME, record.lastAccessTime);
			
			try {
				db = dbHelper.getWritableDatabase();
				result = db.insert(TABLE_NAME, null, values);
				ZLog.d(CNAME, "insert result = " + result);
				
				if (result > 0) {
					success = true;
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return success;
	 }  
	
	/**
	 * Writes name, protocol, URL and port only when non-empty, and the two times only when above
	 * 0, so those columns keep their old values otherwise. USERNAME and PASSWORD are always
	 * written, so a null accountPW clears the stored password. Example: name "" and accountPW null
	 * leaves SERVER_NAME unchanged and sets PASSWORD to NULL.
	 */
	public synchronized boolean update(ServerRecord record) throws Exception {
		boolean success = false;
		
		if (record != null) {
			ContentValues values = new ContentValues();
			
			if (!StringUtil.isEmpty(record.name)) {
				values.put(COLUMN_SERVER_NAME, record.name);
			}
			
			if (!StringUtil.isEmpty(record.protocol)) {
				values.put(COLUMN_SERVER_PROTOCOL, record.protocol);
			}
			
			if (!StringUtil.isEmpty(record.url)) {
				values.put(COLUMN_SERVER_URL, record.url);
			}
			
			if (!StringUtil.isEmpty(record.port)) {
				values.put(COLUMN_SERVER_PORT, record.port);
			}
			values.put(COLUMN_USERNAME, record.accountID);
			values.put(COLUMN_PASSWORD, record.accountPW);
			
			if (record.createdTime > 0) {
				values.put(COLUMN_CREATE_TIME, record.createdTime);
			}
			if (record.lastAccessTime > 0) {
				values.put(COLUMN_LAST_ACCESS_TIME, record.lastAccessTime);
			}
			
			try {
				
				db = dbHelper.getWritableDatabase();
				// Selects by record.id; a record whose id matches no row, such as the default 0,
				// updates nothing and the method returns false.
				String where = COLUMN_ID + "=" + record.id;
				result = db.update(TABLE_NAME, values, where, null);
				
				if (DEBUG) {
					ZLog.d(CNAME, "update result = " + result);
				}
				
				if (result > 0) {
					success = true;
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return success;
	 }  
	
	/**
	 * Returns true only when at least one row with this ID was removed.
	 */
	public synchronized boolean delete(long id) throws Exception {
		boolean success = false;
		 
			try {
				db = dbHelper.getWritableDatabase();
				result = db.delete(TABLE_NAME, COLUMN_ID + " = " + id, null);
				if (DEBUG) {
					ZLog.d(CNAME, "delete result = " + result);
				}
				if (result > 0) {
					success = true;
				}
			} finally {
				if (db != null) {
					db.close();
				}
			}
		return success;
	}
}
