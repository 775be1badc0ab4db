package com.emc.d2fs.dctm.api.services.link;

import java.util.Map;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a hyperlink check: the state of each link, by link object id.
 */
@XmlType(name = "D2LinkResult", namespace = "http://link.services.api.dctm.d2fs.emc.com/")
public class D2LinkResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/** The state of a link; its text is the one that the link resolvers give. */
	public enum LinkState {
		VALID("d2_link_valid"), INVALID_VERSION("d2_link_invalid_version"), DEAD("d2_link_dead");

		private final String state;

		private LinkState(String state) {
			this.state = state;
		}

		/** @return the state of that text, or null. */
		public static LinkState getState(String state) {
			// Matches the text only, not the constant name: "d2_link_dead" gives DEAD, while
			// "DEAD" or null gives null.
			for (LinkState value : values()) {
				if (value.state.equals(state)) {
					return value;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return state;
		}
	}

	private Map<ObjectId, LinkState> linkStates;

	public Map<ObjectId, LinkState> getLinkStates() {
		return linkStates;
	}

	public void setLinkStates(Map<ObjectId, LinkState> linkStates) {
		this.linkStates = linkStates;
	}
}
