/*
 * Bundles an ApiInfo with the class HttpTask instantiates to parse the answer and the TaskResult
 * type constant that picks single or collection parsing.
 */
package com.c2.newsreader.api;

/**
 * <p>
 * HttpTask的请求: 接口, 解析的目标类型和结果类型 (TaskResult.TYPE_*)
 * </p>
 */
public class TaskRequest<T>
{
    private final ApiInfo apiInfo;

    final Class<T> clazz;

    final int type;

    public TaskRequest(ApiInfo apiInfo, Class<T> clazz, int type)
    {
        this.apiInfo = apiInfo;
        this.clazz = clazz;
        this.type = type;
    }

    public ApiInfo getApiInfo()
    {
        return apiInfo;
    }
}
