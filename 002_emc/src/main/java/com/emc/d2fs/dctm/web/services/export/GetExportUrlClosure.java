/*
 * Closure that InjectSessionAspect runs for getExportUrl; it unpacks the saved arguments and calls
 * getExportUrlImpl.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetExportUrlClosure extends AroundClosure
{
  public GetExportUrlClosure(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }

  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // Reads the seven slots in the order getExportUrl filled them: service, context, four strings,
    // join point.
    return D2ExportService.getExportUrlImpl((D2ExportService)arrayOfObject[0], (Context)arrayOfObject[1], (String)arrayOfObject[2], (String)arrayOfObject[3], (String)arrayOfObject[4], (String)arrayOfObject[5], (JoinPoint)arrayOfObject[6]);
  }
}
