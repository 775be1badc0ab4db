/*
 * Lets around advice on getDialogForOperation proceed into that method's body, returning whatever
 * the body returns.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2VDContentService$AjcClosure19 extends AroundClosure {

    public D2VDContentService$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State order is the service, Context, three Strings, a List, then the JoinPoint. Every
        // slot is cast directly, with no primitive conversion.
        return D2VDContentService.getDialogForOperation_aroundBody18((D2VDContentService)state[0],(Context)state[1],(String)state[2],(String)state[3],(String)state[4],(List)state[5],(JoinPoint)state[6]);
    }
}
