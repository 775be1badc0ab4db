/*
 * Checks whether any selected object grants the current user at least the permit named by the
 * value attribute, stopping at the first match. When the permit is read, a note needs it on both
 * the note and its parent, if it has one. Other sysobjects are checked directly, and objects that
 * are not sysobjects pass outright.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class HasPermit implements ICondition
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
						
		final String permitName = (String) attributes.get("value");
		final int permitValue = DfUtilEx.getPermitFromString(permitName);
		// With no selected objects the loop never runs, and the result stays false.
		final int count = context.getObjectCount();

		for ( int i = 0; i < count; i++ ) {
			final IDfPersistentObject persistentObject = context.getObject(i);
			// Null entries are skipped, so a selection made only of nulls yields false.
			if ( persistentObject != null ) {
				// The note rule applies only to the read permit. For any other permit, a note goes
				// through the branches below like any other object.
				if ( persistentObject instanceof ID2cNote && permitValue == IDfACL.DF_PERMIT_READ) {
					final ID2cNote note = (ID2cNote) persistentObject;					
					final IDfSysObject sysobject = note.getNoteParent();
					// test if the requested permission exists on the note parent and the note
					if ( (sysobject == null || sysobject.getPermit() >= permitValue) 
							&&  note.getPermit() >= permitValue) {
						result = true;
						break;
					}
				}
				else if ( persistentObject instanceof IDfSysObject ) {
					final IDfSysObject sysobject = (IDfSysObject) persistentObject;
					if ( sysobject.getPermit() >= permitValue ) {
						result = true;
						break;
					}
				}
				else {
					// if persistentObject is not an IDfSysObject, it is considered valid
					result = true;
					break;
				}
			}
		}
		return result;
	}

}
