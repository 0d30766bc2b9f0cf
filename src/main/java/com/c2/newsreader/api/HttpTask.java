/*
 * Runs one TaskRequest off the main thread. It GETs the request's URL, reads the body as JSON, and
 * builds a TaskResult that is OK only when status is "ok". Depending on the request type, a fresh
 * instance of the request's class, used as IJsonAnalysis, parses the whole body into one object or
 * a collection. On the main thread the listener then gets onError for a null result and
 * onPostResult otherwise.
 */
package com.c2.newsreader.api;

import android.content.Context;
import android.os.AsyncTask;

import com.c2.newsreader.utils.Json;

/**
 * <p>
 * 异步请求接口, 把应答解析成TaskResult
 * </p>
 */
public class HttpTask extends AsyncTask<TaskRequest, Void, TaskResult>
{
    public static final int ERROR_NETWORK = -1;

    private final Context context;

    private final TaskListener listener;

    public HttpTask(Context context, TaskListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns null when the server could not be reached or did not answer with a JSON object.
     */
    @Override
    protected TaskResult doInBackground(TaskRequest... requests)
    {
        TaskRequest request = requests[0];
        String body = new String(HttpClientConnector.getInstance(context).request(
                request.getApiInfo().getSignatruedUrl(context), true));
        Json json = new Json(body);
        String status = json.getString("status");
        // A failed request gives no bytes, which read as an empty Json, so status is null and the
        // listener receives ERROR_NETWORK.
        if (status == null)
        {
            return null;
        }
        TaskResult result = new TaskResult("ok".equals(status) ? TaskResult.STATUS_OK : TaskResult.STATUS_ERROR);
        result.rawData = json;
        try
        {
            if (request.type == TaskResult.TYPE_SINGLE)
            {
                // The class needs an accessible no-argument constructor; a reflection failure is
                // rethrown as IllegalArgumentException.
                result.singleData = ((IJsonAnalysis) request.clazz.newInstance()).parseJson(body);
            }
            else if (request.type == TaskResult.TYPE_COLLECTION)
            {
                result.collectionData = ((IJsonAnalysis) request.clazz.newInstance()).parseJsons(body);
            }
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(TaskResult result)
    {
        if (result == null)
        {
            listener.onError(ERROR_NETWORK, "网络异常");
        }
        else
        {
            listener.onPostResult(result);
        }
    }

    public interface TaskListener
    {
        void onPostResult(TaskResult result);

        void onError(int errorCode, String msg);
    }
}
