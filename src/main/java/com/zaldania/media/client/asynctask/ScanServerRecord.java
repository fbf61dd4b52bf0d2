/*
 * Value holder for one host that answered a scan: protocol prefix, host address and port, filled
 * directly or through newInstance and printed by toString for logging.
 */
package com.zaldania.media.client.asynctask;

public class ScanServerRecord {
	public String protocol;
	public String address;
	public int port;
	
	public static ScanServerRecord newInstance(String proto, String address, int port) {
		ScanServerRecord instance = new ScanServerRecord();

		instance.protocol = proto;
		instance.address  = address;
		instance.port     = port;
		
		return instance;
	}


	@Override
	public String toString() {
		return String.format("ScanServerRecord [protocol=%s, address=%s, port=%s]", protocol, address, port);
	}
}
