/*
 * Builds the XML form for choosing a creation matrix: getXmlControls picks plain creation configs
 * or extended creation configs from request parameters, then hands them to one of two renderers.
 * Each config becomes a fieldset holding one combo per dictionary level, filled with enabled
 * dictionary values used by the config's entries, plus an xml data block listing every entry with
 * its settings and per-level value/label pairs. Plain configs take precedence; extended ones are
 * rendered only when no plain config was found. The two renderers share layout and attribute names
 * and differ in how labels and enablement are looked up: a per-language dictionary cache versus
 * dictionary objects loaded by name.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.emc.d2.api.config.create.ID2CreateConfig;
import com.emc.d2.api.config.create.ID2CreateValueConfig;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoIterator;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoMap;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoValue;
import com.emc.d2.api.config.dictionary.ID2DictionaryValue;
import com.emc.d2.api.config.modules.extendedcreate.D2ExtendedCreateConfig;
import com.emc.d2.api.config.modules.extendedcreate.ID2ExtendedCreateConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.locate.D2LocateService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CreateConfigControls implements IDynamicControls{
	
	/** Instance used to write log traces. */
	private static final Logger LOG = LoggerFactory.getLogger(CreateConfigControls.class.getName());
		
	public CreateConfigControls(){}
	
	@Override
	@SuppressWarnings("rawtypes")
public XmlNode getXmlControls(D2fsContext context, MultiResourceBundle labelsBundle, Map attributes)throws Exception{
		
		XmlNode result = new XmlNodeImpl(); 
		IDfSession session = context.getSession();
		List<ID2CreateConfig> createConfigs = new ArrayList<ID2CreateConfig>(); 
		List<ID2ExtendedCreateConfig> extendedCreateConfigs = new ArrayList<ID2ExtendedCreateConfig>();
		String configName = context.getParameterParser().getStringParameter("create_config", null);
				
		String mode = context.getParameterParser().getStringParameter("mode", null);
		final String pasteMode = context.getParameterParser().getStringParameter("pasteMode", null);
		// pasteMode replaces mode only for pasteMulti or pasteSingle; any other pasteMode value
		// leaves the mode parameter as read.
		if (pasteMode != null && (pasteMode.equals("pasteMulti") || pasteMode.equals("pasteSingle"))) {
			mode = pasteMode;
		}
				
		if(configName == null)
		{	
			List<String> locationPathIds = null;
			
			final String inheritedId = context.getParameterParser().getStringParameter("inheritedId", null);
			// Location ids are resolved only for a well-formed object id other than the all-zero
			// literal; otherwise locationPathIds stays null and no location-filtered search of
			// plain configs is made.
			if ( inheritedId != null 
					&& DfId.isObjectId(inheritedId) 
					&& !"0000000000000000".equals(inheritedId)) {
					
				final D2LocateService locateService = new D2LocateService();
				//get locationPathIds
				locationPathIds = locateService.locateById(context, inheritedId, true);
				createConfigs = D2CreateConfig.findValidConfigs(session, mode, locationPathIds);
			}
			// Search order: plain configs by mode and location, then extended configs by mode,
			// object id and location, then plain configs by mode alone, each step running only
			// when the previous one found nothing.
			if(createConfigs.isEmpty()) {
				// Unlike the check above, this one does not exclude the all-zero literal; a
				// malformed or absent id becomes DF_NULLID.
				final IDfId objectId = inheritedId != null 
					&& DfId.isObjectId(inheritedId) 
					? new DfId(inheritedId) 
					: DfId.DF_NULLID;
				extendedCreateConfigs = D2ExtendedCreateConfig.findValidConfigs(session, mode, objectId ,locationPathIds); 
				if(extendedCreateConfigs.isEmpty())
					createConfigs = D2CreateConfig.findValidConfigs(session, mode);
			}
		}
		
		//Requested config name
		else
		{	
			// A name missing from either config kind is ignored, so a name found only as an
			// extended config still yields a form.
			try
			{
				ID2CreateConfig createConfig = D2CreateConfig.getInstanceByName(session, configName);
				createConfigs.add(createConfig);
			}
			catch(C6ObjectNotFoundByNameException e){}
			
			//Loading extended matrix with the same name
			try
			{
				ID2ExtendedCreateConfig extendedCreateConfig = D2ExtendedCreateConfig.getInstanceByName(session, configName);
				extendedCreateConfigs.add(extendedCreateConfig);
			}
			catch(C6ObjectNotFoundByNameException e){}
		}
		
		// When a name matches both kinds, only the plain config is rendered below, since plain
		// configs take precedence over extended ones.
		if(createConfigs.isEmpty() && extendedCreateConfigs.isEmpty())
			D2fsExceptionManager.throwD2WarningException(context, "noCreationMatrix", null);
		
		
		// building the controls
		if(!createConfigs.isEmpty())
			result = processCreateConfigs(context, createConfigs);
		else
			result = processExtendedCreateConfigs(context, extendedCreateConfigs);

		return result;
	}

	/**
	 * Returns the label of the first cache entry whose name equals value ignoring case, or value
	 * itself when none matches; for example a value "fr" against an entry named "FR" labelled
	 * "France" returns "France".
	 */
	private String getDictionaryValue(ID2DictionaryInfoMap dictValues, String value){
		
		ID2DictionaryInfoIterator cacheIterator = dictValues.iterator();
		while(cacheIterator.hasNext()){
			// getValue() is read after next() so it describes the entry whose label was just
			// returned.
			final String label = cacheIterator.next();
			final ID2DictionaryInfoValue infoValue = cacheIterator.getValue();
			final String key = infoValue.getName();
			if(key.compareToIgnoreCase(value) == 0)
			{
				return label;
			}
		}
		
		return value;
	}
	
	/**
	 * Renders plain creation configs with labels and enablement taken from D2DictionaryCache for
	 * the session language, logging the elapsed time at debug level. Each entry's value list is
	 * read by position, so every getDictionaryValues list must hold at least getDictionaryCount
	 * items.
	 */
	private XmlNode processCreateConfigs(D2fsContext context, List<ID2CreateConfig> configs)throws Exception{
		
		StopWatch stopWatch = new StopWatch(true);
		
		XmlNode result = new XmlNodeImpl();
		// Shared across all configs, so generated combo ids stay unique in the form: two configs
		// each with one unnamed level give combo_0 and combo_1.
		int comboCounter = 0;
		for(int c=0;c<configs.size();c++){
			String locale = context.getSessionLocale().getLanguage();
			
			ID2CreateConfig createConfig = configs.get(c);
			XmlNode xmlFieldSet = result.appendChildNode("fieldset");
			// Fieldset and data block ids both end with the config index c, e.g.
			// fieldsetMatrixCreate_1 and xmlMatrixCreate_1 for the second config.
			xmlFieldSet.setAttribute("id","fieldsetMatrixCreate_"+c);
			String title = createConfig.getLabelValue(context.getSessionLocale());
			// An empty or null localized label falls back to the object name.
			if(title == null || title.length() == 0) title = createConfig.getObjectName();
			xmlFieldSet.setAttribute("label",title);
						
			Set<ID2CreateValueConfig> values = createConfig.getValues();
			
			//Adding combo-boxes 
			int dictionaryCount = createConfig.getDictionaryCount();
			// Kept so the data section below can re-fetch each level's cache by name.
			String[] dictionaryNames = new String[dictionaryCount];
			for(int i=0;i<dictionaryCount;i++){
				String dictionaryName = createConfig.getDictionaryName(i);
				dictionaryNames[i] = dictionaryName;
				//TODO : Getting dictionaryLabel according to locale.(must be done in cache)
				ID2DictionaryInfoMap dictValues = D2DictionaryCache.getCacheValues(context.getSession(), dictionaryName, locale, null, context.getSessionLocale());
				// The cache map supplies the dictionary's display name, falling back to the
				// technical name when empty.
				String dictionaryLabel = dictValues.getDictionaryName();
				if(dictionaryLabel == null || dictionaryLabel.length() == 0) dictionaryLabel = dictionaryName;
				String attrName  = createConfig.getAttrName(i);
				XmlNode xmlCombo = xmlFieldSet.appendChildNode("combo-std");
				xmlCombo.setAttribute("label",dictionaryLabel);
				//TODO : see other param to add
				xmlCombo.setAttribute("onchange","comboChange(this)");
				// taxo_level records the combo's zero-based dictionary position i.
				xmlCombo.setAttribute("taxo_level",i);
				xmlCombo.setAttribute("value","");
				xmlCombo.setAttribute("skip_edit_content",createConfig.isSkipEditContent());
				xmlCombo.setAttribute("inheritance_hidden",createConfig.isInheritanceHidden());
				xmlCombo.setAttribute("inheritance_properties",createConfig.isInheritanceProperties());
				xmlCombo.setAttribute("inheritance_content",createConfig.isInheritanceContent());
				xmlCombo.setAttribute("inheritance_vd",createConfig.isInheritanceVd());
				xmlCombo.setAttribute("block_inheritance_mod",createConfig.isBlockInheritanceModification());
				
				// A level without an attribute name gets a generated id and returned=false.
				if(attrName.length() != 0)
					xmlCombo.setAttribute("id",attrName);
				else{
					xmlCombo.setAttribute("id","combo_"+comboCounter++);
					xmlCombo.setAttribute("returned",false);
				}
				
				//Adding combo values
				//key : value label, value : value id
				Map<String, String> mapComboValues = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for(Iterator<ID2CreateValueConfig> it=values.iterator();it.hasNext();){
					
					ID2CreateValueConfig createValue = it.next();
					List<String>listValues = createValue.getDictionaryValues();
					String value =  listValues.get(i);

					
					// Empty values and keys already added by an earlier entry are skipped, so each
					// key appears once per combo.
					if(value.length() == 0 || mapComboValues.containsValue(value))
						continue;
					
					ID2DictionaryInfoIterator cacheIterator = dictValues.iterator();
					while(cacheIterator.hasNext()){
						final String label = cacheIterator.next();
						final ID2DictionaryInfoValue infoValue = cacheIterator.getValue();
						final String key = infoValue.getName();
						// Matching here is exact and case-sensitive, unlike getDictionaryValue; a
						// value absent from the cache or disabled adds no option.
						if(value.equals(key)){
							final boolean isEnabled = infoValue.isEnabled();
							if(isEnabled)
								mapComboValues.put(label, key);
							break;
						}
					}
				}
				
				Iterator<Map.Entry<String,String>>iterator = mapComboValues.entrySet().iterator();
				// With exactly one option the empty choice is turned off, and the XmlOption flag
				// is true only when the form also holds a single config.
				if(mapComboValues.size() == 1)
					xmlCombo.setAttribute("empty_option",false);
				while(iterator.hasNext()){
					Map.Entry<String, String> e = iterator.next();
					String label = e.getKey();
					String key = e.getValue();
					
					XmlOption xmlOption = null;
					if(configs.size() == 1 && mapComboValues.size() == 1) xmlOption = new XmlOption(key, label, true);
					else xmlOption = new XmlOption(key, label, false);
					xmlCombo.appendXmlNode(xmlOption);
				}
			}
			
			//Adding XML datafile 
			XmlNode xml = xmlFieldSet.appendChildNode("xml");
			xml.setAttribute("id","xmlMatrixCreate_"+c);
			xml.setAttribute("dictionaryCount",dictionaryCount);
			
			//Adding data
			XmlNode xmlData = xml.appendChildNode("data");
			// One entry per config value, carrying its settings and a value/label pair per level,
			// e.g. value0 and label0 for level 0.
			for(Iterator<ID2CreateValueConfig> iterator=values.iterator();iterator.hasNext();){
				ID2CreateValueConfig createValue = iterator.next();
				XmlNode xmlEntry = xmlData.appendChildNode("entry");
				xmlEntry.setAttribute("type_name",createValue.getD2TypeName());
				xmlEntry.setAttribute("property_config",createValue.getPropertyConfig());
				xmlEntry.setAttribute("o2_config",createValue.getO2Config());
				xmlEntry.setAttribute("start_version",createValue.getStartVersion());
				xmlEntry.setAttribute("attr_inheritance",createValue.getAttrInheritance());
				xmlEntry.setAttribute("lifecycle",createValue.getLifecycle());
				xmlEntry.setAttribute("default_value",createValue.getDefaultValue());
				xmlEntry.setAttribute("workflow",createValue.getWorkflow());
				
				List<String>listValues = createValue.getDictionaryValues();
				
				for(int i=0;i<dictionaryCount;i++){
					String value =  listValues.get(i);
					String label = null;
					
					// Empty values skip the lookup and get an empty label; a dictionary missing
					// from the cache leaves the label equal to the raw value.
					if(value.length() != 0){
						try{
							// The cache is fetched again for every entry and level, using the name
							// stored in dictionaryNames.
							ID2DictionaryInfoMap dictValues = D2DictionaryCache.getCacheValues(context.getSession(), dictionaryNames[i], locale, null, context.getSessionLocale());
							label = getDictionaryValue(dictValues, value);
						}
						catch(C6ObjectNotFoundByNameException e){}	
					}
					if(label == null)
						label = value;
					
					xmlEntry.setAttribute("value"+i,value);
					xmlEntry.setAttribute("label"+i,label);
				}
			}
		}
		
		// Traces the number of configs with the stop watch created at method entry.
		LOG.debug("CreateConfigControls: After processing configs size {} = {}", configs.size(), stopWatch);
		
		return result;
	}
	
	/**
	 * Renders extended creation configs in the same layout as processCreateConfigs, but loads each
	 * dictionary with D2Dictionary.getInstanceByName and reads labels value by value; no timing is
	 * logged. A missing dictionary is not caught here, so its exception leaves the method.
	 */
	private XmlNode processExtendedCreateConfigs(D2fsContext context, List<ID2ExtendedCreateConfig> configs)throws Exception{
		
		XmlNode result = new XmlNodeImpl();
		int comboCounter = 0;
		for(int c=0;c<configs.size();c++){
			String locale = context.getSessionLocale().getLanguage();
			
			ID2ExtendedCreateConfig createConfig = configs.get(c);
			XmlNode xmlFieldSet = result.appendChildNode("fieldset");
			xmlFieldSet.setAttribute("id","fieldsetMatrixCreate_"+c);
			String title = createConfig.getLabelValue(context.getSessionLocale());
			if(title == null || title.length() == 0) title = createConfig.getObjectName();
			xmlFieldSet.setAttribute("label",title);
						
			Set<ID2CreateValueConfig> values = createConfig.getValues();
			
			//Adding combo-boxes 
			int dictionaryCount = createConfig.getDictionaryCount();
			// Loaded dictionaries are kept so the data section can reuse them without another
			// lookup by name.
			ID2Dictionary[] dictionaries = new ID2Dictionary[dictionaryCount]; 
			for(int i=0;i<dictionaryCount;i++){
				String dictionaryName = createConfig.getDictionaryName(i);
				ID2Dictionary dictionary = D2Dictionary.getInstanceByName(context.getSession(), dictionaryName);
				
				//Getting dictionaryLabel according to locale.
				String dictionaryLabel = dictionary.getLabelValue(context.getSessionLocale());
				if(dictionaryLabel == null || dictionaryLabel.length() == 0) dictionaryLabel = dictionaryName;
				dictionaries[i] = dictionary;
				String attrName  = createConfig.getAttrName(i);
				XmlNode xmlCombo = xmlFieldSet.appendChildNode("combo-std");
				xmlCombo.setAttribute("label",dictionaryLabel);
				//TODO : see other param to add
				xmlCombo.setAttribute("onchange","comboChange(this)");
				xmlCombo.setAttribute("taxo_level",i);
				xmlCombo.setAttribute("value","");
				xmlCombo.setAttribute("skip_edit_content",createConfig.isSkipEditContent());
				xmlCombo.setAttribute("inheritance_hidden",createConfig.isInheritanceHidden());
				xmlCombo.setAttribute("inheritance_properties",createConfig.isInheritanceProperties());
				xmlCombo.setAttribute("inheritance_content",createConfig.isInheritanceContent());
				xmlCombo.setAttribute("inheritance_vd",createConfig.isInheritanceVd());
				xmlCombo.setAttribute("block_inheritance_mod",createConfig.isBlockInheritanceModification());
				
				if(attrName.length() != 0)
					xmlCombo.setAttribute("id",attrName);
				else{
					xmlCombo.setAttribute("id","combo_"+comboCounter++);
					xmlCombo.setAttribute("returned",false);
				}
				
				//Adding combo values
				//key : value label, value : value id
				Map<String, String> mapComboValues = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for(Iterator<ID2CreateValueConfig> it=values.iterator();it.hasNext();){
					
					ID2CreateValueConfig createValue = it.next();
					List<String>listValues = createValue.getDictionaryValues();
					String value =  listValues.get(i);
					
					if(value.length() == 0 || mapComboValues.containsValue(value))
						continue;
					
					// Unlike the plain path, a value missing from the dictionary is still offered,
					// labelled with its raw value; only a found but disabled value is skipped.
					String label = null;
					try{
						ID2DictionaryValue dictValue = dictionaries[i].getValueByName(value);
						if(!dictValue.isEnabled())
							continue;
						// Labels come from getLocaleValue with the language code only, e.g. "fr"
						// for a French session locale.
						label = dictValue.getLocaleValue(locale);
					}
					catch(C6ObjectNotFoundByNameException e){}
					
					if(label == null)
						label = value;
					mapComboValues.put(label, value);
				}
				
				Iterator<Map.Entry<String, String>>iterator = mapComboValues.entrySet().iterator();
				// Same single-option rule as the plain path.
				if(mapComboValues.size() == 1)
					xmlCombo.setAttribute("empty_option",false);
				while(iterator.hasNext()){
					Map.Entry<String, String> e = iterator.next();
					String label = e.getKey();
					String key = e.getValue();
					
					XmlOption xmlOption = null;
					if(configs.size() == 1 && mapComboValues.size() == 1) xmlOption = new XmlOption(key, label, true);
					else xmlOption = new XmlOption(key, label, false);
					xmlCombo.appendXmlNode(xmlOption);
				}
			}
			
			//Adding XML datafile 
			XmlNode xml = xmlFieldSet.appendChildNode("xml");
			xml.setAttribute("id","xmlMatrixCreate_"+c);
			xml.setAttribute("dictionaryCount",dictionaryCount);
			
			//Adding data
			XmlNode xmlData = xml.appendChildNode("data");
			for(Iterator<ID2CreateValueConfig> iterator=values.iterator();iterator.hasNext();){
				ID2CreateValueConfig createValue = iterator.next();
				XmlNode xmlEntry = xmlData.appendChildNode("entry");
				xmlEntry.setAttribute("type_name",createValue.getD2TypeName());
				xmlEntry.setAttribute("property_config",createValue.getPropertyConfig());
				xmlEntry.setAttribute("o2_config",createValue.getO2Config());
				xmlEntry.setAttribute("start_version",createValue.getStartVersion());
				xmlEntry.setAttribute("attr_inheritance",createValue.getAttrInheritance());
				xmlEntry.setAttribute("lifecycle",createValue.getLifecycle());
				xmlEntry.setAttribute("default_value",createValue.getDefaultValue());
				xmlEntry.setAttribute("workflow",createValue.getWorkflow());
				
				List<String>listValues = createValue.getDictionaryValues();
				
				// Disabled values still get their localized label here; only the combo above
				// filters on enablement.
				for(int i=0;i<dictionaryCount;i++){
					String value =  listValues.get(i);
					String label = null;
					
					if(value.length() != 0){
						try{
							ID2DictionaryValue dictValue = dictionaries[i].getValueByName(value);
							label = dictValue.getLocaleValue(locale);
						}
						catch(C6ObjectNotFoundByNameException e){}	
					}
					if(label == null)
						label = value;
					
					xmlEntry.setAttribute("value"+i,value);
					xmlEntry.setAttribute("label"+i,label);
				}
			}
		}

		return result;
	}
}
