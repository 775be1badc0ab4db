/*
 * Map rule with link settings added: a relation name, a version label, a target URI and a target
 * name. It also has flags for permanent, peer and NDATA-entity links, and for whether the link
 * uses the content of this element.
 */
package com.seldevia.xml.common;

public interface IDfLinkRule extends IDfMapRule {

	public String getRelationName();
    public String getVersionLabel();
    public boolean isPermanentLink();
    public boolean isPeerLink();
    public boolean isNDATAEntity();
    public String getLinkTargetURI();
    public String getLinkTargetName();
    /**
     * Repeats IDfMapRule.getPattern with the same signature, so it adds no new contract.
     */
    public IDfElementSelectionPattern getPattern();
    public boolean isContentOfThisElement();
	public void setRelationName(String template);
	public void setVersionLabel(String template);
	public void setPermanentLink(boolean isPermanent);
	public void setPeerLink(boolean isPeerLink);
	public void setNDATAEntity(boolean isNDATAEntity);
	public void setLinkTargetURI(String template);
	public void setLinkTargetName(String template);
	public void setContentOfThisElemnt(boolean contentOfThisElement);
}
