/*
 * Configuration of one XML application: its name, pattern, validation and DDS validation settings,
 * and work-in-progress setting. It also holds the map rule array, one link rule, an entity rule,
 * Java classes, external variables, the config DTD name and three output flags.
 */
package com.seldevia.xml.common;

public interface IDfXMLApp {

   public String   getName();
   public void setName(String name);
   public DfApplication.AppPattern getAppPattern();
   public void setAppPattern( DfApplication.AppPattern appPattern );
   public DfApplication.ValidationRules getValidation();
   public void setValidation( DfApplication.ValidationRules validation );
   public DfApplication.DDSValidationRules getDDSValidation();
   public void setDDsvalidation( DfApplication.DDSValidationRules validation );
   public DfApplication.AllowWorkInProgress getWip();
   public void setWip( DfApplication.AllowWorkInProgress wip  );
   public IDfMapRule[] getMapRules();
   public void setMapRules(IDfMapRule[] mapRules);
   /**
    * A single link rule, unlike the map rule array. hasLinkRule lets callers check for one before
    * calling getLinkRule.
    */
   public IDfLinkRule getLinkRule();
   public void setLinkRule(IDfLinkRule linkRule);
   public DfApplication.EntityRule getEntityRule();
   public void setEntityRule(DfApplication.EntityRule entityRule);
   public DfApplication.JavaClass[] getJavaClasses();
   public void setJavaClasses(DfApplication.JavaClass[] javaClasses);
   public DfApplication.Variable[] getExternalVariables();
   public void setExternalVariables(DfApplication.Variable[] externalVariables);
   public String getConfigDTDName();
   public void setConfigDTDName(String str);
   /**
    * Boolean switches for peer link rules, suppressing output of default attributes, and encoding
    * XML characters. Their setter names do not mirror the getter names.
    */
   public boolean isPeerLinkRuleEnabled();
   public void setPeerLinkRule(boolean isIt);
   public boolean isSuppressOutputOfDefAttrs();
   public void setIsSuppressOutputOfDefAttrs(boolean isIt);
   public boolean isEncodeXMLChars();
   public void setEncodeXMLChars(boolean isIt);
   /**
    * Neither of these queries has a matching setter.
    */
   public boolean canAllowWIP();
   public boolean hasLinkRule();
}
