/*
 * Lets around advice on addVDChildren proceed into that method's body with the target and
 * arguments captured in the state array.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure21 extends AroundClosure {

    public D2VDContentService$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The two List slots sit at indices 3 and 4. Slot 6 is a boxed boolean that is unwrapped
        // before the call.
        return D2VDContentService.addVDChildren_aroundBody20((D2VDContentService)state[0],(Context)state[1],(String)state[2],(List)state[3],(List)state[4],(String)state[5],Conversions.booleanValue(state[6]),(JoinPoint)state[7]);
    }
}
