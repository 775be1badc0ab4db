/*
 * Lets around advice on removeVDChild proceed into that method's body with the captured target and
 * arguments. The body's primitive boolean result is boxed as an Object.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure11 extends AroundClosure {

    public D2VDContentService$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State slot 3 holds a boxed int, which Conversions.intValue unwraps before the call.
        return Conversions.booleanObject(D2VDContentService.removeVDChild_aroundBody10((D2VDContentService)state[0],(Context)state[1],(String)state[2],Conversions.intValue(state[3]),(List)state[4],(JoinPoint)state[5]));
    }
}
