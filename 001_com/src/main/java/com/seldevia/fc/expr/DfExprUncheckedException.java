package com.seldevia.fc.expr;

// SKELETON
public class DfExprUncheckedException extends RuntimeException
{
}
