/*
 * Replays an intercepted setDocumentProperty call for AspectJ around advice. Because run must
 * return an Object, the primitive boolean from the static body is boxed with
 * Conversions.booleanObject.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure35 extends AroundClosure
{

    public D2DownloadService$AjcClosure35(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return Conversions.booleanObject(D2DownloadService.setDocumentProperty_aroundBody34((D2DownloadService)state[0], (Context)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]));
    }
}
