/*
 * Replays an intercepted getExtractUrls call for AspectJ around advice. It passes the captured
 * service, context, five strings, a list and the join point to the static body and returns the
 * body's result.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure29 extends AroundClosure
{

    public D2DownloadService$AjcClosure29(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return D2DownloadService.getExtractUrls_aroundBody28((D2DownloadService)state[0], (Context)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (List)state[7], (JoinPoint)state[8]);
    }
}
