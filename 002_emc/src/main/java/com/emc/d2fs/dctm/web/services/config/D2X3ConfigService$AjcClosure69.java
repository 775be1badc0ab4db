/*
 * Lets AspectJ around advice proceed into D2X3ConfigService.setLastUsedObject_aroundBody68,
 * passing it the target, Context, String and JoinPoint held in the state array.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2X3ConfigService$AjcClosure69 extends AroundClosure {   public D2X3ConfigService$AjcClosure69(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The body method returns a primitive boolean, so Conversions.booleanObject boxes it to
		// fit run's Object return type.
		return Conversions.booleanObject(D2X3ConfigService.setLastUsedObject_aroundBody68((D2X3ConfigService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(JoinPoint) state[3]));		

	}
}
