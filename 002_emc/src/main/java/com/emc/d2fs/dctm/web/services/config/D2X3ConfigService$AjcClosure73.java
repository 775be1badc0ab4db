/*
 * Lets AspectJ around advice proceed into D2X3ConfigService.getContentAssistOptions_aroundBody72,
 * passing the target, Context and String kept in the state array.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2X3ConfigService$AjcClosure73 extends AroundClosure {   public D2X3ConfigService$AjcClosure73(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// state[3] must be the JoinPoint, and the String argument sits between the Context and it.
		return D2X3ConfigService.getContentAssistOptions_aroundBody72((D2X3ConfigService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(JoinPoint) state[3]);		

	}
}
