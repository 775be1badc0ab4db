/*
 * Lets around advice on moveVDChild proceed into that method's body. Its boolean result is boxed
 * for run's Object return.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure9 extends AroundClosure {

    public D2VDContentService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State holds nine slots: the service, Context, five Strings, a List, then the JoinPoint
        // at index 8.
        return Conversions.booleanObject(D2VDContentService.moveVDChild_aroundBody8((D2VDContentService)state[0],(Context)state[1],(String)state[2],(String)state[3],(String)state[4],(String)state[5],(String)state[6],(List)state[7],(JoinPoint)state[8]));
    }
}
