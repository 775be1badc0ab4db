package com.seldevia.xml;

import com.seldevia.fc.common.DfException;
import com.seldevia.operations.IDfOperationNode;

import org.xml.sax.SAXException;

/**

 * The IDfBuildNodeFromMarkup class is used during the construction 
 * of a node tree to build a particular chunk into a 
 * XMLDOM tree.  It sups the <code>execute</code> method.
 *
 */
public interface IDfBuildNodeFromMarkup
{

    /** The <code>execute</code> method performs the actual building
     * of the node tree
     * @param xercesNodeManager The node manager that performs the
     *   building operation for us.
     */
	public void execute(IDfOperationNode xercesNodeManager) 
		throws SAXException, DfException;

}
