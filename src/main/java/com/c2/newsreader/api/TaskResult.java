package com.c2.newsreader.api;

import com.c2.newsreader.utils.Json;

import java.util.List;

/**
 * <p>
 * NetTask的请求结果
 * </p>
 */
public class TaskResult
{
    // update successful
    public static final int STATUS_OK = 1;

    public static final int STATUS_ERROR = -1;

    // text json data
    public static final int TYPE_RAW = 101;

    // single json data
    public static final int TYPE_SINGLE = 102;

    // collection json data
    public static final int TYPE_COLLECTION = 103;

    // 返回的状态
    public int status;

    // 返回的JSON数据类
    public Json rawData;

    // 返回的JSON实际对象
    public IJsonAnalysis singleData;

    // 返回的JSON实际对象集合
    public List<? extends IJsonAnalysis> collectionData;

    /**
     * Status stays 0, which is neither STATUS_OK nor STATUS_ERROR, and every data field stays
     * null.
     */
    public TaskResult()
    {

    }

    public TaskResult(int status)
    {
        this.status = status;
    }
}
