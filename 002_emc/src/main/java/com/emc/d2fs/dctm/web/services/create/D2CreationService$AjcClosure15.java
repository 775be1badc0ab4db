/*
 * Lets AspectJ around advice proceed into D2CreationService.getFilteredTemplates_aroundBody14,
 * passing the target, Context and three Strings from the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure15 extends AroundClosure {   public D2CreationService$AjcClosure15(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The three Strings in slots 2 to 4 are passed by position, so their order in state must
		// match the body's parameter order.
		return D2CreationService.getFilteredTemplates_aroundBody14((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(String) state[3]	,
				(String) state[4]	,
				(JoinPoint) state[5]);		

	}
}
