/*
 * Replays an intercepted getImportStructureUrls call for AspectJ around advice. It casts the
 * stored slots to the service, context, four strings and join point and returns the static body's
 * result.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure41 extends AroundClosure
{

    public D2DownloadService$AjcClosure41(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return D2DownloadService.getImportStructureUrls_aroundBody40((D2DownloadService)state[0], (Context)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
    }
}
