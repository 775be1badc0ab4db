/*
 * Lets around advice on getVDChildBindingVersions proceed into that method's body, passing the
 * service, Context, String, Map and JoinPoint held in the state array.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2VDContentService$AjcClosure13 extends AroundClosure {

    public D2VDContentService$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The index order read here must match the order of the array handed to the constructor.
        return D2VDContentService.getVDChildBindingVersions_aroundBody12((D2VDContentService)state[0],(Context)state[1],(String)state[2],(Map)state[3],(JoinPoint)state[4]);
    }
}
