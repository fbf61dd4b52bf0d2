/*
 * Thin front for the server-list table: each method creates a new ServerListDataSource from the
 * stored context and forwards the call. It answers null or false for bad arguments without
 * touching the database. Exceptions from the data source pass straight to the caller.
 */
package com.zaldania.media.client.logic;

import android.content.Context;

import com.zaldania.media.client.logic.db.ServerListDataSource;
import com.zaldania.media.client.logic.db.ServerRecord;
import com.vallemex.core.util.StringUtil;

import java.util.ArrayList;

public class DbService {

	private Context ctx;
	
	/**
	 * The context is the only state; it is handed to every data source this instance creates.
	 */
	public static DbService newInstance(Context ctx) {
		DbService instance = new DbService();
		instance.ctx = ctx;
		return instance;
	} 
	public ArrayList<ServerRecord> getServerList() throws Exception {
		return ServerListDataSource.newInstance(ctx).getServerList();
	}
	
	public ServerRecord get(long id) throws Exception {
		return ServerListDataSource.newInstance(ctx).get(id);
	}
	
	/**
	 * If any of proto, url or port is empty, returns null without querying, so the data source
	 * never sees an empty key here.
	 */
	public ServerRecord get(String proto, String url, String port) throws Exception {
		return StringUtil.isEmpty(proto) || StringUtil.isEmpty(url)|| StringUtil.isEmpty(port)? null:
			ServerListDataSource.newInstance(ctx).get( proto, url, port);
	}
	
	/**
	 * A null record yields false and no database access; update below follows the same rule.
	 */
	public boolean insert(ServerRecord record) throws Exception {
		return record == null? false:
			ServerListDataSource.newInstance(ctx).insert(record);
	}
	
	public boolean update(ServerRecord record) throws Exception {
		return record == null? false:
			ServerListDataSource.newInstance(ctx).update(record);
	}
	
	public boolean delete(long id) throws Exception {
		return ServerListDataSource.newInstance(ctx).delete(id);
	}
}
