/*
 * AspectJ around-advice closure for removeWorkflowSupportingDocuments: run casts the six state
 * slots (service, Context, two Strings, String array, JoinPoint) in that order and returns the
 * body's result.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2WorkflowService$AjcClosure73 extends AroundClosure {
   public D2WorkflowService$AjcClosure73(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return D2WorkflowService.removeWorkflowSupportingDocuments_aroundBody72((D2WorkflowService)state[0], (Context)state[1], (String)state[2], (String)state[3], (String[])state[4], (JoinPoint)state[5]);
   }
}
