package com.seldevia.fc.impl.util.reflection.proxy;

/**
 * Implemented by targets that want to know when a proxy has no calls in progress.
 */
public interface IProxyTarget
{
    /**
     * Call back for implementation target of the proxy when the usage
     * is decreased to 0 (no more active calls on imp target).
     */
	void onNoActiveCalls();
}
