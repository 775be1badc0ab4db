/*
 * Lets AspectJ around advice proceed into D2CreationService.hasAnyAttachments_aroundBody24, using
 * the target, Context and String kept in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2CreationService$AjcClosure25 extends AroundClosure {   public D2CreationService$AjcClosure25(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The primitive boolean from the body is boxed by Conversions.booleanObject, since run's
		// return type is Object.
		return Conversions.booleanObject(D2CreationService.hasAnyAttachments_aroundBody24((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(JoinPoint) state[3]));		

	}
}
