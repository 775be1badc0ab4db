/*
 * Lets around advice on insertInheritedVDComponent proceed into that method's body, which has no
 * result to pass back.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure29 extends AroundClosure {

    public D2VDContentService$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot 5 is a boxed boolean that Conversions.booleanValue unwraps.
        D2VDContentService.insertInheritedVDComponent_aroundBody28((D2VDContentService)state[0],(Context)state[1],(String)state[2],(String)state[3],(String)state[4],Conversions.booleanValue(state[5]),(List)state[6],(JoinPoint)state[7]);
        // run must return an Object and the body yields nothing, so null goes back to the advice
        // that proceeded.
        return null;
    }
}
