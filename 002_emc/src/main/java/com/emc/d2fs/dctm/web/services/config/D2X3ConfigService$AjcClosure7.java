/*
 * Lets AspectJ around advice proceed into D2X3ConfigService.getUserLastSpaces_aroundBody6, using
 * the target and Context captured in the state array.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2X3ConfigService$AjcClosure7 extends AroundClosure {   public D2X3ConfigService$AjcClosure7(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The JoinPoint sits last in state, after the target and its one Context argument, and is
		// passed on as the final argument.
		return D2X3ConfigService.getUserLastSpaces_aroundBody6((D2X3ConfigService) state[0],
				(Context) state[1]	,
				(JoinPoint) state[2]);		

	}
}
