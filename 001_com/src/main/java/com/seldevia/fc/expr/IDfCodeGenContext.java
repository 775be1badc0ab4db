/*
 * Context for generating code from expressions. It checks whether a language is supported and
 * parses an expression by name, with an optional return type. It holds the type, class name and
 * package name as settable state. It hands back the generated class as a stream or a byte array,
 * and it can merge two named byte arrays into one. Parsing and output report failures as
 * DfExprCodeGenException.
 */
package com.seldevia.fc.expr;

import com.seldevia.fc.client.impl.typeddata.ILiteType;

import java.io.ByteArrayOutputStream;

public interface IDfCodeGenContext
{

    public abstract boolean isLangSupported(String language);

    public abstract void parseExpr(String expression, String language, String name)
        throws DfExprCodeGenException;

    /**
     * Differs from the three-argument form only by taking an explicit return type.
     */
    public abstract void parseExpr(String expression, String language, String name, DfExprReturnType returnType)
        throws DfExprCodeGenException;

    public abstract ILiteType getType();

    public abstract void setType(ILiteType liteType);

    public abstract String getClassName();

    public abstract void setClassName(String className);

    public abstract String getPackageName();

    public abstract void setPackageName(String packageName);

    /**
     * There is no setter for this value.
     */
    public abstract String getQualifiedClassName();

    public abstract ByteArrayOutputStream getClassAsOutputStream()
        throws DfExprCodeGenException;

    public abstract byte[] getClassAsByteArray()
        throws DfExprCodeGenException;

    /**
     * Each byte array is paired with its own name, and the merged bytes are returned.
     */
    public abstract byte[] merge(String firstName, byte firstBytes[], String secondName, byte secondBytes[])
        throws DfExprCodeGenException;
}
