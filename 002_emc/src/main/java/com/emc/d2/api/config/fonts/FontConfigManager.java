package com.emc.d2.api.config.fonts;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.lowagie.text.FontFactory;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The fonts of the repository (d2_font_config documents: the font file as content, the font's
 * name as object name), registered for the PDF renderings of each repository.
 */
public class FontConfigManager
{
	private static final String DQL = "select r_object_id from d2_font_config";

	/**
	 * One entry per repository name; the instance has no fields, and its presence marks the fonts
	 * as registered.
	 */
	private static final Map<String, FontConfigManager> s_instances = new ConcurrentHashMap<String, FontConfigManager>();

	private FontConfigManager()
	{
	}

	/** The fonts of the session's repository, registered when first asked. */
	public static FontConfigManager getInstance(IDfSession session) throws DfException, IOException
	{
		FontConfigManager manager = s_instances.get(session.getDocbaseName());
		// The first call for a repository downloads and registers its fonts.
		return manager != null ? manager : refreshCache(session);
	}

	/** Reads and registers the fonts of the session's repository again. */
	public static FontConfigManager refreshCache(IDfSession session) throws DfException, IOException
	{
		FontConfigManager manager = new FontConfigManager();
		// Each refresh writes the font files into a new temporary directory.
		File dir = Files.createTempDirectory("d2_fonts").toFile();
		IDfQuery query = new DfQuery();
		query.setDQL(DQL);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
			{
				IDfSysObject font = (IDfSysObject) session.getObject(col.getId("r_object_id"));
				// The file is named by object id and the format's DOS extension, e.g. "<id>.ttf";
				// the path that getFile returns is the one registered.
				String path = font.getFile(new File(dir, font.getObjectId().getId() + "." + font.getFormat().getDOSExtension()).getPath());
				// The font's object name becomes its alias in FontFactory.
				FontFactory.register(path, font.getObjectName());
			}
		}
		finally
		{
			col.close();
		}
		// Put only after every font is registered; a failure midway leaves the previous entry, or
		// none.
		s_instances.put(session.getDocbaseName(), manager);
		return manager;
	}
}
