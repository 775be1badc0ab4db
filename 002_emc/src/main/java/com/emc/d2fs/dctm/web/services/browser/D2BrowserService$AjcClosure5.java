package com.emc.d2fs.dctm.web.services.browser;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of getBrowserFacetContent. The state array holds the service, the eight arguments
 * and the join point, at index 9.
 */
public class D2BrowserService$AjcClosure5 extends AroundClosure {
    public D2BrowserService$AjcClosure5(Object[] closureState) {
        super(closureState);
    }

    /**
     * The order of the state indexes must match the array built in getBrowserFacetContent, or the
     * facet strings get swapped.
     */
    public Object run(Object[] args) { return D2BrowserService.doGetBrowserFacetContent((D2BrowserService)state[0], 
        (Context)state[1], 
        (String)state[2], 
        (String)state[3], 
        (String)state[4], 
        (String)state[5], 
        (String)state[6], 
        (String)state[7], 
        (String)state[8], 
        (JoinPoint)state[9]); }
}
