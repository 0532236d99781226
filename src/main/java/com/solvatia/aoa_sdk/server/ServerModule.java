/*
 * Sends one request to the ad server per Execute call and reports its outcome to a ServerListener.
 * ServerExecute picks the main or test base URL from stored preferences, appends the command path
 * for the request code, and builds a GET or POST whose parameters, app key and user fields travel
 * as a processed JSON segment in the URL path. The response text then goes to getResponseCode,
 * which reads the status line from the shared httpResponse field and, on success, the body's
 * resultCode. Exceptions become result codes in getExceptionCode, and the listener, if set, is
 * called from a finally block.
 */
package com.solvatia.aoa_sdk.server;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solvatia.aoa_sdk.utils.AESEncrypt;
import com.solvatia.aoa_sdk.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerModule {
	
	/**
	 * Read once when the class loads: the system property aoa.server overrides the built-in main
	 * address, and aoa.server.test does the same for the test address.
	 */
	public final static String URL_AOA_SERVER = System.getProperty("aoa.server", "http://main.server.example:460");
	public final static String URL_AOA_SERVER_TEST = System.getProperty("aoa.server.test", "http://test.server.example:470");
	
	/**
	 * Command paths appended to the chosen base URL by getRequestCommand; the request payload is
	 * then added after one more slash.
	 */
	private final static String URL_AOA_GET_ADS_CHECK = "/ads/check";
	private final static String URL_AOA_GET_ADS = "/ads";
	private final static String URL_AOA_GET_ADS_JOINS = "/ads/joins";
	private final static String URL_AOA_POST_ADS_LOGS = "/ads/logs";
	private final static String URL_AOA_GET_INQUIRYS_ADS = "/inquirys/ads";
	private final static String URL_AOA_POST_INQUIRYS = "/inquirys";
	private final static String URL_AOA_GET_ADS_INSTALL = "/ads/cpi";
	private final static String URL_AOA_GET_TOKEN = "/token";
	private final static String URL_AOA_GET_REWARDS_INVENTORY = "/rewards/inventory";
	private final static String URL_AOA_GET_REWARDS_WITHDRAW = "/rewards/withdraw";
	private final static String URL_AOA_GET_POSTBACK_SDK_AOA = "/aoa/sdk";
	
	/**
	 * Both values are milliseconds and are applied in getClient, so a silent server can hold
	 * Execute up to 30 s while connecting and 30 s between received data.
	 */
	private final static int TIMEOUT_SOCKET = 30000;
	private final static int TIMEOUT_CONNECT = 30000;
	
	/**
	 * Result states share one int space with raw HTTP codes, because getResponseCode passes
	 * statuses such as 500 or 302 through unchanged.
	 */
	public final static int RES_SUCCESS 				= 1;
	public final static int RES_ERROR_NETWORK_FAIL 		= 2;
	public final static int RES_ERROR_UNKNOWN_FAIL		= 3;
	public final static int RES_ERROR_UNKNOWN_PROTOCOL	= 4;
	public final static int RES_ERROR_CONNECTION_TIME_OUT = 9;
	public final static int RES_ERROR_INVALID_AUTH_TOKEN = 11;
	public final static int RES_ERROR_NO_PEER_CERTIFICATE = 12;
		
	/**
	 * Only codes above REQ_AOA_START make ServerExecute choose a host and build a request.
	 */
	public final static int REQ_AOA_START = 100;
	public final static int REQ_AOA_GET_ADS = 101;
	public final static int REQ_AOA_GET_ADS_JOINS = 102;
	public final static int REQ_AOA_GET_ADS_CHECK = 103;
	public final static int REQ_AOA_POST_ADS_LOGS = 104;
	public final static int REQ_AOA_GET_ADS_INSTALL = 105;
	public final static int REQ_AOA_GET_INQUIRYS_ADS = 106;
	public final static int REQ_AOA_POST_INQUIRYS = 107;
	public final static int REQ_AOA_GET_TOKEN = 108;
	public final static int REQ_AOA_GET_REWARDS_INVENTORY = 109;
	public final static int REQ_AOA_GET_REWARDS_WITHDRAW = 110;
	public final static int REQ_AOA_GET_POSTBACK_SDK_AOA = 111;
	
	/**
	 * These match resultCode values found in a 2xx JSON body; getResponseCode copies a matching
	 * value straight into the result state.
	 */
	public final static int RES_ERROR_LATE_RESPONSE = 900;
	public final static int RES_ERROR_INVALID_GAID = 980;
	public final static int RES_ERROR_INVALID_PARAM = 990;
	public final static int RES_ERROR_ETC_EXCEPTION = 999;
	
	public final static int RES_ERROR_INVALID_ADPB = 1000;
	public final static int RES_ERROR_INVALID_AD = 1001;
	public final static int RES_ERROR_INVALID_PB = 1002;
	public final static int RES_ERROR_TERMINATED_AD = 1100;
	public final static int RES_ERROR_DAILYCAP_AD = 1101;
	public final static int RES_ERROR_DUPLICATED_JOIN = 2001;
	public final static int RES_ERROR_INVALID_USER= 2100;

	private Context mContext;
	private HttpClient httpClient = null;
	/**
	 * Set by ServerExecute and read by getResponseCode, so the two must run back to back inside
	 * the same synchronized Execute call.
	 */
	private HttpResponse httpResponse = null;
	/**
	 * Reassigned to a base URL at the start of each request, so the += in ServerExecute never
	 * stacks commands from earlier calls.
	 */
	private String postTo = null;
	
	private ServerListener listener;
	
	/**
	 * Each pair becomes one key of the JSON object built by the request builders; a later entry
	 * with the same name replaces an earlier one, and appKey (plus appUsn and token outside the
	 * postback) is written afterwards, so those win over caller entries of the same names.
	 */
	public static class SendArgs {
		public String argName;
		public Object argValue;
		
		public SendArgs() {
			
		}
		
		public SendArgs(String name, Object value) {
			argName = name;
			argValue = value;
		}
	}
	
	public static class ResponseHeader {
		public String name;
		public String value;
		
		public ResponseHeader() {
			
		}
		public ResponseHeader(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
	
	public ServerModule(Context context, ServerListener listener) {
		mContext = context;
		this.listener = listener;
	}
	
	/**
	 * Clears the current listener whatever argument is passed; ServerResult then drops the results
	 * of later Execute calls.
	 */
	public void removeListener(ServerListener listener) {
		this.listener = null;
	}
	
	/**
	 * Runs the whole request on the calling thread and calls the listener on that thread before
	 * returning; being synchronized, concurrent calls on one instance run one after another.
	 */
	public synchronized void Execute(int reqState, ArrayList<SendArgs> params) {
		Object resObject = null;
		int resState = RES_ERROR_UNKNOWN_FAIL;
		try {
			Object response = ServerExecute(reqState, null, params);
			
			resState = getResponseCode(reqState, response);
			 
			resObject = getResponseObject(reqState, resState, response, params);
		} catch (Exception e)
		{
			e.printStackTrace();
			
			// On failure resObject stays null, so the listener gets a mapped exception code and no
			// body.
			resState = getExceptionCode(reqState, e);
		} finally
		{	
			// Placed in finally so the listener hears about every call, whether it succeeded or
			// threw.
			ServerResult(reqState, resState, resObject);
		}
	}
	
	private synchronized Object ServerExecute(int reqState, String url, ArrayList<SendArgs> params) throws Exception{
		HttpUriRequest _request = null;
		
		// The postback request picks its host from the referrer test flag; every other request
		// uses the main server only when the stored status preference is true.
		if(reqState > REQ_AOA_START) {
			if(reqState == REQ_AOA_GET_POSTBACK_SDK_AOA) {
				if(Utils.getPref_ReferrerIsTest(mContext) == false) {
					postTo = URL_AOA_SERVER;
				} else {
					postTo = URL_AOA_SERVER_TEST;
				}
			} else {
				if(Utils.getPref_Status(mContext)) {
					postTo = URL_AOA_SERVER;	
				} else {
					postTo = URL_AOA_SERVER_TEST;	
				}
			}
			
			
			// Lets callers pass null; the builders then send only the added app and user fields.
			if(params == null) {
				params = new ArrayList<SendArgs>();
			}
			
			// Execute always passes a null url, so calls from there take this branch: for
			// REQ_AOA_POST_ADS_LOGS the target is URL_AOA_SERVER plus /ads/logs, sent as a POST.
			if(TextUtils.isEmpty(url)) {
				postTo += getRequestCommand(reqState);
				if(getRequestMethod(reqState) == RequestMethod.GET)
					_request = getHttpGetRequest(reqState, postTo, null, params);
				else
					_request = getHttpPostRequest(reqState, postTo, null, params); 	
			} else {
				// A caller-supplied base URL always gets a POST, whatever getRequestMethod would
				// choose.
				postTo = url + getRequestCommand(reqState);
				_request = getHttpPostRequest(reqState, postTo, null, params);
			}
			
			
		}

		// A new client and connection manager are built for each request.
		httpClient = getClient();
		
		httpResponse = httpClient.execute(_request);
		HttpEntity resEntity = httpResponse.getEntity();
		
		String result = null;
		
		// Decodes the body as UTF-8 one char at a time and closes the content stream afterwards;
		// an empty body yields an empty string, not null.
		try (Reader is = new BufferedReader(new InputStreamReader(resEntity.getContent(), "UTF-8"))) {
			StringBuffer b = new StringBuffer();
			while(true) {
	            int ch = is.read();
	            if (ch == -1)
	                break;
	            b.append((char)ch);
	        }
			result = b.toString();
		} catch(Exception e) {
			// Rethrown unchanged so Execute can map it through getExceptionCode.
			throw e;
		}	
		
		return result;
	}
	
	/**
	 * A null response gives RES_ERROR_UNKNOWN_FAIL; otherwise the status line of httpResponse
	 * decides, and a success is then refined by the body's resultCode.
	 */
	private int getResponseCode(int reqState, Object response) throws Exception {
		int resStatus = RES_ERROR_UNKNOWN_FAIL;
		if(response != null) {
			final int code = httpResponse.getStatusLine().getStatusCode();
			switch (code) { 
	            case HttpStatus.HTTP_RESPONSE_OK:
	            case HttpStatus.HTTP_RESPONSE_CREATED:
	            case HttpStatus.HTTP_RESPONSE_ACCEPTED:
	            	resStatus = RES_SUCCESS;
	            	break;
	            
	            case HttpStatus.HTTP_RESPONSE_INTERNAL_SERVER_ERROR:
	            case HttpStatus.HTTP_RESPONSE_NOT_IMPLEMENTED:
	            case HttpStatus.HTTP_RESPONSE_BAD_GATEWAY:
	            case HttpStatus.HTTP_RESPONSE_SERVICE_UNAVAILABLE:
	            case HttpStatus.HTTP_RESPONSE_GATEWAY_TIMEOUT:
	            	// 5xx statuses are passed through as the raw number, so the listener sees for
	            	// example 503 rather than a RES_ code.
	            	resStatus = code;
	            	break;
	            
	            case HttpStatus.HTTP_RESPONSE_UNAUTHORIZED:
	            	resStatus = RES_ERROR_INVALID_AUTH_TOKEN;
	            	break;
	            	
	            // These client errors collapse to RES_ERROR_UNKNOWN_FAIL, so the listener cannot
	            // tell them apart.
	            case HttpStatus.HTTP_RESPONSE_BAD_REQUEST:
            	case HttpStatus.HTTP_RESPONSE_PAYMENT_REQUIRED:
            	case HttpStatus.HTTP_RESPONSE_FORBIDDEN:
            	case HttpStatus.HTTP_RESPONSE_NOT_FOUND:
            		resStatus = RES_ERROR_UNKNOWN_FAIL;
            		break;
            		
            	case HttpStatus.HTTP_RESPONSE_METHOD_NOT_ALLOWED:
            	case HttpStatus.HTTP_RESPONSE_NOT_ACCEPTABLE:
            	case HttpStatus.HTTP_RESPONSE_PROXY_AUTH_REQUIRED:
            	case HttpStatus.HTTP_RESPONSE_REQUEST_TIMEOUT:
            	case HttpStatus.HTTP_RESPONSE_CONFLICT:
            	case HttpStatus.HTTP_RESPONSE_MULTIPLE_CHOICES:
            	case HttpStatus.HTTP_RESPONSE_MOVED_PERMANENTLY:
            	case HttpStatus.HTTP_RESPONSE_FOUND:
            	case HttpStatus.HTTP_RESPONSE_SEE_OTHER:
            	case HttpStatus.HTTP_RESPONSE_NOT_MODIFIED:
            	case HttpStatus.HTTP_RESPONSE_USE_PROXY:
            	case HttpStatus.HTTP_RESPONSE_TEMPORARY_REDIRECT:
            	case HttpStatus.HTTP_RESPONSE_HTTP_VERSION_NOT_SUPPORTED:
            	// Any other status, listed or not, is passed through unchanged; a 302 reaches the
            	// listener as 302.
            	default:
            		resStatus = code;
            		break;
			}
			
			if(reqState > REQ_AOA_START) {
				if(resStatus == RES_SUCCESS) {
					int resCode = 0;
					
					// A body that is not a JSON object is swallowed here, leaving resCode 0 and so
					// RES_ERROR_NETWORK_FAIL; a missing or non-numeric resultCode makes
					// Integer.valueOf throw NumberFormatException, which is not caught here and
					// reaches Execute's handler.
					try {
						JSONObject json = new JSONObject((String)response);
						resCode = Integer.valueOf(json.optString("resultCode"));
					} catch(JSONException e) {
						
					}
					
					// Examples: a resultCode of "1" keeps RES_SUCCESS, "1001" gives
					// RES_ERROR_INVALID_AD, and "7" matches nothing and falls to the last branch.
					if(resCode == RES_ERROR_LATE_RESPONSE) {
						resStatus = RES_ERROR_LATE_RESPONSE;
					} else if(resCode == RES_ERROR_INVALID_GAID) {
						resStatus = RES_ERROR_INVALID_GAID;
					} else if(resCode == RES_ERROR_INVALID_PARAM) {
						resStatus = RES_ERROR_INVALID_PARAM;
					} else if(resCode == RES_ERROR_ETC_EXCEPTION) {
						resStatus = RES_ERROR_ETC_EXCEPTION;
					} else if(resCode == RES_ERROR_INVALID_ADPB) {
						resStatus = RES_ERROR_INVALID_ADPB;
					} else if(resCode == RES_ERROR_INVALID_AD) {
						resStatus = RES_ERROR_INVALID_AD;
					} else if(resCode == RES_ERROR_INVALID_PB) {
						resStatus = RES_ERROR_INVALID_PB;
					} else if(resCode == RES_ERROR_TERMINATED_AD) {
						resStatus = RES_ERROR_TERMINATED_AD;
					} else if(resCode == RES_ERROR_DAILYCAP_AD) {
						resStatus = RES_ERROR_DAILYCAP_AD;
					} else if(resCode == RES_ERROR_DUPLICATED_JOIN) {
						resStatus = RES_ERROR_DUPLICATED_JOIN;
					} else if(resCode == RES_ERROR_INVALID_USER) {
						resStatus = RES_ERROR_INVALID_USER;
					}  else if(resCode != RES_SUCCESS) {
						resStatus = RES_ERROR_NETWORK_FAIL;
					}
				}
			}
		}
		
		return resStatus;
	}
	
	/**
	 * Hands the raw body string on unchanged whatever resState is, so the listener also receives
	 * the text of error responses.
	 */
	private Object getResponseObject(int reqState, int resState, Object response, ArrayList<SendArgs> params) throws Exception {
		return response;
		
	}
	/**
	 * Maps by simple class name and message text; a null or empty message gives
	 * RES_ERROR_UNKNOWN_FAIL whatever the class.
	 */
	private int getExceptionCode(int reqState, Exception e) {
		int resState = RES_ERROR_UNKNOWN_FAIL;
		String exceptionStr = e.getMessage();
		String exceptionClass = e.getClass().getSimpleName();
		
		if(TextUtils.isEmpty(exceptionStr) == false) {
			if(exceptionClass.equals("SocketTimeoutException")) {
				resState = RES_ERROR_NETWORK_FAIL;
			} else if(exceptionStr.equals("Not Defined Protocol")){
				resState = RES_ERROR_UNKNOWN_PROTOCOL;
			} else if(exceptionStr.contains("Connection timed out")) {
				resState = RES_ERROR_CONNECTION_TIME_OUT;
			}  else if(exceptionStr.contains("No peer certificate")) {
				resState = RES_ERROR_NO_PEER_CERTIFICATE;
			} 
		
			// Class checks run after the message checks and override them: a
			// ConnectTimeoutException whose message mentions No peer certificate ends as
			// RES_ERROR_CONNECTION_TIME_OUT. Names are compared exactly, so a subclass such as
			// FileNotFoundException matches no branch and keeps the message result or
			// RES_ERROR_UNKNOWN_FAIL.
			if(exceptionClass.equals("JSONException")) {
				resState = RES_ERROR_INVALID_PARAM;
			} else if(exceptionClass.equals("ConnectTimeoutException")) {
				resState = RES_ERROR_CONNECTION_TIME_OUT;
			} else if(exceptionClass.equals("ClientProtocolException")) {
				resState = RES_ERROR_NETWORK_FAIL;
			} else if(exceptionClass.equals("IOException")) {
				resState = RES_ERROR_NETWORK_FAIL;
			} else if(exceptionClass.equals("SocketException")) { 
				resState = RES_ERROR_NETWORK_FAIL;
			} else if(exceptionClass.equals("UnknownHostException")) {
				resState = RES_ERROR_NETWORK_FAIL;
			} else if(exceptionClass.equals("HttpHostConnectException")) {
				resState = RES_ERROR_NETWORK_FAIL;
			}
		}
		return resState;
	}
	
	/**
	 * Delivers synchronously on the thread that ran Execute; with no listener the result is
	 * dropped.
	 */
	private void ServerResult(final int reqState, final int resState, final Object resObject) {
		if(listener != null)
			listener.onResult(reqState, resState, resObject);
	}
		
	private synchronized DefaultHttpClient getClient() {
		
    	HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setHttpElementCharset(params, "UTF-8");
		// Disables the Expect: 100-continue handshake on requests.
		params.setBooleanParameter("http.protocol.expect-continue", false);

    	SchemeRegistry registry = new SchemeRegistry();
        // Only http on port 80 and https on 443 are registered; a port written in the URL, as in
        // the default server addresses, overrides these scheme defaults.
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        registry.register(new Scheme("https", socketFactory, 443));
        
	        
	
        
        DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        
        // A null user token leaves pooled connections without user state, so the connection
        // manager may reuse them for any request.
        client.setUserTokenHandler(new UserTokenHandler() {
            @Override
            public Object getUserToken(HttpContext context) {
                return null;
            }});
        
        // Timeouts are set on the client's own params after construction.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_CONNECT);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_SOCKET);
        return client;
	}
	
	/**
	 * Puts caller params and app and user fields into JSON, passes that through
	 * AESEncrypt.getEncryptPassword, wraps the result with appKey in an outer JSON object and
	 * URL-encodes it as a path segment after the command, such as the url followed by
	 * /%7B%22appKey%22...
	 */
	private HttpUriRequest getHttpGetRequest(int reqState, String url, ArrayList<SendArgs> headers, ArrayList<SendArgs> params) throws Exception {
		JSONObject jsonObjectHeader = new JSONObject();

    	if(params != null) {
			for (int loop = 0; loop < params.size(); loop++) {
				String name = params.get(loop).argName;
				Object obj = params.get(loop).argValue;
				jsonObjectHeader.put(name, obj);
			}
    	}
		
    	boolean isAd = false;
    	String app_id;
    	
		if(reqState == REQ_AOA_GET_POSTBACK_SDK_AOA) {
			isAd = true;
		}
		
		if(isAd) {
			// The postback uses manifest meta-data key aoa_app_id_ad and sends no user fields; a
			// missing meta-data bundle or failed package lookup throws, and Execute reports it
			// through getExceptionCode.
			app_id = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("aoa_app_id_ad");
		} else {
			app_id = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("aoa_app_id");
			jsonObjectHeader.put("appUsn", Utils.getPref_UserInfoUserId(mContext));
	    	jsonObjectHeader.put("token", Utils.getPref_Token(mContext));
		}
		
		// Written after the params, so it overrides any caller entry named appKey.
		jsonObjectHeader.put("appKey", app_id);

		
    	String body = jsonObjectHeader.toString();
		body = AESEncrypt.getEncryptPassword(mContext, body, isAd);

		JSONObject jsonObjectParams = new JSONObject();
		jsonObjectParams.put("appKey", app_id);
		jsonObjectParams.put("body", body);
		
		String paramBody = jsonObjectParams.toString();
		// URLEncoder applies form encoding, so spaces become + and braces and quotes become %7B
		// and %22.
		paramBody = URLEncoder.encode(paramBody, "utf-8");
		
		// The encrypted payload travels as a URL-encoded JSON path segment
		HttpGet _request = new HttpGet(url + "/" + paramBody); 

		
		_request.setHeader("Accept", "application/json");
		_request.setHeader("Content-type", "application/json; charset=utf-8");
		
		return _request;
	}
	
	/**
	 * Same payload layout as getHttpGetRequest; no entity is attached, so the data travels only in
	 * the URL path, exactly as for GET.
	 */
	private HttpUriRequest getHttpPostRequest(int reqState, String url, ArrayList<SendArgs> headers, ArrayList<SendArgs> params) throws Exception {
		JSONObject jsonObjectHeader = new JSONObject();

    	if(params != null) {
			for (int loop = 0; loop < params.size(); loop++) {
				String name = params.get(loop).argName;
				Object obj = params.get(loop).argValue;
				jsonObjectHeader.put(name, obj);
			}
    	}
		
    	boolean isAd = false;
    	String app_id;
    	
		if(reqState == REQ_AOA_GET_POSTBACK_SDK_AOA) {
			isAd = true;
		}
		
		if(isAd) {
			app_id = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("aoa_app_id_ad");
		} else {
			app_id = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("aoa_app_id");
			jsonObjectHeader.put("appUsn", Utils.getPref_UserInfoUserId(mContext));
	    	jsonObjectHeader.put("token", Utils.getPref_Token(mContext));
		}
		
		jsonObjectHeader.put("appKey", app_id);

		
    	String body = jsonObjectHeader.toString();
    	body = AESEncrypt.getEncryptPassword(mContext, body, isAd);

		JSONObject jsonObjectParams = new JSONObject();
		jsonObjectParams.put("appKey", app_id);
		jsonObjectParams.put("body", body);
		
		String paramBody = jsonObjectParams.toString();
		paramBody = URLEncoder.encode(paramBody, "utf-8");
		
		
		HttpPost _request = new HttpPost(url + "/" + paramBody); 

		
		_request.setHeader("Accept", "application/json");
		_request.setHeader("Content-type", "application/json; charset=utf-8");
		
		return _request;
	}
	/**
	 * An unmatched code returns an empty string, leaving the bare base URL as the target.
	 */
	private String getRequestCommand(int reqState) {
		String url = "";
		switch(reqState) {
			case REQ_AOA_GET_ADS:
				url = URL_AOA_GET_ADS;
				break;
			case REQ_AOA_GET_ADS_JOINS:
				url = URL_AOA_GET_ADS_JOINS;
				break;
			case REQ_AOA_GET_ADS_CHECK:
				url = URL_AOA_GET_ADS_CHECK;
				break;
			case REQ_AOA_POST_ADS_LOGS:
				url = URL_AOA_POST_ADS_LOGS;
				break;
			case REQ_AOA_GET_ADS_INSTALL :
				url = URL_AOA_GET_ADS_INSTALL;
				break;
			case REQ_AOA_GET_INQUIRYS_ADS :
				url = URL_AOA_GET_INQUIRYS_ADS;
				break;
			case REQ_AOA_POST_INQUIRYS:
				url = URL_AOA_POST_INQUIRYS;
				break;
			case REQ_AOA_GET_TOKEN :
				url = URL_AOA_GET_TOKEN;
				break;
			case REQ_AOA_GET_REWARDS_INVENTORY :
				url = URL_AOA_GET_REWARDS_INVENTORY;
				break;
			case REQ_AOA_GET_REWARDS_WITHDRAW :
				url = URL_AOA_GET_REWARDS_WITHDRAW;
				break;
			case REQ_AOA_GET_POSTBACK_SDK_AOA :
				url = URL_AOA_GET_POSTBACK_SDK_AOA;
				break;
		}
		return url;
	}
	
	private enum RequestMethod {
		GET,
		POST,
		DELETE,
		PUT
	}
	
	/**
	 * Only the log and inquiry posts use POST; every other code, including unknown ones, yields
	 * GET.
	 */
	private RequestMethod getRequestMethod(int reqState) {
		RequestMethod result = null;
		switch(reqState) {
		case REQ_AOA_POST_ADS_LOGS:
		case REQ_AOA_POST_INQUIRYS:
			result = RequestMethod.POST;
			break;
		default:
			result = RequestMethod.GET;
			break;
		}
		return result;
	}
}
