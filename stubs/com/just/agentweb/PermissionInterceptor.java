// Stand-in for AgentWeb's PermissionInterceptor (com.just.agentweb): the callback type the builder accepts.
package com.just.agentweb;

public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
