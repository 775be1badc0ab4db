/*
 * Replays an intercepted getCheckinUrls call for AspectJ around advice. The constructor stores the
 * service, arguments and join point, and run passes them to the static body with their types
 * restored.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure27 extends AroundClosure
{

    public D2DownloadService$AjcClosure27(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 5 is the only primitive argument, an int kept boxed in the state array.
        return D2DownloadService.getCheckinUrls_aroundBody26((D2DownloadService)state[0], (Context)state[1], (String)state[2], (String)state[3], (String)state[4], Conversions.intValue(state[5]), (String)state[6], (String)state[7], (String)state[8], (List)state[9], (JoinPoint)state[10]);
    }
}
