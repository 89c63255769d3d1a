/*
 * Wraps HTTP calls to a remote service that hands out proxy endpoints and collects log files.
 * getProxyList builds its parameters with createParams, signs them with an MD5 code made from a
 * six-digit random string plus the app and device identifiers, sends them as a query string
 * through the parameterised get, and parses the reply into a ProxyList. uploadLog signs its fields
 * the same way and sends them, with an optional file, through the HttpURLConnection-based
 * multipart post, which returns true only on HTTP 200. The request methods catch exceptions and
 * rethrow them as ApiException carrying the original message.
 */
package com.evvonor.api;

import android.util.Log;

import com.evvonor.api.data.ProxyList;
import com.evvonor.net.FastLog;
import com.evvonor.util.Md5;
import com.evvonor.util.StringUtils;
import com.evvonor.util.ThreadLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.james.mime4j.util.CharsetUtil;

public class EvvoNorApi implements Serializable {
    private static final long serialVersionUID = -1486360080128882436L;
    public static final String TAG = "EvvoNorApi";
	private static final String API_VERSION = "1.1";
	/**
	 * Root that getProxyList and uploadLog put in front of each endpoint path.
	 */
	private String baseURL = "http://api.proxy-service.example";
	FastLog log = FastLog.getInstance();
	/**
	 * Both timeouts are 10,000 ms (1000 * 10). Only setupHTTPConnectionParams applies them, and
	 * only post(String, list, File) calls it, so the get overloads run with the client's own
	 * defaults.
	 */
	private static final int CONNECTION_TIMEOUT_MS = 1000 * 10;
	private static final int SOCKET_TIMEOUT_MS = 1000 * 10;
	/**
	 * A single client instance is reused by both get overloads and by post(String, list, File).
	 */
	HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Executes the URL exactly as given and wraps the raw response. Any exception, including a URL
	 * that HttpGet rejects, becomes an ApiException.
	 */
	protected ApiResponse get(String url) throws ApiException {
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			return new ApiResponse(httpResponse);
		} catch (Exception e) {
			throw new ApiException(e.getMessage(), e);
		}
	}

	protected ApiResponse get(String url, ArrayList<BasicNameValuePair> params) throws ApiException {
		try {
			// Null or empty params leave the URL untouched. Otherwise the encodeParameters output
			// goes after a '?', so a url that already carries a query would get a second '?'.
			if (params != null && params.size() > 0) {
				url = url + "?" + encodeParameters(params);
			}

			HttpGet httpGet = new HttpGet(url);
			// Logs the final URL, query and code parameter included, before the request is sent.
			log.debug(FastLog.OPERATION_TYPE_PROXY, FastLog.LOG_OP_STATUS_DEBUG_PROXY_INIT, TAG, "EvvoNorApiurl is " + url, true);


			HttpResponse httpResponse = httpClient.execute(httpGet);

			return new ApiResponse(httpResponse);
		} catch (Exception e) {
			throw new ApiException(e.getMessage(), e);
		}

	}

	/**
	 * Form POST through the shared client. With a file, the body is multipart: the file goes under
	 * part name "fn" and each param becomes a UTF-8 string part. Without a file, the params are
	 * URL-encoded as UTF-8. With neither, no entity is set.
	 */
	protected ApiResponse post(String url, ArrayList<BasicNameValuePair> params, File file) throws ApiException {
		
		try {

			URI uri = new URI(url);
			HttpPost post = new HttpPost(uri);
			// Turns off the Expect: 100-continue handshake, so the body goes out with the headers
			// instead of waiting for an interim server reply.
			post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
			HttpEntity entity = null;
			if (file != null) {
				entity = createMultipartEntity("fn", file, params);
				post.setEntity(entity);
			} else if (params != null) {
				entity = new UrlEncodedFormEntity(params, "UTF-8");
			}
			post.setEntity(entity);

			// Timeouts and the gzip/deflate Accept-Encoding header are attached after the entity
			// and before execute.
			setupHTTPConnectionParams(post);
			HttpResponse response = httpClient.execute(post);
			return new ApiResponse(response);
		} catch (ClientProtocolException e) {
			// Only protocol errors are written to the Android log. I/O and other exceptions are
			// wrapped without logging.
			Log.e(TAG, e.getMessage(), e);
			throw new ApiException(e.getMessage(), e);
		} catch (IOException ioe) {
			throw new ApiException(ioe.getMessage(), ioe);
		} catch (Exception ioe) {
			throw new ApiException(ioe.getMessage(), ioe);
		}

	}
	/**
	 * 上传文件
	 * @param actionUrl 请求地址
	 * @param params 请求参数 key为参数名 value为参数值
	 * @param files 上传文件
	 */
	public boolean post(String actionUrl, ArrayList<BasicNameValuePair> params,FormFile[] files) throws ApiException { 
		// Builds a multipart body by hand. Each param becomes a text part and each non-null
		// FormFile becomes a file part with its own form name, filename and content type; a
		// closing boundary ends the body. For one param a and one file the stream reads --B, a's
		// disposition, a blank line, the value, then --B, the file headers, the bytes, and --B--.
		// A null params list throws in the loop and surfaces as ApiException.
		try { 
			// The same fixed boundary appears in the Content-Type header and in every part
			// delimiter, so the header and the body must keep using this one variable.
			String BOUNDARY = "---------7d4a6d158c9"; //数据分隔线 
			String MULTIPART_FORM_DATA = "multipart/form-data"; 		
	        URL url = new URL(actionUrl); 
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        	conn.setDoInput(true);
        	conn.setDoOutput(true);         
	        conn.setUseCaches(false); 
	        conn.setRequestMethod("POST"); 
	        conn.setRequestProperty("Connection", "Keep-Alive");            
	        conn.setRequestProperty("Charset", "UTF-8");    
	        conn.setRequestProperty("User-Agent", "flashapp/1.3 speedit CFNetwork/548.0.4 Darwin/11.0.0"); 
	        conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY); 
	        
	        StringBuilder sb = new StringBuilder();         
	        for (BasicNameValuePair item : params)
	        {
	        	 sb.append("--");  
	             sb.append(BOUNDARY);  
	             sb.append("\r\n");  
	             sb.append("Content-Disposition: form-data; name=\"" 
	                     + item.getName() + "\"\r\n\r\n");  
	             sb.append(item.getValue());  
	             sb.append("\r\n"); 
	        }
	        
	        // Getting the output stream opens the connection and commits the headers, so every
	        // setRequestProperty call above must run before this line.
	        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
	        // All text parts are written before any file part, so params always precede files in
	        // the body.
	        outStream.write(sb.toString().getBytes());
	        if (files!=null) 
	        {
	            for (FormFile file:files) 
	            {
	                if(file!=null){
	                    StringBuilder fileHeader = new StringBuilder();  
	                    fileHeader.append("Content-Disposition: form-data;name=\""+file.getFormname()+"\";filename=\""+file.getFilname()+"\"\r\n");  
	                    fileHeader.append("Content-Type: "+ file.getContentType()+"\r\n\r\n");  
	                    
	                    outStream.write(("--" + BOUNDARY + "\r\n" + fileHeader.toString()).getBytes());
	                    // File bytes go out raw and unencoded, followed by CRLF so the next
	                    // boundary starts on its own line.
	                    outStream.write(file.getData(), 0, file.getData().length);
	                    outStream.write("\r\n".getBytes());
	                }              
	            }    
	        }  
	        byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();//定义最后数据分隔线
	        outStream.write(end_data);
	        outStream.flush();
	        // getResponseCode completes the request and reads the status. Any status other than
	        // 200 throws, and the catch below wraps that ApiException again.
	        int responseCode = conn.getResponseCode();
	        if (responseCode != HttpURLConnection.HTTP_OK) { 
	        	throw new ApiException("请求url失败");
	        }
	        outStream.close();
	        conn.disconnect();
	        return true;	       
	
		} catch (Exception e) {
			throw new ApiException(e.getMessage(), e);
		}
			 
	} 	

	/**
	 * Adds the file part first, then each param as a UTF-8 StringBody in list order. A null
	 * postParams yields an entity holding only the file; a null file yields only the params.
	 */
	private MultipartEntity createMultipartEntity(String partName, File file, ArrayList<BasicNameValuePair> postParams) throws UnsupportedEncodingException {

		MultipartEntity entity = new MultipartEntity();

		if (file != null) {
			entity.addPart(partName, new FileBody(file));
		}

		if (postParams == null) {
			return entity;
		}

		for (BasicNameValuePair param : postParams) {

			entity.addPart(param.getName(),
					new StringBody(param.getValue(), CharsetUtil.getCharset("UTF-8")));
		}

		return entity;
	}

	/**
	 * Sets the timeouts on the request's own params, so they apply to this request only, and asks
	 * the server for compressed responses.
	 */
	private void setupHTTPConnectionParams(HttpUriRequest method) {
		HttpConnectionParams.setConnectionTimeout(method.getParams(), CONNECTION_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(method.getParams(), SOCKET_TIMEOUT_MS);
		method.addHeader("Accept-Encoding", "gzip, deflate");
	}

	/**
	 * Copies the varargs into a new mutable list so callers can pass pairs inline. Zero arguments
	 * give an empty list, which the parameterised get treats as having no query.
	 */
	public ArrayList<BasicNameValuePair> createParams(BasicNameValuePair... nameValuePair) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		for (BasicNameValuePair param : nameValuePair) {
			params.add(param);
		}

		return params;
	}

	/**
	 * Joins name=value pairs with '&', URL-encoding both name and value as UTF-8. Null entries and
	 * entries whose value StringUtils.isEmpty reports as empty are dropped. For a="1" and c="x y"
	 * the result is a=1&c=x+y.
	 */
	private String encodeParameters(ArrayList<BasicNameValuePair> params) throws ApiException {
		boolean isMore = false;
		StringBuffer buf = new StringBuffer();
		for (int j = 0; j < params.size(); j++) {
			if (params.get(j) == null)
				continue;
			if (StringUtils.isEmpty(params.get(j).getValue()))
				continue;

			if (isMore)
				buf.append("&");
			else
				isMore = true;
			try {
				if (StringUtils.isEmpty(params.get(j).getValue())) {
					continue;
				}

				buf.append(URLEncoder.encode(params.get(j).getName(), "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(params.get(j).getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException neverHappen) {
				throw new ApiException(neverHappen.getMessage(), neverHappen);
			}
		}

		return buf.toString();
	}

	/**
	 * The rd nonce and the code signature are sent with the other identifiers as query params.
	 * appKey is never sent itself; it only enters the MD5 code. Any parameter with an empty value
	 * is dropped from the query by encodeParameters.
	 */
	public ProxyList getProxyList(String appId, String appKey, String mnc, String mcc, String nt, String deviceId, String platform, String osver, String packageName, String sdkver)
			throws ApiException {

		String rd = getRandom(6);

		ApiResponse response = get(
				baseURL + "/api/p/getProxyList.json",
				this.createParams(new BasicNameValuePair("deviceId", deviceId), new BasicNameValuePair("mnc", mnc), new BasicNameValuePair("mcc", mcc),
						new BasicNameValuePair("nt", nt), new BasicNameValuePair("platform", platform), new BasicNameValuePair("os", osver), new BasicNameValuePair("packageId", packageName),
						new BasicNameValuePair("appId", appId), new BasicNameValuePair("sdkVer", sdkver), new BasicNameValuePair("rd", rd), new BasicNameValuePair("v", API_VERSION),
						new BasicNameValuePair("code", getValidateCode(rd, appId, appKey, packageName, deviceId))));

		// The success-code check and all field parsing happen inside ProxyList, whose constructor
		// rethrows read or parse failures as ApiException.
		return new ProxyList(response);
	}
	
	/**
	 * The reply body is ignored; the result is true only on HTTP 200. With a null logFile the
	 * files array holds a single null, which post skips, so only the text fields are sent. _method
	 * appears both in the URL query and as a form field.
	 */
	public boolean uploadLog(String appId, String appKey, String mnc, String mcc, String nt, String deviceId, String platform, String osver, String packageName, String sdkver,String deviceName,String appver,File logFile)
			throws ApiException {

		String rd = getRandom(6);
		FormFile file =null;
		if(logFile!=null)
			file = new FormFile(logFile.getName(),ThreadLog.getBytesFromFile(logFile),"fn",null);
		return post(
				baseURL + "/log?_method=collectsdk",
				this.createParams(
						new BasicNameValuePair("_method", "collectsdk"),
						new BasicNameValuePair("deviceId", deviceId), 
						new BasicNameValuePair("mnc", mnc), 
						new BasicNameValuePair("mcc", mcc),
						new BasicNameValuePair("nt", nt), 
						new BasicNameValuePair("platform", platform), 
						new BasicNameValuePair("os", osver), 
						new BasicNameValuePair("packageId", packageName),
						new BasicNameValuePair("appId", appId), 
						new BasicNameValuePair("sdkVer", sdkver), 
						new BasicNameValuePair("rd", rd), 
						new BasicNameValuePair("dn", deviceName),
						new BasicNameValuePair("appver", appver), 
						new BasicNameValuePair("v", API_VERSION),
						new BasicNameValuePair("code", getValidateCode(rd, appId, appKey, packageName, deviceId))),
						new FormFile[] {file}
						);
	}

	/**
	 * Returns len decimal digits, and a 0 drawn for the first digit becomes 1, so the string never
	 * starts with 0. For example, draws of 0,4,7,0,2,9 give "147029".
	 */
	private String getRandom(int len) {
		StringBuilder sb = new StringBuilder();

		Random ran = new Random(System.currentTimeMillis());
		for (int i = 0; i < len; i++) {
			int temp = ran.nextInt(10);

			if (i == 0 && temp == 0) {
				temp += 1;
			}
			sb.append(temp);
		}

		return sb.toString();

	}

	/**
	 * Concatenates the five strings with no separator, in this exact order, and hashes the result
	 * with Md5.md5. For appId "a", appKey "k", packageId "p", deviceId "d" and random "123456", it
	 * hashes "akpd123456". Changing the order changes the code.
	 */
	private String getValidateCode(String random, String appId, String appKey, String packageId, String deviceId) {
		return Md5.md5(appId + appKey + packageId + deviceId + random);
	}
}
