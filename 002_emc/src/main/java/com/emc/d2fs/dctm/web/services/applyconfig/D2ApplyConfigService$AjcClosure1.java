package com.emc.d2fs.dctm.web.services.applyconfig;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Unpacks the state array from applyConfig and calls the body; indexes 0 to 6 must stay in step
 * with that array.
 */
public class D2ApplyConfigService$AjcClosure1 extends AroundClosure {
  public D2ApplyConfigService$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) throws Throwable {
    boolean acl;
    boolean autolink;
    boolean naming;
    Object[] state = this.state;
    D2ApplyConfigService service = (D2ApplyConfigService)state[0];
    Context context = (Context)state[1];
    String objectId = (String)state[2];
    // Booleans were boxed when stored, so they are unboxed back here.
    acl = Conversions.booleanValue(state[3]);
    autolink = Conversions.booleanValue(state[4]);
    naming = Conversions.booleanValue(state[5]);
    D2ApplyConfigService.applyConfigImpl(service, context, objectId, acl, autolink, naming, (JoinPoint)state[6]);
    // applyConfig returns void, so the closure yields null to the aspect.
    return null;
  }
}
