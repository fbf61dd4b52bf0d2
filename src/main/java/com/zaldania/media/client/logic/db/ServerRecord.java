/*
 * Serializable, mutable data object for one saved server, filled by ServerListDataSource from a
 * SERVER_LIST row.
 */
package com.zaldania.media.client.logic.db;

import java.io.Serializable;

public class ServerRecord implements Serializable {
	private static final long serialVersionUID = -360191661908874818L;
	
	/**
	 * Not one of the table's columns, so it is never stored or read back and starts false on every
	 * loaded record.
	 */
	public boolean canAccess = false;
	public long id = 0;
	public String name;
	public String protocol;
	public String url;
	public String port;
	public String accountID;
	public String accountPW;
	public long createdTime;
	public long lastAccessTime;

	/**
	 * Private, so records are only made through newInstance.
	 */
	private ServerRecord() {}

	public static ServerRecord newInstance() {
		return new ServerRecord();
	}
	@Override
	public String toString() {
		// the password is masked since records are written to the log
		return String.format("ServerRecord [canAccess=%s, id=%s, name=%s, protocol=%s, url=%s, port=%s, accountID=%s, accountPW=%s, createdTime=%s, lastAccessTime=%s]",
				canAccess, id, name, protocol, url, port, accountID, accountPW == null ? null : "****", createdTime, lastAccessTime);
	}
	
}
