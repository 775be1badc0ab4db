/*
 * Lets AspectJ around advice proceed into D2CreationService.getConvertStructureConfig_aroundBody30
 * with the target, Context and String held in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure31 extends AroundClosure {   public D2CreationService$AjcClosure31(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The String argument is in state[2] and the JoinPoint is in state[3]. Whatever the body
		// returns is passed back directly.
		return D2CreationService.getConvertStructureConfig_aroundBody30((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(JoinPoint) state[3]);		

	}
}
