package com.emc.d2fs.dctm.web.services.archive;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Unpacks listArchives' state, indexes 0 to 5, and returns the list to the aspect.
 */
public class D2ArchiveService$AjcClosure3 extends AroundClosure {
  public D2ArchiveService$AjcClosure3(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) throws Throwable {
    Object result;
    Object[] state = this.state;
    D2ArchiveService service = (D2ArchiveService)state[0];
    Context context = (Context)state[1];
    String id = (String)state[2];
    String type = (String)state[3];
    String name = (String)state[4];
    // The join point is always the last slot, index 5 here.
    result = D2ArchiveService.listArchivesImpl(service, context, id, type, name, (JoinPoint)state[5]);
    return result;
  }
}
