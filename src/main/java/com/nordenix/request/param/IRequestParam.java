/*
 * Contract for request parameters; toParamString renders them for sending and for cache keys.
 */
package com.nordenix.request.param;

/**
 * <pre>
 *      请求参数，toParamString 输出参数字符串
 * </pre>
 */
public interface IRequestParam {
    public String toParamString();
}
