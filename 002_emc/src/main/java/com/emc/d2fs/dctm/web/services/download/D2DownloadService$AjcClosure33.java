/*
 * Replays an intercepted extractDcoumentProperty call for AspectJ around advice. It forwards the
 * service, context, two strings and join point captured at construction to the static body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure33 extends AroundClosure
{

    public D2DownloadService$AjcClosure33(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return D2DownloadService.extractDcoumentProperty_aroundBody32((D2DownloadService)state[0], (Context)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
    }
}
