/*
 * AspectJ around-advice closure for updatePerformer; run passes the service, Context, String, raw
 * List and JoinPoint from state to updatePerformer_aroundBody74 and returns its result.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2WorkflowService$AjcClosure75 extends AroundClosure {
   public D2WorkflowService$AjcClosure75(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return D2WorkflowService.updatePerformer_aroundBody74((D2WorkflowService)state[0], (Context)state[1], (String)state[2], (List)state[3], (JoinPoint)state[4]);
   }
}
