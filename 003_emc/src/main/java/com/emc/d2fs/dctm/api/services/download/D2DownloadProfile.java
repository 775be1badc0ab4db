package com.emc.d2fs.dctm.api.services.download;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a download.
 */
@XmlType(name = "D2DownloadProfile", namespace = "http://download.services.api.dctm.d2fs.emc.com/")
public class D2DownloadProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/** What a download is for; its text is the name of the audit event. */
	public enum DownloadAction {
		VIEW("d2_view"), VIEW_INLINE("d2_view_inline"), EXPORT("d2_export");

		private final String eventName;

		private DownloadAction(String eventName) {
			this.eventName = eventName;
		}

		/** @return the action of an event name or an action name (VIEW when it is neither). */
		public static DownloadAction getDownloadAction(String name) {
			// Matches the event name or the constant name: "d2_export" and "EXPORT" both give
			// EXPORT, while null or any other text gives VIEW.
			for (DownloadAction action : values()) {
				if (action.eventName.equals(name) || action.name().equals(name)) {
					return action;
				}
			}
			return VIEW;
		}

		@Override
		public String toString() {
			return eventName;
		}
	}
}
