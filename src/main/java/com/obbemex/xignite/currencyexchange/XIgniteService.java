package com.obbemex.xignite.currencyexchange;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Builds rate request URLs and fetches them with a token decrypted from the native library's
 * string.
 */
public class XIgniteService {

	private static XIgniteService mXIgniteService;
	
	/**
	 * %s receives the currency symbols; the token is appended later in getCurrencyRate.
	 */
	public static final String XIGNITE_SERVICE = 
			"https://globalcurrencies.xignite.com/xGlobalCurrencies.csv/GetRealTimeRates?Symbols=%s" +
			"&_fields=Outcome,Symbol,Date,Time,Mid";
	
    /* Loads the 'processing-jni' native library. */
    static {
        // Loading the same library again in the same class loader has no effect.
        System.loadLibrary("processing-jni");
    }
    
    /**
     * @return XIgniteService singleton
     */
    public static XIgniteService getInstance() {
    	// Created on the first call; no lock is taken.
    	if (mXIgniteService == null) {
    		mXIgniteService = new XIgniteService();
    	}
    	return mXIgniteService;
    }
    
    /**
     * Build Xignite url to fetch rate
     * @param currency - ISO3
     * @return Xignite URL
     */
    public String buildUrl(final String currency) {
    	final String url = String.format(XIGNITE_SERVICE, currency);
    	return url;
    }
	
	/**
	 * @param rateUrl
	 * @return response body, or null if the request failed
	 */
	public  String getCurrencyRate(final String rateUrl) throws GeneralSecurityException {
		
		// Same layout as in HelloJni: the first 30 characters hold the encrypted token, and
		// characters 30 to length-5 hold the encrypted key that decrypts it.
		final String token = AESCrypt.decrypt(processJNI().substring(0, 30), 
				AESCrypt.decrypt(processJNI().substring(30, processJNI().length() - 5)));
		// rateUrl must already carry a query string, as buildUrl's output does, because the token
		// is appended with '&'.
		final String url = rateUrl + "&_Token=" + token;
		final HttpGet httpGet = new HttpGet(url);
		final DefaultHttpClient httpclient = new DefaultHttpClient();
		final ResponseHandler<String> responseHandler = new BasicResponseHandler();
		String s = null;
		try {
			// BasicResponseHandler throws for status 300 or above, so such responses also return
			// null.
			s = httpclient.execute(httpGet, responseHandler);
		} catch (ClientProtocolException e1) {
			
		} catch (IOException e1) {
		
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return s;
	}
	
	/* A native method that is implemented by the
	 * 'processing-jni' native library, which is packaged
	 * with this application.
	 */
	public native String processJNI();
}
