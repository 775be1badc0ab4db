package com.seldevia.fc.client.search.impl.rater.config;

// SKELETON
public class SourceBonus
{
}
