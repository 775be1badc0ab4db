/*
 * Lets AspectJ around advice proceed into D2CreationService.createProperties_aroundBody0, using
 * the target, Context and List captured in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure1 extends AroundClosure {   public D2CreationService$AjcClosure1(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The body's result is returned unchanged, and the JoinPoint in state[3] is passed through
		// as the last argument.
		return D2CreationService.createProperties_aroundBody0((D2CreationService) state[0],
				(Context) state[1]	,
				(List) state[2]	,
				(JoinPoint) state[3]);		

	}
}
