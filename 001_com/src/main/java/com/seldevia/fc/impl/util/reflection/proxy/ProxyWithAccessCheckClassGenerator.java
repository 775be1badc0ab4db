/*
 * Changes the generated method bodies so that each call first runs the proxy's validator check and
 * then forwards through the X-suffixed reference and unreference methods.
 */
package com.seldevia.fc.impl.util.reflection.proxy;

class ProxyWithAccessCheckClassGenerator extends ProxyClassGenerator
{
    ProxyWithAccessCheckClassGenerator(String baseProxy) throws ClassNotFoundException
    {
        super(baseProxy);
    }

    protected void getOptionalMethodBody(StringBuffer methodBodyBuf)
    {
        // Goes before the try, so a check that throws stops the call before the implementation is
        // fetched.
        methodBodyBuf.append("____getValidator____().check(this);");
    }

    protected String getReferenceImpMethod()
    {
        return "____referenceImpX____";
    }

    protected String getUnreferenceImpMethod()
    {
        return "____unreferenceImpX____";
    }
}
