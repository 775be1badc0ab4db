/*
 * Lets AspectJ around advice proceed into D2X3ConfigService.getUserLastSpacesResponse_aroundBody70
 * with the target and Context held in the state array.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2X3ConfigService$AjcClosure71 extends AroundClosure {   public D2X3ConfigService$AjcClosure71(Object[] args) { super(args); }

	public Object run(Object[] args) {
		Object[] state = (Object[]) super.state;
		// The result is returned unchanged, and the casts assume slots 0 to 2 hold the service,
		// the Context and the JoinPoint.
		return D2X3ConfigService.getUserLastSpacesResponse_aroundBody70((D2X3ConfigService) state[0],
				(Context) state[1]	,
				(JoinPoint) state[2]);		

	}
}
