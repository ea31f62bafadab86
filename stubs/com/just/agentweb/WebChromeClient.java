// Stand-in for AgentWeb's WebChromeClient, which can't be had: the platform one.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
