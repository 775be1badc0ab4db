/*
 * Lets AspectJ around advice proceed into D2CreationService.getRecentlyUsedTemplates_aroundBody32,
 * passing the target, Context and String kept in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure33 extends AroundClosure {   public D2CreationService$AjcClosure33(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// Slots 0 to 3 must hold the service, Context, String and JoinPoint, in that order, for
		// these casts to succeed.
		return D2CreationService.getRecentlyUsedTemplates_aroundBody32((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(JoinPoint) state[3]);		

	}
}
