/*
 * Lets AspectJ around advice proceed into D2CreationService.getImportStructureConfigs_aroundBody28
 * with the target, Context and List captured in the state array.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure29 extends AroundClosure {   public D2CreationService$AjcClosure29(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The raw List cast does not check element types, and the body's result is returned
		// unchanged.
		return D2CreationService.getImportStructureConfigs_aroundBody28((D2CreationService) state[0],
				(Context) state[1]	,
				(List) state[2]	,
				(JoinPoint) state[3]);		

	}
}
