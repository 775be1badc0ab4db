/*
 * Lets AspectJ around advice proceed into D2CreationService.setTemplate_aroundBody2, using the
 * target, Context and List saved in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure3 extends AroundClosure {   public D2CreationService$AjcClosure3(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The slots must be service, Context, List and JoinPoint in that order, or these casts
		// throw.
		return D2CreationService.setTemplate_aroundBody2((D2CreationService) state[0],
				(Context) state[1]	,
				(List) state[2]	,
				(JoinPoint) state[3]);		

	}
}
