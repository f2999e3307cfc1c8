// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb): only the open-other-page setting's type.
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays { DERECT }
}
