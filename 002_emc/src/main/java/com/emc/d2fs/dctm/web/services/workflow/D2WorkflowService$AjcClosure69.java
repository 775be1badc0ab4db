/*
 * AspectJ around-advice closure that lets advice proceed into
 * getWorkflowSupportingDocumentsCount_aroundBody68 with the service, Context, workflow, work item
 * and join point held in state.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2WorkflowService$AjcClosure69 extends AroundClosure {
   public D2WorkflowService$AjcClosure69(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body returns a primitive int, so Conversions.intObject boxes it, because run must
      // return an Object.
      return Conversions.intObject(D2WorkflowService.getWorkflowSupportingDocumentsCount_aroundBody68((D2WorkflowService)state[0], (Context)state[1], (IDfWorkflow)state[2], (IDfWorkitem)state[3], (JoinPoint)state[4]));
   }
}
