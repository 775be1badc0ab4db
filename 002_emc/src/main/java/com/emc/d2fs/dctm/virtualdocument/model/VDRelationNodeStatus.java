/*
 * Keeps one VDOperationStatus per relation id under a single parent id, so the outcome of each
 * relation can be looked up, listed or marked failed together. The constructor seeds the map.
 * Lookups, the status list and the key set all read that same map, and setExceptionForParent
 * writes one exception into every entry.
 */
package com.emc.d2fs.dctm.virtualdocument.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class to track the processing status while processing relations of a Virtual document 
 *
 */

public class VDRelationNodeStatus {

	private String parentId;
	private Map<String, VDOperationStatus> relationNodeStatusMap = new HashMap<String, VDOperationStatus>();
	
	//param constructor
	public VDRelationNodeStatus(String parentId, List<String> relationIds) {
		super();
		this.parentId = parentId;
		// Duplicate ids collapse into one entry, because each put replaces the earlier status, and
		// an empty list leaves the map empty. Each status gets its parent and relation id but no
		// chronicle id.
		for(String relationId: relationIds){
			relationNodeStatusMap.put(relationId, new VDOperationStatus());
			relationNodeStatusMap.get(relationId).setParentId(parentId);
			relationNodeStatusMap.get(relationId).setRelationId(relationId);;
		}
	}
	
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public Map<String, VDOperationStatus> getRelationNodeStatusMap() {
		return relationNodeStatusMap;
	}
	public void setRelationNodeStatusMap(
			Map<String, VDOperationStatus> relationNodeStatusMap) {
		this.relationNodeStatusMap = relationNodeStatusMap;
	}
	
	/**
	 * Returns null for an id that is not a key of the map.
	 */
	public VDOperationStatus getVDNodeStatus(String relationshipId){
		return relationNodeStatusMap.get(relationshipId);
		
	}
	
	public List<VDOperationStatus> getListOfVDNodeStatus(){
		List<VDOperationStatus> allVDOperationStatuses = new ArrayList<VDOperationStatus>();
		for(String relationNodeStatus : relationNodeStatusMap.keySet()){
			allVDOperationStatuses.add(relationNodeStatusMap.get(relationNodeStatus));
		}
		return allVDOperationStatuses;
	}
	
	/**
	 * Returns the map's live key view rather than a copy, so removing a key here also drops its
	 * status.
	 */
	public Set<String> getListOfRelations(){
		return relationNodeStatusMap.keySet();	
	}
	
	public void setExceptionForParent (Exception exception){
		for (String relationId : relationNodeStatusMap.keySet()){
			relationNodeStatusMap.get(relationId).setException(exception);
		}
	}	
	
}
