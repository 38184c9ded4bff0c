package com.talsarex.wrap.mg.proxy;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarex.mg.apache.http.Header;
import com.talsarex.mg.apache.http.HttpEntity;
import com.talsarex.mg.apache.http.HttpResponse;
import com.talsarex.mg.apache.http.auth.AuthScope;
import com.talsarex.mg.apache.http.auth.AuthState;
import com.talsarex.mg.apache.http.auth.Credentials;
import com.talsarex.mg.apache.http.client.ClientProtocolException;
import com.talsarex.mg.apache.http.client.CredentialsProvider;
import com.talsarex.mg.apache.http.client.HttpClient;
import com.talsarex.mg.apache.http.client.methods.HttpGet;
import com.talsarex.mg.apache.http.client.methods.HttpUriRequest;
import com.talsarex.mg.apache.http.client.params.HttpClientParams;
import com.talsarex.mg.apache.http.impl.client.BasicCredentialsProvider;
import com.talsarex.mg.apache.http.protocol.BasicHttpContext;
import com.talsarex.mg.apache.http.protocol.HttpContext;
import com.talsarex.mg.net.MGHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches http and https resources itself through _httpClient and hands each whole body to the
 * WebView as a WebResourceResponse.
 */
public class MGWebViewClient extends WebViewClient
{
	private HttpClient _httpClient;
	
	private CredentialsProvider _credProv;
	
	/**
	 * Holds the URL only between onPageStarted and onPageFinished; it is null otherwise.
	 */
	private String _pageUrlWeAreLoading = null;
	
	public MGWebViewClient(final WebView webView)
	{
		this();
		// Clear stored form data
		webView.clearFormData();
		// Disable password save dialog
		final WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);
		// Disable form data save dialog
		settings.setSaveFormData(false);
		// Do not use cached resources - actually use network resources
		settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
	}
	
	/**
	 * Sets up MG's client; the WebView constructor also sets up the WebView's settings.
	 */
	public MGWebViewClient()
	{
		_credProv = new BasicCredentialsProvider();
		MGHttpClient mgHttpClient = new MGHttpClient();
		// Redirects reach shouldInterceptRequest, which hands them on
		HttpClientParams.setRedirecting(mgHttpClient.getParams(), false);
		_httpClient = mgHttpClient;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		Log.v("GDWebViewClient", "onPageStarted() IN url="+url);	
		_pageUrlWeAreLoading = url;
	}
	
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		Log.v("GDWebViewClient", "onPageFinished() IN url="+url);	
		_pageUrlWeAreLoading = null;
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, String url)
	{
		long t0 = System.currentTimeMillis();
		Log.v("GDWebViewClient", "shouldInterceptRequest: url=\""+url+"\" IN");
		
		// For a null or blank URL, null tells the WebView to load it itself.
		if (url == null || url.trim().equals(""))
			return null; 
		
		// Schemes other than http and https get the default handling.
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			return super.shouldInterceptRequest(webView, url);
		
		HttpUriRequest httpRequest = new HttpGet(url);
		WebResourceResponse webResourceResponse = null;
		String errorReport = null;
		try
		{
			// Each request gets a fresh context, so auth state does not carry over between
			// requests. Credentials do carry over through the shared _credProv.
			HttpContext context = new BasicHttpContext();
			// Use a credentials provider that is aware of authentication
			// failures and will react 
			context.setAttribute("http.auth.credentials-provider", _credProv);
			HttpResponse response = _httpClient.execute(httpRequest, context);
			Log.v("GDWebViewClient", "shouldInterceptRequest: request for \"" + url + "\" DONE" + ", response is " + response.getStatusLine());
	        int rc = response.getStatusLine().getStatusCode();
	        // Credentials that just failed are removed for this scope so later requests do not
	        // send them again. handleHttpAuthRequest is where new ones can be supplied, and the
	        // 401 body is still shown.
	        if (rc == 401) {
	        	// Get the AuthScope, if we got one
	        	AuthState authState = (AuthState) context.getAttribute("http.auth.target-scope");
	        	AuthScope authScope = authState.getAuthScope();
	        	if (authScope != null) {
	        		Credentials oldCreds = _credProv.getCredentials(authScope);
	        		if (oldCreds != null) {
	        			Log.v("GDWebViewClient", "Credentials "+oldCreds+" no good, will clear and retry");
	        			_credProv.setCredentials(authScope, null);
	        		}
	        		handleHttpAuthRequest(authScope);
	        		webResourceResponse = getWebResourceResponse(response);
	        	} else {
	        		response.getEntity().consumeContent();
	        		errorReport = "No AuthScope in context for request";
	        	}
	        	
	        } else if (rc == 301 || rc == 302) {
	        	// Only the first Location header is used. Returning null lets the WebView load the
	        	// original URL itself.
	        	String redirectLocation = response.getHeaders("Location")[0].getValue();
	        	Log.v("GDWebViewClient", "shouldInterceptRequest: redirect "+rc+", => "+redirectLocation);
	        	response.getEntity().consumeContent();
	        	handleHttpRedirect(url, redirectLocation);
	        	return null;
	        } else {
	        	long t1 = System.currentTimeMillis();

				webResourceResponse = getWebResourceResponse(response);
				long t2 = System.currentTimeMillis();
				Log.v("GDWebViewClient", "shouldInterceptRequest: url=\""+url+"\" "+
						"setuptime="+(t1-t0)+"ms handleresponsetime="+(t2-t1)+"ms");
	        }

		} 
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			errorReport = e.toString();
		} catch (IOException e) {
			e.printStackTrace();
			errorReport = e.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errorReport = e.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorReport = e.toString();
		}
		// Any exception, or a fetch that produced no response, becomes a text/plain page carrying
		// the error text. The redirect branch has already returned before this point.
		if (errorReport != null || webResourceResponse == null) {
			errorReport = "Failed to fetch \"" + url + "\": " + errorReport;
			Log.v("GDWebViewClient", "shouldInterceptRequest: " + errorReport);
			webResourceResponse = new WebResourceResponse("text/plain",
                "UTF-8",
				new ByteArrayInputStream(errorReport.getBytes()));
		}
		// Convert the result into a webviewresponse
		return webResourceResponse;
	}
	
	/**
	 * This is called when a request is answered with 401 Unauthorized.
	 * The application must add matching credentials for the webview to work.
	 */
	public void handleHttpAuthRequest(AuthScope authScope)
	{
		Log.v("GDWebViewClient", "GDWebViewClient.handleHttpAuthRequest("+authScope+")");
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		Log.v("GDWebViewClient", "onReceivedError: errorCode="+errorCode+", description="+description);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * Called from shouldInterceptRequest() for permanent or temporary redirects.
	 */
	public void handleHttpRedirect(String original, String resultUrl)
	{
		Log.v("GDWebViewClient", "GDWebViewClient.handleHttpRedirect(\""+
				original+"\", \""+resultUrl+"\")");
	}
	
	
	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedHttpAuthRequest(android.webkit.WebView, android.webkit.HttpAuthHandler, java.lang.String, java.lang.String)
	 */
	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm)
	{
		Log.v("GDWebViewClient", "onReceivedError: host="+host+", realm="+realm);
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
	
	/**
	 * Splits the first Content-Type header at the first ';'. "text/html; charset=UTF-8" gives
	 * mimeType "text/html" and encoding "UTF-8". "text/html" gives encoding "". With no header,
	 * both are "". The encoding is whatever follows the first '=' after the ';'.
	 */
	private WebResourceResponse getWebResourceResponse(HttpResponse response)
		throws Exception 
	{
		///////////////////////////////////////////////////////////////////////////////////////////////
		// Extract mime type, content type and data from the Apache response
		Header[] headers = response.getHeaders("Content-Type");
		String mimeType = "";
		String encoding = "";
		// mime type and encoding can only be extracted if we can parse the
		// Content-Type response header
		if(headers != null && headers.length > 0)
		{
			// This string looks like this:
			// text/html;charset=UTF-8
			String type = headers[0].getValue();
			// Divide the string into two parts, using semi-colon as separator
			int idx = type.indexOf(';');
			if(idx != -1)
			{
				mimeType = type.substring(0, idx).trim();
				encoding = type.substring(idx+1).trim();
				// Extract value of char set, strip away "charset="
				idx = encoding.indexOf('=');
				if(idx != -1)
					encoding = encoding.substring(idx+1).trim();
			}
			else
			{
				// If we do not have two parts, then we have a mime type and no encoding
				mimeType = type;
			}
		}
		// Load the entire resource into a byte buffer instead of handing
		// the entity stream to the WebView.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// These exceptions reach the caller, which turns them into the error page.
		HttpEntity entity = response.getEntity();
		if(entity == null)
			throw new Exception("No entity");
		InputStream is = entity.getContent();
		if(is == null)
		{
			throw new Exception("No input stream");
		}
		int len = 0;
		// A buffer for reading response data, one per fetch as fetches may run at once
		byte[] read_buffer = new byte[8192];
		// Reads the whole body into memory through read_buffer, so the stream the WebView gets is
		// never the network stream. Closing it releases the connection, even after a failed read.
		try {
			while((len = is.read(read_buffer)) != -1)
			{
				baos.write(read_buffer, 0, len);			
			}
		} finally {
			is.close();
		}
		baos.flush();
		Log.v("GDWebViewClient", "getWebResourceResponse: size="+baos.size()+" bytes");
		// Convert the result into a webviewresponse
		WebResourceResponse webResourceResponse = new WebResourceResponse(
			mimeType,
			encoding,
			new ByteArrayInputStream(baos.toByteArray()));
		///////////////////////////////////////////////////////////////////////////////////////////////
		return webResourceResponse;
	}
	
	/**
	 * Forwards to _is and logs the count returned by read(byte[]). read(byte[], int, int) is not
	 * overridden, so it goes through InputStream's byte-at-a-time default, which calls read()
	 * here.
	 */
	private static class WrappedInputStream extends InputStream
	{
		private InputStream _is;
		
		WrappedInputStream(InputStream is)
		{
			_is = is;
		}
		
		public int read(byte[] b) throws IOException
		{
			Log.v("GDWebViewClient", "WrappedInputStream.read() IN");
			int n = _is.read(b);
			Log.v("GDWebViewClient", "WrappedInputStream.read() => "+n);
			return n;
		}
		
		public int read() throws IOException
		{
			return _is.read();
		}
		
		public void close() throws IOException
		{
			_is.close();
		}
	}
	
	/**
	 * Stored in the provider that every later request's context points to.
	 */
	public void setCredentials(AuthScope scope, Credentials creds)
	{
		_credProv.setCredentials(scope, creds);
	}
}
