/*
 * Creates a new ShareHttpClient on each call, with connect and read timeouts both set to three
 * seconds.
 */
package org.dorrenex.qdbus.util;

import java.util.concurrent.TimeUnit;

import retrofit.sharehttp.ShareHttpClient;

public class CacheServerHttpClient {
	
	 public static ShareHttpClient newInstance() {
		 ShareHttpClient client = ShareHttpClient.newInstance();
		 client.setConnectTimeout(3, TimeUnit.SECONDS);
		 client.setReadTimeout(3, TimeUnit.SECONDS);
		 return client;
	 }
	
}
