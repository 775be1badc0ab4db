/*
 * Lets AspectJ around advice proceed into D2CreationService.isNoContentAuthorized_aroundBody6,
 * passing the target, Context and String held in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2CreationService$AjcClosure7 extends AroundClosure {   public D2CreationService$AjcClosure7(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// Conversions.booleanObject boxes the body's primitive boolean because run can only return
		// an Object.
		return Conversions.booleanObject(D2CreationService.isNoContentAuthorized_aroundBody6((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(JoinPoint) state[3]));		

	}
}
