/*
 * Lets AspectJ around advice on getVDContent proceed into that method's body, using the target and
 * arguments captured when the closure was built.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2VDContentService$AjcClosure1 extends AroundClosure {

    public D2VDContentService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The casts expect state to hold the service, Context, String, List and JoinPoint in that
        // order.
        return D2VDContentService.getVDContent_aroundBody0((D2VDContentService)state[0],(Context)state[1],(String)state[2],(List)state[3],(JoinPoint)state[4]);
    }
}
