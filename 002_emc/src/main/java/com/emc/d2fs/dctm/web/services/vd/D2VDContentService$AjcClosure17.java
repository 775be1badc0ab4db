/*
 * Lets around advice on insertInheritedComponent proceed into that method's body with the captured
 * target and arguments, returning the body's result unchanged.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure17 extends AroundClosure {

    public D2VDContentService$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot 5 carries a boxed boolean that Conversions.booleanValue unwraps, and the List and
        // JoinPoint follow it.
        return D2VDContentService.insertInheritedComponent_aroundBody16((D2VDContentService)state[0],(Context)state[1],(String)state[2],(String)state[3],(String)state[4],Conversions.booleanValue(state[5]),(List)state[6],(JoinPoint)state[7]);
    }
}
