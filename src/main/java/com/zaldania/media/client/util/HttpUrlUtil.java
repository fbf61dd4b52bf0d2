package com.zaldania.media.client.util;

import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ValleMexException;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;

public class HttpUrlUtil {
	
	/**
	 * An empty url throws ValleMexException. A url starting with "https" in any case becomes an
	 * HttpsURL; every other url becomes an HttpURL.
	 */
	public static HttpURL httpUrl(String url) throws URIException, ValleMexException{
		HttpURL httpUrl = null;
		
		if(StringUtil.isEmpty(url)){
			throw new ValleMexException("url is null");
		}
		
		/* ssl url에 대한 설정 */
		if(url.toLowerCase().indexOf("https") == 0){
			httpUrl = new HttpsURL(url);
		}else{
			httpUrl = new HttpURL(url);
		}
		
		return httpUrl;
	}
	
	public static String getFullUrl(String protocol, String url, String port){
		if(isNeedPort(protocol, port)){
			return protocol+url+":"+port;
		}else{
			return protocol+url;
		}
	}
	
	
	/**
	 * The protocol is compared case-insensitively, but the port must match exactly, so "0080"
	 * keeps the port. An empty protocol or port returns true.
	 */
	public static boolean  isNeedPort(String protocol, String port){
		if(StringUtil.isAnyEmpty(protocol, port)){
			return true;
		}
		
		/* https에서는 443 포트에 대해서는 생략, http에서는 80포트는 생략
		 * 나머지 포트의 경우 반드시 포트를 포함시켜야 한다.
		 */
		if("http://".equals(protocol.toLowerCase()) && "80".equals(port)){
			return false;
		}else if("https://".equals(protocol.toLowerCase()) && "443".equals(port)){
			return false;
		}
		
		return true;
	}

}
