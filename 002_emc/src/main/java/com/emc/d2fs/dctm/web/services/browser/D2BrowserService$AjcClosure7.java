package com.emc.d2fs.dctm.web.services.browser;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of getFilteredBrowserContent. The state array holds the service, the five
 * arguments and the join point.
 */
public class D2BrowserService$AjcClosure7 extends AroundClosure {
    public D2BrowserService$AjcClosure7(Object[] closureState) {
        super(closureState);
    }

    /**
     * The args parameter is ignored. The locateId value is taken from state[5].
     */
    public Object run(Object[] args) { return D2BrowserService.doGetFilteredBrowserContent((D2BrowserService)state[0], 
        (Context)state[1], 
        (String)state[2], 
        (String)state[3], 
        (String)state[4], 
        (String)state[5], 
        (JoinPoint)state[6]); }
}
