/*
 * AspectJ around-advice closure for canForwardTask, calling canForwardTask_aroundBody6 with the
 * service, Context, String and JoinPoint taken from state.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2WorkflowService$AjcClosure7 extends AroundClosure {
   public D2WorkflowService$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The boolean result is boxed by Conversions.booleanObject to fit run's Object return type.
      return Conversions.booleanObject(D2WorkflowService.canForwardTask_aroundBody6((D2WorkflowService)state[0], (Context)state[1], (String)state[2], (JoinPoint)state[3]));
   }
}
