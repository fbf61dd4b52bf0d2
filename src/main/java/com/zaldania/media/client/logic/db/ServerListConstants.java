/*
 * Names the SQLite database, its schema version, and the SERVER_LIST table with its nine columns.
 * Every field is package-private, so only classes in this package can read them.
 */
package com.zaldania.media.client.logic.db;

public class ServerListConstants {
	static final String DB_NAME = "com.zaldania.media.client.db";
	static final int DB_VERSION = 1;
	
	static final String TABLE_NAME = "SERVER_LIST";
	static final String COLUMN_ID = "ID";
	static final String COLUMN_SERVER_NAME = "SERVER_NAME";
	static final String COLUMN_SERVER_PROTOCOL = "SERVER_PROTOCOL";
	static final String COLUMN_SERVER_URL = "SERVER_URL";
	static final String COLUMN_SERVER_PORT = "SERVER_PORT";
	static final String COLUMN_USERNAME = "USERNAME";
	static final String COLUMN_PASSWORD = "PASSWORD";
	static final String COLUMN_CREATE_TIME = "CREATE_TIME";
	static final String COLUMN_LAST_ACCESS_TIME = "LAST_ACCESS_TIME";
}
