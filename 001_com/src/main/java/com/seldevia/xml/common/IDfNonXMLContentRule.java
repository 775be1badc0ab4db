/*
 * Map rule for non-XML content: it adds an encoding name, a format name and a link template.
 */
package com.seldevia.xml.common;

public interface IDfNonXMLContentRule extends IDfMapRule {

	public String getEncoding();
	public String getFormat();
	public DfApplication.ITemplateComponent[] getLinkTemplate();
	public void setLinkTemplate(DfApplication.ITemplateComponent[] linkTemplate);
	public void setEncoding(String encoding);
	public void setFormat(String format);
}
