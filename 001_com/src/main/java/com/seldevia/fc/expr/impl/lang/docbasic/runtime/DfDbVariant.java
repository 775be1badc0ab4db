package com.seldevia.fc.expr.impl.lang.docbasic.runtime;

// SKELETON
public class DfDbVariant
{
}
