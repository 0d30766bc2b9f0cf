/*
 * Hands out one shared instance that performs blocking HTTP requests, each on a fresh
 * DefaultHttpClient whose connections are shut down afterwards, and returns the raw response body.
 * Failures are logged and become an empty array rather than an exception, so callers see a failure
 * only as no bytes.
 */
package com.c2.newsreader.api;

import android.content.Context;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * 访问接口的HTTP连接
 * </p>
 */
public class HttpClientConnector
{
    private static final String TAG = "HttpClientConnector";

    private static HttpClientConnector instance;

    public static synchronized HttpClientConnector getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new HttpClientConnector();
        }
        return instance;
    }

    /**
     * Returns the answer's body, or no bytes when the request fails. get chooses GET or POST.
     */
    public byte[] request(String url, boolean get)
    {
        HttpClient client = new DefaultHttpClient();
        try
        {
            return EntityUtils.toByteArray(client.execute(get ? new HttpGet(url) : new HttpPost(url)).getEntity());
        }
        catch (Exception e)
        {
            Log.e(TAG, "request failed: " + url, e);
            return new byte[0];
        }
        finally
        {
            // Runs after both return paths, so the per-call client's connections are released even
            // when execute throws.
            client.getConnectionManager().shutdown();
        }
    }
}
