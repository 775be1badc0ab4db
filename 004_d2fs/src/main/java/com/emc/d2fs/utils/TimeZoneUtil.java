package com.emc.d2fs.utils;

import com.emc.d2fs.models.context.Context;

import java.util.TimeZone;

public class TimeZoneUtil {

	/*
	 * Older browsers don't send clientTimeZoneId.
	 * Finds a Java TimeZone matching the client offset (given in minutes on
	 * the client JS side, not in ms as on the Java side) and stores its id
	 * in the context. Falls back to the default TimeZone.
	 */
	public static void updateClientTimeZoneIdForOlderBrowsers(Context context) {
		String clientTimeZoneId = context.getClientTimeZoneId();
		if(clientTimeZoneId == null || clientTimeZoneId.isEmpty()) {
			long now = System.currentTimeMillis();
			TimeZone clientTz = TimeZone.getDefault();
			Integer clientTzOffset = context.getClientTimeZoneOffset();
			if(clientTzOffset != null) {
				// A JS offset of -120 minutes (UTC+2) becomes 7 200 000 ms, the sign Java uses.
				clientTzOffset *= -60 * 1000; // convert min to ms and change sign to match Java 
				if(clientTz.getOffset(now) != clientTzOffset) {
					// The first zone in list order with the same current offset is taken, so zones
					// that share an offset but differ in daylight rules are not told apart.
					for(String tzid: TimeZone.getAvailableIDs()) {
						TimeZone tz = TimeZone.getTimeZone(tzid);
						if(tz.getOffset(now) == clientTzOffset) { // same offset between Java & JS
							clientTz = tz;
							break;
						}
					}
				}
			}
			// If no zone matches, or no offset was sent, the default zone id is stored.
			clientTimeZoneId = clientTz.getID();
			context.setClientTimeZoneId(clientTimeZoneId);
		}
	}
}
