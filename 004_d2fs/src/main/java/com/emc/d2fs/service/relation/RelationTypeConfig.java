package com.emc.d2fs.service.relation;

public class RelationTypeConfig {
}
