/*
 * Lets around advice on addVDChild proceed into that method's body. Its boolean result is boxed
 * because run must return an Object.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure5 extends AroundClosure {

    public D2VDContentService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot 3 is a boxed int that Conversions.intValue unwraps, and a String, List and
        // JoinPoint follow it.
        return Conversions.booleanObject(D2VDContentService.addVDChild_aroundBody4((D2VDContentService)state[0],(Context)state[1],(String)state[2],Conversions.intValue(state[3]),(String)state[4],(List)state[5],(JoinPoint)state[6]));
    }
}
