package com.emc.d2fs.dctm.web.services.browser;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of getBrowserContent. The state array holds the service, the four arguments and
 * the join point, in that order.
 */
public class D2BrowserService$AjcClosure1 extends AroundClosure {
    public D2BrowserService$AjcClosure1(Object[] closureState) {
        super(closureState);
    }

    /**
     * The args parameter is ignored, so the call always uses the values captured at construction.
     */
    public Object run(Object[] args) { return D2BrowserService.doGetBrowserContent((D2BrowserService)state[0], 
        (Context)state[1], 
        (String)state[2], 
        (String)state[3], 
        (String)state[4], 
        (JoinPoint)state[5]); }
}
