/*
 * Creates a content object whose class is picked by naming convention. It first settles the type
 * name: "Repository" when the id equals the current repository's name, or "dmc_room" when a Folder
 * id points to an object whose type is a subtype of dmc_room. That name goes through
 * StringUtil.getJavaName and gets "Content" appended. The class is then loaded from the package of
 * the requested type, built with its no-arg constructor and cast to that type.
 */
package com.emc.d2fs.utils;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D2ContentFactory {

	private static final Logger LOG = LoggerFactory.getLogger(D2ContentFactory.class);


	public static <T> T getD2ContentInstance(D2fsContext d2fsContext, String contentId, String contentTypeName,
			Class<T> type) throws Exception {
		LOG.info("Enter getD2ContentInstance");

		// A null type returns null before the context or session is touched.
		if (type == null) {
			LOG.info("getD2ContentInstance - class type is NULL, can not proceed further, return null");
			return null;
		}

		T result = null;
		Class<?> contentClass = null;

		try {

			if (!StringUtil.isNullOrEmpty(contentId)
					&& contentId.equals(d2fsContext.getRepository().getRepositoryName())) {
				contentTypeName = "Repository";
			} else if (contentTypeName.equals("Folder")) {
                /*
                 * if content type is Folder, then check if it is actually a subtype of dmc_room
                 */
				IDfId objectId = new DfId(contentId);

				// The repository is queried only for a real object id; otherwise the name stays
				// "Folder".
				if (!objectId.isNull() && objectId.isObjectId()) {
					IDfSession session = d2fsContext.getSession();
					IDfSysObject obj = (IDfSysObject) session.getObject(objectId);

					if (DfTypeUtil.isSubType(session, obj.getTypeName(), "dmc_room")) {
						contentTypeName = "dmc_room";
					}
				}

			}

			contentTypeName = StringUtil.getJavaName(contentTypeName);
			LOG.info("Content Type Name name is - " + contentTypeName);

			// For example, with type in package p and a converted name of "Folder", this loads
			// p.FolderContent. The class must live in the same package as type.
			contentClass = Class.forName(type.getPackage().getName() + '.' + contentTypeName + "Content");
			LOG.info("Class name is - " + contentClass.toString());

			// A missing or inaccessible no-arg constructor surfaces as an exception through the
			// throws clause rather than as a RuntimeException.
			result = type.cast(contentClass.newInstance());
		} catch (ClassNotFoundException e) {
			LOG.info("Class  not found exception " + e.toString());
			throw new RuntimeException("Class type " + type.toString() + "not found");
		} catch (ClassCastException ce) {
			LOG.info("Class cast exception " + ce.toString());
			throw new RuntimeException("Faile to cast Content Instance object to type " + type.toString());
		}

		return result;
	}

}
