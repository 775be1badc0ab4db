package com.emc.d2.api.config.modules.vdtemplate;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The virtual document templates (d2_vd_template_config, "asynchronous"): applying a template
 * adds to a virtual document a new copy of the template and of each of its children. While an
 * asynchronous application runs, the virtual document carries the version label
 * {@link #UNDER_CONSTRUCTION}.
 */
public class D2VDTemplateConfig extends D2Config implements ID2VDTemplateConfig {

	public static final String TYPE_NAME = "d2_vd_template_config";

	/**
	 * Set by mark and removed in a finally block by the asynchronous apply.
	 */
	public static final String UNDER_CONSTRUCTION = "_VD_UNDER_CONSTRUCTION_";

	public D2VDTemplateConfig() {
	}

	private static ID2VDTemplateConfig wrap(IDfPersistentObject object) {
		return object == null ? null : asConfig(ID2VDTemplateConfig.class, D2VDTemplateConfig.class, object);
	}

	/** @return the template of the name; none of the name raises {@link C6ObjectNotFoundByNameException}. */
	public static ID2VDTemplateConfig getInstanceByName(IDfSession session, String name) throws DfException {
		IDfPersistentObject object = getObjectByName(session, TYPE_NAME, name);
		if (object == null) {
			// Unlike the other configuration lookups, a missing name throws rather than returning
			// null.
			throw new C6ObjectNotFoundByNameException(session, TYPE_NAME, name);
		}
		return wrap(object);
	}

	/** @return the templates that apply to the document. */
	public static List<ID2VDTemplateConfig> getInstancesForObject(IDfSysObject sysObject) throws DfException {
		List<ID2VDTemplateConfig> result = new ArrayList<ID2VDTemplateConfig>();
		for (String name : D2ModuleConfig.findValidConfigNames(sysObject, TYPE_NAME)) {
			// A name that disappears between the two lookups makes this throw.
			result.add(getInstanceByName(sysObject.getSession(), name));
		}
		return result;
	}

	/** @return true while a template is applied to the document. */
	public static boolean isUnderConstruction(IDfSysObject sysObject) throws DfException {
		// findString gives -1 when the label is absent.
		return sysObject.findString("r_version_label", UNDER_CONSTRUCTION) != -1;
	}

	/** @return the children (current versions) of a virtual document; none for another document. */
	public static List<IDfSysObject> getVDChildren(IDfSysObject sysObject) throws DfException {
		List<IDfSysObject> result = new ArrayList<IDfSysObject>();
		if (sysObject.isVirtualDocument()) {
			// Children are read through the CURRENT binding, as their selected versions.
			IDfVirtualDocumentNode root = sysObject.asVirtualDocument("CURRENT", false).getRootNode();
			for (int i = 0; i < root.getChildCount(); i++) {
				result.add(root.getChild(i).getSelectedObject());
			}
		}
		return result;
	}

	/** @return the label in a language ("label_locale" and "label_text"), else its first label, else its name. */
	public String getLabelValue(String language) throws DfException {
		// The locale match is exact, and label_text is indexed in parallel with label_locale.
		int index = hasAttr("label_locale") ? findString("label_locale", language) : -1;
		if (index >= 0) {
			return getRepeatingString("label_text", index);
		}
		List<String> labels = getRepeatingStrings("label_text");
		// With no matching locale and no label_text, the object name is returned.
		return labels.isEmpty() ? getObjectName() : labels.get(0);
	}

	public boolean isAsynchronous() throws DfException {
		return getOptionalBoolean("asynchronous");
	}

	public void apply(IDfSysObject target, IDfSysObject template, boolean asynchronous) throws DfException {
		apply(target, template, asynchronous, null);
	}

	/**
	 * Only the children of the template are copied, never the template itself. Position -1 adds
	 * them at the end.
	 */
	public void apply(IDfSysObject target, IDfSysObject template, boolean asynchronous, IDfId asyncObjectId) throws DfException {
		List<IDfSysObject> templates = new ArrayList<IDfSysObject>();
		templates.addAll(getVDChildren(template));
		apply(target, templates, -1, asynchronous, asyncObjectId);
	}

	public List<IDfId> apply(IDfSysObject target, List<? extends IDfSysObject> templates, int position, boolean asynchronous)
			throws DfException {
		return apply(target, templates, position, asynchronous, null);
	}

	/**
	 * Adds to the virtual document a new copy of each template (and of its children, below it),
	 * after the child at the position (-1: at the end).
	 * @return the ids of the new copies of the templates
	 */
	public List<IDfId> apply(IDfSysObject target, List<? extends IDfSysObject> templates, int position, boolean asynchronous,
			IDfId asyncObjectId) throws DfException {
		List<IDfId> result = new ArrayList<IDfId>();
		IDfSession session = target.getSession();
		if (asynchronous) {
			// Saved at once so that isUnderConstruction sees the label before the work starts.
			target.mark(UNDER_CONSTRUCTION);
			target.saveLock();
		}
		try {
			if (!target.isVirtualDocument()) {
				// A plain document must become virtual before asVirtualDocument.
				target.setIsVirtualDocument(true);
			}
			IDfVirtualDocument vdoc = target.asVirtualDocument("CURRENT", false);
			IDfVirtualDocumentNode root = vdoc.getRootNode();
			// With 5 children, position 2 inserts after the third child. Position 7 or -1 inserts
			// after the last child. With no children, after is null.
			IDfVirtualDocumentNode after = position >= 0 && position < root.getChildCount() ? root.getChild(position)
				: (root.getChildCount() > 0 ? root.getChild(root.getChildCount() - 1) : null);
			for (IDfSysObject template : templates) {
				IDfSysObject copy = copyTree(session, template);
				// after moves to each new node, so the copies keep the order of the list.
				after = vdoc.addNode(root, after, copy.getChronicleId(), "CURRENT", false, false);
				result.add(copy.getObjectId());
			}
			// Saves the added nodes.
			target.saveLock();
		} finally {
			// Runs even when copying fails, so the document does not stay marked.
			if (asynchronous) {
				target.unmark(UNDER_CONSTRUCTION);
				target.saveLock();
			}
		}
		return result;
	}

	private static IDfSysObject copyTree(IDfSession session, IDfSysObject template) throws DfException {
		IDfSysObject copy = (IDfSysObject) session.getObject(template.saveAsNew(true));
		if (template.isVirtualDocument()) {
			List<IDfSysObject> children = getVDChildren(template);
			IDfVirtualDocument vdoc = copy.asVirtualDocument("CURRENT", false);
			IDfVirtualDocumentNode root = vdoc.getRootNode();
			// The copy starts with the template's children. They are removed so that it binds to
			// new copies instead of the originals.
			while (root.getChildCount() > 0) {
				vdoc.removeNode(root.getChild(0));
			}
			IDfVirtualDocumentNode after = null;
			for (IDfSysObject child : children) {
				after = vdoc.addNode(root, after, copyTree(session, child).getChronicleId(), "CURRENT", false, false);
			}
			// Only virtual copies are saved again, because their structure changed after
			// saveAsNew.
			copy.save();
		}
		return copy;
	}
}
