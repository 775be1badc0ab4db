/*
 * Lets around advice on setVDChildBindingVersions proceed into that method's body. The boolean it
 * returns is boxed because run must return an Object.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure15 extends AroundClosure {

    public D2VDContentService$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Expects state to hold the service, Context, three Strings, a List, then the JoinPoint. A
        // slot holding the wrong type fails here with a ClassCastException.
        return Conversions.booleanObject(D2VDContentService.setVDChildBindingVersions_aroundBody14((D2VDContentService)state[0],(Context)state[1],(String)state[2],(String)state[3],(String)state[4],(List)state[5],(JoinPoint)state[6]));
    }
}
