/*
 * Performs the app's HTTP work on OkHttp: JSON posts, multipart file uploads and file downloads,
 * each enqueued asynchronously and reported back through the base class's notifySuccess,
 * notifyError and notifyDownloaded. initClient must run first. It assembles cookie persistence,
 * the response cache, shared headers, timeouts and logging on the builder, then builds the client
 * the request methods use. Each request takes an id from defaultId, and its Call is kept in extras
 * under that id until a callback removes it, which lets cancelRequest and cancelAll find in-flight
 * calls.
 */
package com.app.network.system;

import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpManager extends BaseHttpClient {
	/**
	 * Null until initClient runs; every request method dereferences it.
	 */
	private OkHttpClient client = null;
	private OkHttpClient.Builder clientBuilder = null;
	private HttpLoggingInterceptor loggingInterceptor = null;

	public OkHttpManager(int startId)
	{
		super(startId);
		this.clientBuilder = new OkHttpClient.Builder();
	}

	/**
	 * Timeout values are interpreted as seconds.
	 */
	private void applyTimeouts(Timeouts timeouts)
	{
		this.clientBuilder.connectTimeout(timeouts.connectTimeout, TimeUnit.SECONDS);
		this.clientBuilder.readTimeout(timeouts.readTimeout, TimeUnit.SECONDS);
		this.clientBuilder.writeTimeout(timeouts.writeTimeout, TimeUnit.SECONDS);
	}

	private void setupCache(final String cachePath, int cacheLimit, int cacheTimeDays)
	{
		// A value of -1 selects 30 days; any other value is converted from days to seconds, e.g. 7
		// days gives 7 * 86400 = 604800 seconds.
		final int cacheTimeSeconds = (-1 == cacheTimeDays) ? (86400 * 30) : (cacheTimeDays * 86400);

		File cacheFile = new File(cachePath);
		Cache cache = new Cache(cacheFile, (long) cacheLimit);
		Interceptor cacheInterceptor = new Interceptor()
		{
			@Override
			public Response intercept(Chain chain) throws IOException
			{
				Request request = chain.request();
				if (!App.getInstance().isNetworkAvailable())
					request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();

				Response response = chain.proceed(request);
				if (App.getInstance().isNetworkAvailable())
					response = response.newBuilder().header("Cache-Control", "public, max-age=" + 0 * 0).build();
				else
					response = response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=" + cacheTimeSeconds).build();

				response = response.newBuilder().removeHeader("Pragma").build();
				return response;
			}
		};
		this.clientBuilder.addNetworkInterceptor(cacheInterceptor);
		this.clientBuilder.addInterceptor(cacheInterceptor);
		this.clientBuilder.cache(cache);
	}

	/**
	 * Scans extras for the entry whose value is this exact Call and removes the first match; a
	 * call already removed by cancelRequest or cancelAll is simply not found.
	 */
	private void removeCall(Call call)
	{
		synchronized (extras)
		{
			Iterator<Map.Entry<Integer, Object>> iter = extras.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<Integer, Object> entry = iter.next();
				if (entry.getValue() == call)
				{
					iter.remove();
					break;
				}
			}
		}
	}

	private void setupLogging(boolean enableLogging)
	{
		if (enableLogging)
		{
			// The interceptor is built once and reused, logging full bodies under the
			// "OkHttpClient" tag.
			if (null == this.loggingInterceptor)
			{
				this.loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger()
				{
					@Override
					public void log(String message)
					{
						Log.i("OkHttpClient", "retrofitBack = " + message);
					}
				});
				this.loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			}
			this.clientBuilder.addInterceptor(loggingInterceptor);
		}
	}

	private void setupCookieJar()
	{
		// 使用内存缓存
		this.clientBuilder.cookieJar(new CookieJar() {
			private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

			@Override
			public List<Cookie> loadForRequest(HttpUrl url) {
				List<Cookie> cookies = cookieStore.get(url.host());
				return null != cookies ? cookies : new ArrayList<>();
			}

			@Override
			public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
				cookieStore.put(url.host(), cookies);
			}
		});

		// 使用 SharedPreferences 存储
		CookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(App.getInstance()));
		// Cookies are kept in a SetCookieCache backed by the App instance's SharedPreferences, so
		// they survive restarts.
		this.clientBuilder.cookieJar(cookieJar).build();
	}

	private void setupHeaders()
	{
		//统一添加的头部参数
		Interceptor headerInterceptor = new Interceptor()
		{
			@Override
			public Response intercept(Chain chain) throws IOException
			{
				Request originalRequest = chain.request();
				Request.Builder requestBuilder = originalRequest.newBuilder();
				// headers is read at send time, so each request gets the entries present when it
				// is sent; header() replaces any same-named header already on the request.
				Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry<String, String> entry = iter.next();
					requestBuilder.header(entry.getKey(), entry.getValue());
				}
				// Method and body are copied from the original, so the rebuilt request differs
				// only in its headers.
				Request request = requestBuilder.method(originalRequest.method(), originalRequest.body()).build();
				return chain.proceed(request);
			}
		};
		this.clientBuilder.addInterceptor(headerInterceptor);
	}

	@Override
	public int postJson(final String url, final int tag, final String postData)
	{
		final String actualUrl = withBaseUrl(url);
		RequestBody body = RequestBody.create(jsonType, postData);
		Request request = new Request.Builder().url(actualUrl).post(body).build();

		final int requestId;
		// The id is read and incremented inside one block so concurrent requests get distinct ids;
		// it is returned to the caller for cancelRequest.
		synchronized (defaultId)
		{
			requestId = defaultId;
			defaultId = defaultId + 1;
		}

		Call call = this.client.newCall(request);
		call.enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				removeCall(call);
				// Transport failures are reported with code -1 and the exception message.
				notifyError(requestId, call.request().url().toString(), call.request().method().toString(), tag, -1, e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				String string = (null != response.cacheResponse()) ? response.cacheResponse().toString() : response.body().string();   //判断是否请求到缓存
				removeCall(call);
				notifySuccess(requestId, call.request().url().toString(), call.request().method().toString(), tag, string);
			}
		});

		// Recording the Call under requestId is what makes it reachable by cancelRequest and
		// cancelAll.
		synchronized (extras) {
			extras.put(requestId, call);
		}
		return requestId;
	}

	@Override
	public int postMultipart(final String url, final int tag, final String fileKey, final String input, Map<String, String> values)
	{
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// 设置类型
		builder.setType(MultipartBody.FORM);
		// Each map entry becomes a plain form field; a null map adds none.
		if (null != values)
		{
			for (String key : values.keySet()) {
				builder.addFormDataPart(key, values.get(key));
			}
		}
		File file = new File(input);
		// MediaType.parse() 里面是上传的文件类型
		RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
		String fileName = SystemUtils.getFileName(input);
		// 参数分别为， 请求key，文件名称，RequestBody
		String actualUrl = withFallbackUrl(url);
		builder.addFormDataPart(fileKey, fileName, body);
		RequestBody requestBody = builder.build();
		Request request = new Request.Builder().url(actualUrl).post(requestBody).build();

		final int requestId;
		synchronized (defaultId)
		{
			requestId = defaultId;
			defaultId = defaultId + 1;
		}

		Call call = this.client.newCall(request);
		call.enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				removeCall(call);
				notifyError(requestId, call.request().url().toString(), call.request().method().toString(), tag, -1, e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				String string = (null != response.cacheResponse()) ? response.cacheResponse().toString() : response.body().string();   //判断是否请求到缓存
				removeCall(call);
				notifySuccess(requestId, call.request().url().toString(), call.request().method().toString(), tag, string);
			}
		});

		synchronized (extras) {
			extras.put(requestId, call);
		}
		return requestId;
	}

	@Override
	public void cancelRequest(int requestId)
	{
		Call call;
		synchronized (extras)
		{
			// The entry is removed under the lock and the Call is cancelled outside it. An unknown
			// or finished id finds null and does nothing, and exceptions from cancel are ignored.
			call = (Call) extras.get(requestId);
			extras.remove(requestId);
		}
		if (null != call)
		{
			try
			{
				call.cancel();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void initClient(String cachePath, int cacheLimit, int cacheTimeDays, Timeouts timeouts, boolean enableLogging)
	{
		if (null != this.client)
			this.client = null;

		// Configures the shared builder in order: cookies, cache, headers, timeouts (defaults when
		// null), connection retry, then optional logging. The client is built only after all of
		// these, so every request made afterwards sees them.
		setupCookieJar();
		setupCache(cachePath, cacheLimit, cacheTimeDays);
		setupHeaders();
		if (null == timeouts)
			applyTimeouts(new Timeouts());
		else
			applyTimeouts(timeouts);
		this.clientBuilder.retryOnConnectionFailure(true);
		setupLogging(enableLogging);

		this.client = this.clientBuilder.build();
	}

	@Override
	public int downloadFile(final String url, final int tag, final String savePath)
	{
		final int requestId;
		synchronized (defaultId)
		{
			requestId = defaultId;
			defaultId = defaultId + 1;
		}

		// The url is used as given, without withBaseUrl.
		Request request = new Request.Builder().url(url).build();
		Call call = this.client.newCall(request);
		call.enqueue(new Callback()
		{
			@Override
			public void onResponse(Call call, Response response)
			{
				// A non-2xx status closes the response and reports the HTTP status code and
				// message as the error.
				if (!response.isSuccessful()) {
					response.close();
					removeCall(call);
					notifyError(requestId, call.request().url().toString(), call.request().method().toString(), tag, response.code(), response.message());
					return;
				}
				// Missing parent directories of savePath are created before writing.
				File saveDir = new File(SystemUtils.getParentPath(savePath));
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}

				InputStream is = response.body().byteStream();
				int len = 0;
				byte[] buf = new byte[2048];
				try {
					FileOutputStream fos = new FileOutputStream(new File(savePath));
					// Copies the body in 2048-byte chunks until read returns -1; an existing file
					// at savePath is overwritten.
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fos.flush();
					fos.close();
				} catch (IOException e) {
					removeCall(call);
					// Read or write failures during the copy are reported with code -5; transport
					// failures below use -2.
					notifyError(requestId, call.request().url().toString(), call.request().method().toString(), tag, -5, e.getMessage());
					return;
				}
				removeCall(call);
				notifyDownloaded(requestId, call.request().url().toString(), tag, savePath);
			}

			@Override
			public void onFailure(Call call, IOException e)
			{
				removeCall(call);
				notifyError(requestId, call.request().url().toString(), call.request().method().toString(), tag, -2, e.getMessage());
			}
		});

		synchronized (extras) {
			extras.put(requestId, call);
		}
		return requestId;
	}

	@Override
	public void cancelAll()
	{
		synchronized (extras)
		{
			// Every tracked Call is cancelled while holding the lock, then the map is emptied so
			// later callbacks find nothing to remove.
			for (Map.Entry<Integer, Object> entry : extras.entrySet())
			{
				Call call = (Call) entry.getValue();
				if (null != call)
				{
					try
					{
						call.cancel();
					} catch (Exception e) {
					}
				}
			}
			extras.clear();
		}
	}
}
