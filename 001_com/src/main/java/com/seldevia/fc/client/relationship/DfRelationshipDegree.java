package com.seldevia.fc.client.relationship;

// SKELETON
public class DfRelationshipDegree
{
}
