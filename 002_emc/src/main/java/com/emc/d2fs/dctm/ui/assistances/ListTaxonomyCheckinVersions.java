package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * return the list of checkin versions for a taxonomy.
 * 
 * 
 * 
 */
public class ListTaxonomyCheckinVersions implements IJavaAssistance
{

  /**
   * return the list of checkin versions for a taxonomy.
   * 
   * @param context
   *          the d2fs context.
   * @param labelsBundle
   *          the properties bundle use for labels.
   * @param attributes
   *          attributes from the assistance definition node.
   * @return a list of option as a Xnode
   * @throws D2fsException
   * @throws DfException
   */
  public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException
  {
    // create the list to return
    XmlNode result = new XmlNodeImpl();

    // Retrieve the object name
    String objectName = (String) attributes.get("object_name");

    ID2TaxonomyArchive d2TaxonomyArchive = null;
    // With no "object_name" attribute an empty option list is returned.
    if (objectName != null)
    {
      d2TaxonomyArchive = D2TaxonomyArchive.getInstanceByTaxonomyName(context.getSession(), objectName);
      if (d2TaxonomyArchive != null)
      {

        // The three options use the archive's version policy labels, with next minor preselected
        // as the default checkin.
        IDfVersionPolicy versionPolicy = d2TaxonomyArchive.getVersionPolicy();

        // values: 2 = same version, 1 = next minor, 0 = next major
        result.appendXmlNode(new XmlOptionEx(2, versionPolicy.getSameLabel(), false));
        result.appendXmlNode(new XmlOptionEx(1, versionPolicy.getNextMinorLabel(), true));
        result.appendXmlNode(new XmlOptionEx(0, versionPolicy.getNextMajorLabel(), false));
      }
      else
      {
        // With no archive for this taxonomy yet, a single "1.0" option with value -1 is offered in
        // place of the policy choices.
        result.appendXmlNode(new XmlOptionEx(-1, "1.0", false));

      }

    }

    return result;

  }

}
