/*
 * Lets AspectJ around advice proceed into D2CreationService.getUIMaxSize_aroundBody20, passing the
 * target, Context and four Strings stored in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure21 extends AroundClosure {   public D2CreationService$AjcClosure21(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The four Strings in slots 2 to 5 go through by position, and the JoinPoint is the
		// seventh entry, state[6].
		return D2CreationService.getUIMaxSize_aroundBody20((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(String) state[3]	,
				(String) state[4]	,
				(String) state[5]	,
				(JoinPoint) state[6]);		

	}
}
