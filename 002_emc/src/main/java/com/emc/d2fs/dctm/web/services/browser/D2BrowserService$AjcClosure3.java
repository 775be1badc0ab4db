package com.emc.d2fs.dctm.web.services.browser;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of getTreeContent. The state array holds the service, the five arguments and the
 * join point.
 */
public class D2BrowserService$AjcClosure3 extends AroundClosure {
    public D2BrowserService$AjcClosure3(Object[] closureState) {
        super(closureState);
    }

    /**
     * The raw List cast is needed because generic type information is lost in the Object state
     * array.
     */
    @SuppressWarnings("unchecked")
    public Object run(Object[] args) { return D2BrowserService.doGetTreeContent((D2BrowserService)state[0], 
        (Context)state[1], 
        (String)state[2], 
        (String)state[3], 
        (String)state[4], 
        (List)state[5], 
        (JoinPoint)state[6]); }
}
