package com.emc.x3.api.config.modules.content_assist;

import com.seldevia.fc.common.DfException;

/**
 * Which helpers the client offers to pick a content (x3_content_assist_config): browsing,
 * searching, recent and favourite documents.
 */
public interface IX3ContentAssistConfig {

	/**
	 * Null when the configuration has no label in that language.
	 */
	String getLabel(String language) throws DfException;

	boolean hasBrowseAssist() throws DfException;

	boolean hasSearchAssist() throws DfException;

	boolean hasRecentAssist() throws DfException;

	boolean hasFavoritesAssist() throws DfException;
}
