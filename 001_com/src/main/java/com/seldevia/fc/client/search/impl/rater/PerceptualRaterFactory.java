package com.seldevia.fc.client.search.impl.rater;

// SKELETON
public class PerceptualRaterFactory
{
}
