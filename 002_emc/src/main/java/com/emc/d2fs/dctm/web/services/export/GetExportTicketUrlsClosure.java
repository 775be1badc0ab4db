/*
 * Closure that InjectSessionAspect runs for getExportTicketUrls; it unpacks the saved arguments
 * and calls getExportTicketUrlsImpl.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetExportTicketUrlsClosure extends AroundClosure
{
  public GetExportTicketUrlsClosure(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }

  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // Reads the four slots in the order getExportTicketUrls filled them: service, context, ticket
    // id list, join point.
    return D2ExportService.getExportTicketUrlsImpl((D2ExportService)arrayOfObject[0], (Context)arrayOfObject[1], (List)arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
  }
}
