/*
 * Lets AspectJ around advice proceed into D2CreationService.getVDTemplates_aroundBody16, using the
 * target, Context, String and List held in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure17 extends AroundClosure {   public D2CreationService$AjcClosure17(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The String comes before the List (slots 2 and 3) and the JoinPoint is last in slot 4.
		// The List cast is unchecked.
		return D2CreationService.getVDTemplates_aroundBody16((D2CreationService) state[0],
				(Context) state[1]	,
				(String) state[2]	,
				(List) state[3]	,
				(JoinPoint) state[4]);		

	}
}
