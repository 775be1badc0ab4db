/*
 * Replays an intercepted getPageServingUrl call for AspectJ around advice. It casts the state
 * slots captured at construction back to the service, context, string, list and join point that
 * the static body expects.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure19 extends AroundClosure
{

    public D2DownloadService$AjcClosure19(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return D2DownloadService.getPageServingUrl_aroundBody18((D2DownloadService)state[0], (Context)state[1], (String)state[2], (List)state[3], (JoinPoint)state[4]);
    }
}
