/*
 * Creates the server list's SQLite table when DB_NAME is first opened; instances come only from
 * newInstance, since the constructor is private.
 */
package com.zaldania.media.client.logic.db;

import static com.zaldania.media.client.logic.db.ServerListConstants.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ServerListDBHelper extends SQLiteOpenHelper {

	/**
	 * Port is kept as TEXT while both timestamps are INTEGER; AUTOINCREMENT keeps row ids from
	 * being reused after deletes.
	 */
	static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_SERVER_NAME + " TEXT, "
			+ COLUMN_SERVER_PROTOCOL + " TEXT, "
			+ COLUMN_SERVER_URL + " TEXT, "
			+ COLUMN_SERVER_PORT + " TEXT, "
			+ COLUMN_USERNAME + " TEXT, "
			+ COLUMN_PASSWORD + " TEXT, "
			+ COLUMN_CREATE_TIME + " INTEGER, "
			+ COLUMN_LAST_ACCESS_TIME + " INTEGER)";

	static ServerListDBHelper newInstance(Context ctx) {
		return new ServerListDBHelper(ctx);
	}

	private ServerListDBHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * With an empty body, raising DB_VERSION runs this method and leaves an existing table and its
	 * rows as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// only version 1 exists
	}
}
