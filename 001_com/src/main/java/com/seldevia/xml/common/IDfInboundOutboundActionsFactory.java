/*
 * Creates the factories that the XML processing uses for actions. The entity action factories
 * cover external, internal, ignored and preserved entity references. The element action factories
 * cover chunking, links and base64 content. The collector factory factories cover content,
 * attribute values and tag names. Most parameters match the getters of IDfMapRule and its
 * subtypes: template component arrays for object name, folder and ACL; locations; DctmAttr
 * metadata; and TwoWayDctmAttr metadata2. Each returned factory produces actions through
 * createAction.
 */
package com.seldevia.xml.common;

/**
 * All classes implementing this interface have to use one of
 * metadata format 1 (Location[], String, String, String)
 * or metadata format 2 (Location[]+ DctmAttr[])
 * together with ITemplateComponent[] values for:
 *  objectType
 *  objectName
 *  folder
 *  ownerName
 *  For more details on ITemplateComponent see its interface.
 */
public interface IDfInboundOutboundActionsFactory {

	/**
	 * This is the only creator that takes object type and owner name templates. The element action
	 * creators take ACL name and ACL domain templates instead.
	 */
	public IDfEntityActionFactory newDfExternalEntityActionFactory(
			DfApplication.Location[] templateLocations,
      		DfApplication.DctmAttr[] templateMetadata,
      		/////////////new compnents template //////////////
      		DfApplication.ITemplateComponent[] templateObjectType,
      		DfApplication.ITemplateComponent[] templateObjectName,
      		DfApplication.ITemplateComponent[] templateFolder,
      		DfApplication.ITemplateComponent[] templateOwnerName );

	/**
	 * Takes no arguments, as do the ignore and preserve creators that follow. Any settings for
	 * these three must come from the implementing class.
	 */
	public IDfEntityActionFactory newDfInternalEntityActionFactory();

	public IDfEntityActionFactory newDfIgnoreEntitiesActionFactory();

	public IDfEntityActionFactory newDfPreserveEntityReferenceActionFactory();

	/**
	 * This is the only creator that takes includeInDoc, includePrivate and
	 * useDefaultAclIfNoAclInfo. Like the link creator, it also takes a versionLabel string and
	 * metadata2.
	 */
	public IDfElementActionFactory newDfChunkingAction(
			/* (un)resolved variables attached to the templates*/
           DfVariableFactory[] variableFactories,
           /////////////////////new uniformed components//////////////
           DfApplication.ITemplateComponent[] templateObjectName,
           /////////////templates////////////////////////
           DfApplication.Location[] templateLocations,
           DfApplication.ITemplateComponent[] templateFolder,
           DfApplication.ITemplateComponent[] templateAclName,
           DfApplication.ITemplateComponent[] templateAclDomain,
           boolean useDefaultAclIfNoAclInfo,
           /////////////meta data/////////
           DfApplication.DctmAttr[] templateMetadata,
           boolean includeInDoc,
           boolean includePrivate,
           DfApplication.ITemplateComponent[] linkTemplate,
         String versionLabel,
         DfApplication.TwoWayDctmAttr[] metadata2);

	/**
	 * The link target can be given as a linkTargetId or as a linkTargetURI. The shared, local and
	 * peer choices are passed as separate booleans, and relationName and versionLabel are plain
	 * strings rather than templates.
	 */
	public IDfElementActionFactory newDfLinkActionFactory(
			DfVariableFactory[] variableFactories,
           /////////uniformed logical name of object///////////
           DfApplication.ITemplateComponent[] templateObjectName,
			////////////composite templates/////////////////
           DfApplication.Location[] templateLocations,
           DfApplication.ITemplateComponent[] templateFolder,
           DfApplication.ITemplateComponent[] templateAclName,
           DfApplication.ITemplateComponent[] templateAclDomain,
           /////meta data
           DfApplication.DctmAttr[] templateMetadata,
           
           /////other data
           boolean isSharedLink,
           String relationName,
           String versionLabel,
           String linkTargetId,
           String linkTargetURI,
           boolean isLocalLink,
           boolean isPeerLink,
           DfApplication.TwoWayDctmAttr[] metadata2);

    /**
     * The format is a plain string, while the naming values are templates. Unlike the chunking and
     * link creators, this one takes no version label.
     */
    public IDfElementActionFactory newDfBase64ActionFactory(
    		DfVariableFactory[] variableFactories,
           /////////////////new uniformed component////////////
           DfApplication.ITemplateComponent[] templateObjectName,
           ////////////templates/////////////
           DfApplication.Location[] templateLocations,
           DfApplication.ITemplateComponent[] templateFolder,
           DfApplication.ITemplateComponent[] templateAclName,
           DfApplication.ITemplateComponent[] templateAclDomain,
           ////////////////meta data////////////
           DfApplication.DctmAttr[] templateMetadata,
           ////////////other data/////////
           String format,
           DfApplication.ITemplateComponent[] linkTemplate,
           DfApplication.TwoWayDctmAttr[] metadata2
          );

    /**
     * Collectors are reached in three steps. This returns a factory factory, its
     * getCollectorActionFactory returns the factory, and that factory's getValues returns the
     * strings.
     */
    public IDfCollectorActionFactoryFactory newDfContentCollectorFactoryFactory(
    		String stopElementTagname,
            int includeCurrent);
  /**
   * Selects one attribute by its element's tag name, its element's namespace and the attribute
   * name.
   */
  public IDfCollectorActionFactoryFactory newDfAttributeValueFactoryFactory(
  		String elementTagname,
          String elementNamespace,
          String attributeName);
  /**
   * Takes no parameters, unlike the content and attribute-value collector creators.
   */
  public IDfCollectorActionFactoryFactory newDfTagnameCollectorFactoryFactory();

}
