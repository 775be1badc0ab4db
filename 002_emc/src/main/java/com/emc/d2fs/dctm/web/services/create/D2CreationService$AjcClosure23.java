/*
 * Lets AspectJ around advice proceed into D2CreationService.hasAttachments_aroundBody22 with the
 * target, Context and String held in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2CreationService$AjcClosure23 extends AroundClosure {   public D2CreationService$AjcClosure23(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// Conversions.booleanObject boxes the body's primitive boolean so it can be returned
		// through run's Object result.
		return Conversions.booleanObject(D2CreationService.hasAttachments_aroundBody22((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(JoinPoint) state[3]));		

	}
}
