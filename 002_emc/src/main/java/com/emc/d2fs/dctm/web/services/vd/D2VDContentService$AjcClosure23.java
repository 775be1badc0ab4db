/*
 * Lets around advice on moveVDChildren proceed into that method's body, returning the body's
 * result unchanged.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2VDContentService$AjcClosure23 extends AroundClosure {

    public D2VDContentService$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State holds the service, Context, two Strings, two Lists, then the JoinPoint. Every slot
        // is cast without conversion.
        return D2VDContentService.moveVDChildren_aroundBody22((D2VDContentService)state[0],(Context)state[1],(String)state[2],(String)state[3],(List)state[4],(List)state[5],(JoinPoint)state[6]);
    }
}
