/*
 * Lets around advice on replaceVDChild proceed into that method's body. Its boolean result is
 * boxed for run's Object return.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure7 extends AroundClosure {

    public D2VDContentService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The slot layout matches addVDChild: the service, Context, String, boxed int, String,
        // List, then the JoinPoint.
        return Conversions.booleanObject(D2VDContentService.replaceVDChild_aroundBody6((D2VDContentService)state[0],(Context)state[1],(String)state[2],Conversions.intValue(state[3]),(String)state[4],(List)state[5],(JoinPoint)state[6]));
    }
}
