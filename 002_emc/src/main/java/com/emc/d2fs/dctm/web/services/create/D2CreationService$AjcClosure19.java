/*
 * Lets AspectJ around advice proceed into D2CreationService.isAFolderOrACabinet_aroundBody18 with
 * the target, Context and List captured in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2CreationService$AjcClosure19 extends AroundClosure {   public D2CreationService$AjcClosure19(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The body yields a primitive boolean, which Conversions.booleanObject boxes because run
		// must return an Object. The List cast does not check elements.
		return Conversions.booleanObject(D2CreationService.isAFolderOrACabinet_aroundBody18((D2CreationService) state[0],
				(Context) state[1]	,
				(List) state[2]	,
				(JoinPoint) state[3]));		

	}
}
