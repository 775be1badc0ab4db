/*
 * Lets AspectJ around advice proceed into D2CreationService.removeAttachments_aroundBody26,
 * passing the target, Context and String held in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2CreationService$AjcClosure27 extends AroundClosure {   public D2CreationService$AjcClosure27(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The boolean result is boxed with Conversions.booleanObject for run's Object return, and
		// the JoinPoint comes from state[3].
		return Conversions.booleanObject(D2CreationService.removeAttachments_aroundBody26((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(JoinPoint) state[3]));		

	}
}
