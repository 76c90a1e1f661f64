package com.veltenia.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Wrapper around a thread safe Apache HTTP client
 * 
 */
public class HttpClientWrapper {

    private static final String ENCODING = "UTF-8";

	private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded;charset=utf-8";

	/**
	 * Caps the whole pool. Each route gets MAX_CONNECTIONS - 10 = 40.
	 */
	private final static int MAX_CONNECTIONS = 50;

	/**
	 * Milliseconds, used for both connect and socket read timeouts.
	 */
	private final static int TIMEOUT = 30000;

		
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;


	/**
	 * Static and shared: replacing it affects every client created afterwards, while existing
	 * clients keep their manager.
	 */
	private static ConnectionManagerFactory factory = new ConnectionManagerFactory() {

		@Override
		public ClientConnectionManager createConnectionManager() {

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);

			// Borrows the default http/https scheme registry from a throwaway client.
			SchemeRegistry defaultRegistery = new DefaultHttpClient().getConnectionManager().getSchemeRegistry();

			ConnManagerParams.setMaxTotalConnections(httpParams, MAX_CONNECTIONS);
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRoute() {

				@Override
				public int getMaxForRoute(HttpRoute route) {
					return MAX_CONNECTIONS - 10;
				}
			});

			return new ThreadSafeClientConnManager(httpParams, defaultRegistery);
		}
	};

	/**
	 * Dates in JSON are parsed using the DateFormat.LONG style.
	 */
	private static final Gson GSON = new GsonBuilder().setDateFormat(DateFormat.LONG).create();

	private DefaultHttpClient client;

	/**
	 * Full Authorization header value, set after any caller headers, so it overrides an
	 * "Authorization" entry in those lists.
	 */
	private String authorization = null;

	public HttpClientWrapper() {
		client = getThreadSafeHttpClient();
	}

	public HttpClientWrapper(String username, String password) {
		this();
		// Credentials are only set when both username and password are non-null.
		if (username != null && password != null) {
			setAuthentication(username, password);
		}
	}

	public void setUseragent(String userAgent) {
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}

	/*
	 * Set the entire autorisation header, this overrides the basic auth header if this is called
	 * after a call to setAuthentication
	 */
	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	/*
	 * Convenience function setting autorisation to basich authentication. Will override any
	 * authentication set with the setAuthorization method
	 */
	public void setAuthorization(String name, String password) {
		setAuthorization(generateBasicAuth(name, password));
	}

	public void setAuthentication(String username, String password) {
		// ANY_PORT with ANY_HOST matches every host and port. These credentials answer server
		// challenges and are separate from the authorization header.
		client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), new UsernamePasswordCredentials(username, password));
	}

	@Deprecated
	public <T> T doGetJson(String url, Class<T> clazz) throws IOException {
		return doGetJson(url, null, clazz);
	}

	@Deprecated
	public <T> T doGetJson(String url, List<NameValuePair> headers, Class<T> clazz) throws IOException {
		HttpResponse response = get(url, headers);
		return parseJson(response, clazz);
	}

	@Deprecated
	public <T> T doPostJson(String url, List<NameValuePair> parameters, Class<T> clazz) throws IOException {
		return doPostJson(url, parameters, null, clazz);
	}

	@Deprecated
	public <T> T doPostJson(String url, List<NameValuePair> parameters, List<NameValuePair> headers, Class<T> clazz) throws IOException {
		HttpResponse response = post(url, parameters, headers);
		return parseJson(response, clazz);
	}

	protected <T> T parseJson(HttpResponse response, Class<T> clazz) throws IOException {

		T returnValue = null;

		// 200 is parsed, 304 returns null, and any other status throws IOException.
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK: {
			InputStream inputStream = response.getEntity().getContent();

			try {
				returnValue = getResultFromJson(inputStream, clazz);

				Header lastModified = response.getFirstHeader("Last-Modified");

				// The Last-Modified value is copied only into results that implement
				// LastModifiedSupport.
				if (lastModified != null && returnValue instanceof LastModifiedSupport) {
					LastModifiedSupport lastModifiedSupport = (LastModifiedSupport) returnValue;
					lastModifiedSupport.setLastModifiedToken(lastModified.getValue());
				}
				break;
			} catch (JsonParseException jpe) {
				// A JSON syntax or mapping error surfaces to callers as IOException.
				throw new IOException("Failed to parse result with message: " + jpe.getMessage());
			} finally {
				// Closing the content hands the connection back to the pool.
				inputStream.close();
			}
		}
		// Callers must handle the null result for 304.
		case HttpStatus.SC_NOT_MODIFIED:
			break;
		default:
			// The error body is read to its end, so the connection goes back to the pool.
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			throw new IOException("Expected status " + HttpStatus.SC_OK + " but status = " + response.getStatusLine());

		}

		return returnValue;
	}

	@Deprecated
	public HttpResponse get(String url) throws IOException {
		return get(url, null);
	}

	@Deprecated
	public HttpResponse get(String url, List<NameValuePair> headers) throws IOException {
		HttpGet http = new HttpGet(url);
		return execute(http, null, headers);
	}
	
	
	
	@Deprecated
	public HttpResponse post(String url, String contentType, String body) throws IOException {

		HttpPost http = new HttpPost(url);

		if (body != null) {
			StringEntity entity = new StringEntity(body, ENCODING);
			entity.setContentType(contentType);

			http.setEntity(entity);
		}

		if (authorization != null) {
			http.setHeader("Authorization", authorization);
		}

		// Returns the raw response; the caller is responsible for consuming the entity.
		return client.execute(http);
	}

	/**
	 * Make a POST call using the passed url and the encoded parameters
	 * 
	 * @param url
	 * @param parameters
	 * @return response from service
	 * @deprecated in favor of {@link #post(String, List, List)}
	 * @throws IOException
	 */
	@Deprecated
	public HttpResponse post(String url, List<NameValuePair> parameters) throws IOException {
		return post(url, parameters, null);
	}
	
	
	
	protected HttpResponse execute(HttpUriRequest http, List<NameValuePair> parameters, List<NameValuePair> headers) throws ClientProtocolException, IOException {
		if (parameters != null) {
			// Parameters are only encoded for POST and are ignored for other request types.
			if (http instanceof HttpPost) {				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, ENCODING);			
				((HttpPost) http).setEntity(entity);
			}			
		}

		// Add headers to http request if any
		if (headers != null) {
			for (NameValuePair h : headers) {
				http.setHeader(h.getName(), h.getValue());
			}
		}

		if (authorization != null) {
			http.setHeader("Authorization", authorization);
		}

		return client.execute(http);
	}

	public HttpResponse post(String url, List<NameValuePair> parameters, List<NameValuePair> headers) throws IOException {

		HttpPost http = new HttpPost(url);
			
		String body = null;
		
		// Each pair ends with '&' and URLEncoder turns spaces into '+'. For example, [(a,"1"),
		// (b,"x y"), (c,null)] gives "a=1&b=x+y&". An empty list still sends an empty form body.
		if (parameters != null) {			
			
			// parameters with a null value are skipped
			StringBuilder stringBuilder = new StringBuilder();
			for (NameValuePair parameter : parameters) {
				if (parameter.getValue() != null) {
					stringBuilder.append(URLEncoder.encode(parameter.getName(), ENCODING)).append('=').append(URLEncoder.encode(parameter.getValue(), ENCODING)).append('&');
				}
			}
			
			body = stringBuilder.toString();
		}
		
		if (body != null) {
			StringEntity entity = new StringEntity(body);
			entity.setContentType(FORM_CONTENT_TYPE);

			http.setEntity(entity);
		}
		
		
		// Add headers to http request if any
		if (headers != null) {
			for (NameValuePair h : headers) {
				http.setHeader(h.getName(), h.getValue());
			}
		}

		if (authorization != null) {
			http.setHeader("Authorization", authorization);
		}

		return client.execute(http);
	}

	@Deprecated
	public HttpResponse put(String url, String contentType, String body) throws IOException {

		HttpPut http = new HttpPut(url);

		if (body != null) {
			StringEntity entity = new StringEntity(body, ENCODING);
			entity.setContentType(contentType);

			http.setEntity(entity);
		}

		if (authorization != null) {
			http.setHeader("Authorization", authorization);
		}

		return client.execute(http);
	}

	public HttpResponse delete(String url) throws IOException {

		HttpDelete http = new HttpDelete(url);

		if (authorization != null) {
			http.setHeader("Authorization", authorization);
		}

		return client.execute(http);
	}

	private static <T> T getResultFromJson(InputStream inputStream, Class<T> clazz) {

		Reader reader = new InputStreamReader(inputStream);
		return GSON.fromJson(reader, clazz);
	}

	/**
	 * The user agent defaults to "Connector" until setUseragent is called. The client also uses
	 * HTTP/1.1, UTF-8 content and the 30 s timeouts.
	 */
	private static DefaultHttpClient getThreadSafeHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		
		httpParams.setParameter(CoreProtocolPNames.USER_AGENT, "Connector");
		
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);		
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

		ClientConnectionManager manager = factory.createConnectionManager();

		return new DefaultHttpClient(manager, httpParams);
	}

	public static void setConnectionManagerFactory(ConnectionManagerFactory connectionManagerFactory) {
		factory = connectionManagerFactory;
	}

	/*
	 * Create a new client, first setting a new connection factory if connectionManagerFactory is not null. username and password is optional. if called with null for all parameters, this will create a client with the current connection manager factory not using any authentication
	 */
	public static HttpClientWrapper create(ConnectionManagerFactory connectionManagerFactory, String username, String password) {
		// A non-null factory replaces the static one for all later clients, not just this one.
		if (connectionManagerFactory != null) {
			setConnectionManagerFactory(connectionManagerFactory);
		}

		return new HttpClientWrapper(username, password);
	}

	public static HttpClientWrapper create(ConnectionManagerFactory connectionManagerFactory) {
		return create(connectionManagerFactory, null, null);
	}

	/*
	 * Convenience method to generate the value of a basic authentication header
	 */
	public static String generateBasicAuth(String user, String passwd) {
		StringBuilder sb = new StringBuilder();
		sb.append(user).append(':').append(passwd);
		// getBytes uses the platform default charset. For example, "a" and "b" give "Basic YTpi".
		byte[] result = Base64.encodeBase64(sb.toString().getBytes());
		return "Basic " + new String(result);
	}
	
	
	public Response<String> request(String url, int httpMethod) {
		return request(url, httpMethod, null, null);
	}
	
	/**
	 * Performs the http call and wraps status code, body and errors in a Response object
	 * @param url
	 * @param httpMethod
	 * @param parameters
	 * @param headers
	 * @return
	 */
	public Response<String> request(String url, int httpMethod, List<NameValuePair> parameters, List<NameValuePair> headers) {
		Response<String> response = new Response<String>();
		System.out.println("url: " + url);
		
		try {
			
			HttpUriRequest httpUriRequest = null;
			switch (httpMethod) {
			case METHOD_GET:
					
				// '?' is always added, so the url must not already carry a query string.
				if(parameters!=null && parameters.size()>0){
					String params = URLEncodedUtils.format(parameters, ENCODING);
					url = url + "?" + params;
					System.out.println("new url: " +url);
				}
				httpUriRequest = new HttpGet(url);
				break;

			case METHOD_POST:
				HttpPost httpPost = new HttpPost(url);
				if(parameters!=null && parameters.size() > 0 ){
					httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));  
				}
				
				httpUriRequest = httpPost;
				break;
			default:
				// Caught below and reported as status -1.
				throw new IOException("unsupported method " + httpMethod);
			}
	
			//Add basic auth
			if (authorization != null) {
				httpUriRequest.setHeader("Authorization", authorization);
			}
			
			// Add headers to http request if any
			if (headers != null) {
				for (NameValuePair h : headers) {
					httpUriRequest.setHeader(h.getName(), h.getValue());
				}
			}
	
			// Any IOException from here on, including an unsupported method, becomes status -1
			// with the exception text.
			HttpResponse httpResponse = client.execute(httpUriRequest);
	
			response.setHttpStatusCode(httpResponse.getStatusLine().getStatusCode());
			response.setHttpHeaders(null);//TODO Set http headers here
			// The body is read for every status, using IOUtils' default charset.
			response.setJsonResponse(IOUtils.toString(httpResponse.getEntity().getContent()));
	
		}catch(IOException e){
			response.setHttpStatusCode(-1);
			response.setErrorMessage(e.toString());
		}
		
		return response;
	}
	
	/**
	 * Wraps request and parses the body into clazz; status, headers and error are copied over
	 * unchanged.
	 */
	public <T> Response<T> requestJson(String url, int httpMethod, List<NameValuePair> parameters, List<NameValuePair> headers, Class<T> clazz) {
		Response<String> httpResponse = request(url, httpMethod, parameters, headers);
		System.out.println("response: " + httpResponse.getJsonResponse());
		
		//Create the response object
		Response<T> response = new Response<T>();
		response.setHttpStatusCode(httpResponse.getHttpStatusCode());
		response.setHttpHeaders(httpResponse.getHttpHeaders());
		response.setErrorMessage(httpResponse.getErrorMessage());
		
		//only perform the parsing of the json if the http call was a success
		if(httpResponse.getHttpStatusCode()==HttpStatus.SC_OK){
			//parse the json 
			try {
				T jsonResponse = GSON.fromJson(httpResponse.getJsonResponse(), clazz);

				response.setJsonResponse(jsonResponse);
			} catch (JsonParseException e) {
				// A body that is not JSON for clazz is reported like any other error.
				response.setErrorMessage(e.toString());
			}
		}
		//TODO handle https 304 etc
		
		return response;
		
	}

}
