/*
 * Lets AspectJ around advice proceed: run unpacks the state saved at construction and calls
 * D2X3ConfigService.getLastUsedObject_aroundBody66 with it.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2X3ConfigService$AjcClosure67 extends AroundClosure {   public D2X3ConfigService$AjcClosure67(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// Slot order is fixed as target service, Context, then JoinPoint, so an array built in
		// another order fails these casts.
		return D2X3ConfigService.getLastUsedObject_aroundBody66((D2X3ConfigService) state[0],
				(Context) state[1]	,
				(JoinPoint) state[2]);		

	}
}
