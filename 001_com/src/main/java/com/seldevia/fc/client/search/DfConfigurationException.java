/*
 * Search exception for configuration errors. The no-argument and cause-only constructors fix the
 * error code to ECIS_CONFIGURATION, while the others take the caller's code, and the four-argument
 * form packs three string arguments through ExceptionUtil.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.search.impl.util.ExceptionUtil;

public class DfConfigurationException extends DfSearchException
{
    public DfConfigurationException()
    {
        super("ECIS_CONFIGURATION");
    }

    public DfConfigurationException(Throwable cause)
    {
        super("ECIS_CONFIGURATION", cause);
    }

    public DfConfigurationException(String errorCode, Throwable cause)
    {
        super(errorCode, cause);
    }

    public DfConfigurationException(String errorCode)
    {
        super(errorCode);
    }

    public DfConfigurationException(String errorCode, String arg1, String arg2, String arg3)
    {
        super(errorCode, ExceptionUtil.toObjectArray(arg1, arg2, arg3));
    }
}
