/*
 * Fills a response from its raw result text after each cache hit or network reply.
 */
package com.nordenix.request;

/**
 * 返回值解析器
 */
public interface IResponseParser {
    void parser(BaseResponse response, String result);
}
