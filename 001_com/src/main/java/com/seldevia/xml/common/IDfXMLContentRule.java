/*
 * Map rule for XML content: it adds flags for VD-editable, inline and make-entity, a link template
 * and a version label.
 */
package com.seldevia.xml.common;

public interface IDfXMLContentRule extends IDfMapRule {
	
    /**
     * The three boolean flags each have a matching setter below.
     */
    public boolean isVDEditable();
    public boolean isInline();
    public boolean isMakeEntity();  
    public DfApplication.ITemplateComponent[] getLinkTemplate();
    public String   getVersionLabel();
	public void setVDEditable(boolean  isEditable);
	public void setInline(boolean isInline);
	public void setMakeEntity(boolean isMakeEntity);
	public void setLinkTemplate(DfApplication.ITemplateComponent[] linkTemplate);
	public void setVersionLabel(String value);  
}
