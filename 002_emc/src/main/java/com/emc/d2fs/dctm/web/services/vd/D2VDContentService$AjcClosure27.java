/*
 * Lets around advice on replaceVDComponent proceed into that method's body, passing the captured
 * target, Context and five String arguments.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2VDContentService$AjcClosure27 extends AroundClosure {

    public D2VDContentService$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The JoinPoint sits at index 7, after the five Strings at indices 2 to 6.
        return D2VDContentService.replaceVDComponent_aroundBody26((D2VDContentService)state[0],(Context)state[1],(String)state[2],(String)state[3],(String)state[4],(String)state[5],(String)state[6],(JoinPoint)state[7]);
    }
}
