/*
 * Lets AspectJ around advice proceed into D2CreationService.getTemplateFilterOptions_aroundBody10
 * with the target and Context held in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure11 extends AroundClosure {   public D2CreationService$AjcClosure11(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// Slots 0 to 2 must hold the service, the Context and the JoinPoint in that order, or the
		// casts throw.
		return D2CreationService.getTemplateFilterOptions_aroundBody10((D2CreationService) state[0],
				(Context) state[1]	,
				(JoinPoint) state[2]);		

	}
}
