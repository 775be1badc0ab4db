/*
 * Replays an intercepted hasAnyValidC2ExportAndRenditionConfig call for AspectJ around advice. The
 * static body takes only the service, context, one string and join point, and its boolean result
 * is boxed to fit run's Object return.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure45 extends AroundClosure
{

    public D2DownloadService$AjcClosure45(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return Conversions.booleanObject(D2DownloadService.hasAnyValidC2ExportAndRenditionConfig_aroundBody44((D2DownloadService)state[0], (Context)state[1], (String)state[2], (JoinPoint)state[3]));
    }
}
