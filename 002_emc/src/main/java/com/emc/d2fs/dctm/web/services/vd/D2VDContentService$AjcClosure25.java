/*
 * Lets around advice on removeVDComponent proceed into that method's body with the captured
 * target, Context and Map.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2VDContentService$AjcClosure25 extends AroundClosure {

    public D2VDContentService$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The JoinPoint sits at index 3, last in state, after the Map argument.
        return D2VDContentService.removeVDComponent_aroundBody24((D2VDContentService)state[0],(Context)state[1],(Map)state[2],(JoinPoint)state[3]);
    }
}
