package com.seldevia.operations.contentpackage;

// SKELETON
public interface IDfContentParking
{
}
