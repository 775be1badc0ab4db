/*
 * AspectJ around-advice closure for getTaskPermissions: run ignores its argument and unpacks the
 * service, Context, String and JoinPoint held in state to call getTaskPermissions_aroundBody64.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2WorkflowService$AjcClosure65 extends AroundClosure {
   public D2WorkflowService$AjcClosure65(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return D2WorkflowService.getTaskPermissions_aroundBody64((D2WorkflowService)state[0], (Context)state[1], (String)state[2], (JoinPoint)state[3]);
   }
}
