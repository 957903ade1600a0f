package com.normevik.android.whereami.net;

import android.content.Context;
import android.os.AsyncTask;

import com.normevik.android.whereami.utils.ApplicationConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 
 * Class : Service Stub to connect & fetch data from server
 *
 */
public class ServiceStub implements ApplicationConstants {

	// variables
	Context context;
	/**
	 * One client per stub. Both request methods reset its params before executing.
	 */
	private DefaultHttpClient httpClient;

	public ServiceStub(Context context) {
		this.context = context;
		httpClient = new DefaultHttpClient();
	}

	// function to make the get request to the server
	public String doHttpGetRequest(String urlToHit,AsyncTask<Object, Object, Object> asyncTask) throws Exception {

		// HttpGet parses the string as a URI, which rejects raw spaces. Only spaces are encoded
		// here, so any other reserved characters must already be encoded by the caller.
		urlToHit=urlToHit.replace(" ", "%20");
		
		final HttpGet httpGet = new HttpGet(urlToHit);
		
		// setting timeouts for http client connection
		final BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				ConnectionConstants.TIME_OUT_TO_ESTABLISH_THE_CONNECTION_TO_SERVER);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, ConnectionConstants.TIME_OUT_TO_WAIT_FOR_DATA_AT_SERVER_SIDE);
		// Replaces any params from an earlier call on this client. Timeouts are 10 s to connect
		// and 12 s waiting for data, and expiry surfaces as an exception from execute.
		httpClient.setParams(httpParameters);
		
		// set the accept headers
	    httpGet.addHeader("accept", "application/json");
	    
		final HttpResponse response = httpClient.execute(httpGet);

		if(response!=null){
			// Any status other than 200, including other 2xx codes, yields null and the body is
			// discarded.
			if (response.getStatusLine().getStatusCode() == 200) {
	
				// Reads the whole body into memory as one string.
				return EntityUtils.toString(response.getEntity());
	
			} else {				
				return null;
			}
		}else
			return null;
	}

	// function to make the post request to the server
	public String doHttpPostRequest(String servletUrl,String[] keysArr,String[] valuesArr) throws Exception {
				
		final HttpPost httpPost = new HttpPost(servletUrl);
		
		// Keys and values are paired by index. Bad arrays return this message string rather than
		// null or an exception, so it reaches callers as if it were a response body.
		if(keysArr == null || valuesArr==null || keysArr.length!=valuesArr.length){
			return "INVALID INPUTTED ARRAYS OF KEYS, VALUES";
		}
		
		// add your data
        final List<NameValuePair> httpArguments = new ArrayList<NameValuePair>(keysArr.length);
        for(int c=0;c<valuesArr.length;c++){
        	httpArguments.add(new BasicNameValuePair(keysArr[c], valuesArr[c]));
        }
		
        // Sends the pairs as an application/x-www-form-urlencoded body in UTF-8.
        httpPost.setEntity(new UrlEncodedFormEntity(httpArguments, HTTP.UTF_8));
		
		
        // set the accept headers
        httpPost.addHeader("accept", "application/json");
		
        // setting timeouts for http client connection
        final BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				ConnectionConstants.TIME_OUT_TO_ESTABLISH_THE_CONNECTION_TO_SERVER);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, ConnectionConstants.TIME_OUT_TO_WAIT_FOR_DATA_AT_SERVER_SIDE);
		httpClient.setParams(httpParameters);
		
		final HttpResponse response = httpClient.execute(httpPost);

		if(response!=null){
			if (response.getStatusLine().getStatusCode() == 200) {
				
				return EntityUtils.toString(response.getEntity());
	
			} else {
				return null;
			}
		}else
			return null;
	}

}
