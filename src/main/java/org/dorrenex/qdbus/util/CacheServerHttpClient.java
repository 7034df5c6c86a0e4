package org.dorrenex.qdbus.util;

import java.util.concurrent.TimeUnit;

import retrofit.sharehttp.ShareHttpClient;

public class CacheServerHttpClient {
	
	 public static ShareHttpClient newInstance() {
		 ShareHttpClient s = ShareHttpClient.newInstance();
		 s.setConnectTimeout(3, TimeUnit.SECONDS);
		 s.setReadTimeout(3, TimeUnit.SECONDS);
		 return s;
	 }
	
}
