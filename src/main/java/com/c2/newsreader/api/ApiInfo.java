/*
 * Holds one request's server address, path and allowed parameter names, collects values in a map,
 * and builds the GET URL from them. A value set under a name missing from paramNames is kept in
 * the map but never written into the URL.
 */
package com.c2.newsreader.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 一个接口请求: 服务器地址, 接口路径和参数
 * </p>
 */
public class ApiInfo
{
    private final String serverUrl;

    private final String model;

    private final String[] paramNames;

    /**
     * Setting the same name twice keeps the last value.
     */
    private final Map<String, Object> params = new HashMap<String, Object>();

    public ApiInfo(String serverUrl, String model, String[] paramNames)
    {
        this.serverUrl = serverUrl;
        this.model = model;
        this.paramNames = paramNames;
    }

    public void setParam(String name, Object value)
    {
        params.put(name, value);
    }

    public void setParams(Map<String, Object> args)
    {
        params.putAll(args);
    }

    /**
     * The set parameters go in the order of the parameter names, URL-encoded, followed by
     * ApiConfig.URL_POSTFIX.
     */
    public String getSignatruedUrl(Context context)
    {
        StringBuilder url = new StringBuilder(serverUrl).append(model).append('?');
        try
        {
            // Example: with names {a, b}, a unset and b set to "x y", the URL becomes
            // serverUrl+model+"?b=x+y&" and then the postfix. An unset name is skipped, while a
            // name set to null gives "b=&".
            for (String name : paramNames)
            {
                if (params.containsKey(name))
                {
                    Object value = params.get(name);
                    url.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8")).append('&');
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
        return url.append(ApiConfig.URL_POSTFIX).toString();
    }
}
