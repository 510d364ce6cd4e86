/*
 * Lets outgoing requests through or blocks them based on the global login flag, using a single
 * lazily created instance.
 */
package com.nordenix.common.requesthook;

import com.nordenix.AppConfig;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestFilter;

public class CommonRequestFilter implements IRequestFilter {

    private static CommonRequestFilter instance;

    private CommonRequestFilter() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterward.
     */
    public static CommonRequestFilter getInstance() {
        if (instance == null) {
            instance = new CommonRequestFilter();
        }
        return instance;
    }

    /**
     * 过滤请求,请求拦截是在请求基类中发起前的拦截,可根据请求是http不是sdk的类来做拦截处理
     *
     * @param requestData
     * @return 返回true,不拦截.返回false,拦截该请求，不进行http访问或sdk访问
     */
    @Override
    public boolean filter(BaseRequestData requestData) {
        // The result mirrors AppConfig.loggedIn exactly, so before login every request is refused
        // whatever its type.
        if (AppConfig.loggedIn) {
            return true;
        } else {
            return false;
        }
    }
}
