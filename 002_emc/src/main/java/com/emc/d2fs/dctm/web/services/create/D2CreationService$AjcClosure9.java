/*
 * Lets AspectJ around advice proceed into D2CreationService.isNoCreationProfile_aroundBody8 with
 * the target, Context and List stored in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2CreationService$AjcClosure9 extends AroundClosure {   public D2CreationService$AjcClosure9(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The primitive boolean from the body is boxed by Conversions.booleanObject to fit run's
		// Object return. The raw List cast does not check elements.
		return Conversions.booleanObject(D2CreationService.isNoCreationProfile_aroundBody8((D2CreationService) state[0],
				(Context) state[1]	,
				(List) state[2]	,
				(JoinPoint) state[3]));		

	}
}
