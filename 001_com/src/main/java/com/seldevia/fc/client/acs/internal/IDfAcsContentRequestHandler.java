/*
 * Turns a source object into a URL, parses URLs back into their parts, and checks whether a server
 * is available.
 */
package com.seldevia.fc.client.acs.internal;

import com.seldevia.fc.client.acs.impl.common.url.IDfAcsURLInfo;

import java.net.URL;

public interface IDfAcsContentRequestHandler
{	
	/**
	 * Scheme names for plain and secure HTTP.
	 */
	final String PROTOCOL_HTTP = "http";
    final String PROTOCOL_HTTPS = "https";
    
	public abstract String makeURL(Object source);
	public abstract IDfAcsURLInfo parseUrl(URL url);
	public abstract boolean isServerAvailable(String serverName, String docbaseName, String transferUrl);
}
