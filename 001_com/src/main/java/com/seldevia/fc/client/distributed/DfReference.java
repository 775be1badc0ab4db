package com.seldevia.fc.client.distributed;

// SKELETON
public class DfReference
{
}
