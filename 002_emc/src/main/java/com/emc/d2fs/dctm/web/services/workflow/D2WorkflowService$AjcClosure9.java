/*
 * AspectJ around-advice closure that proceeds into forwardTask_aroundBody8 with the service,
 * Context, String and JoinPoint held in state.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2WorkflowService$AjcClosure9 extends AroundClosure {
   public D2WorkflowService$AjcClosure9(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      D2WorkflowService.forwardTask_aroundBody8((D2WorkflowService)state[0], (Context)state[1], (String)state[2], (JoinPoint)state[3]);
      // The body has no result, so run returns null to satisfy its Object return type.
      return null;
   }
}
