/*
 * Lets AspectJ around advice proceed into D2CreationService.getTemplates_aroundBody12, passing the
 * target, Context and String saved in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure13 extends AroundClosure {   public D2CreationService$AjcClosure13(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The String argument is in state[2] and the JoinPoint follows it in state[3]. The result
		// is returned as is.
		return D2CreationService.getTemplates_aroundBody12((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(JoinPoint) state[3]);		

	}
}
