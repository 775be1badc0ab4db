/*
 * Lets around advice on getVDSnapshotsByParent proceed into that method's body with the captured
 * target and arguments.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2VDContentService$AjcClosure3 extends AroundClosure {

    public D2VDContentService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Expects state to hold the service, Context, String, List and JoinPoint, and returns the
        // body's result as is.
        return D2VDContentService.getVDSnapshotsByParent_aroundBody2((D2VDContentService)state[0],(Context)state[1],(String)state[2],(List)state[3],(JoinPoint)state[4]);
    }
}
