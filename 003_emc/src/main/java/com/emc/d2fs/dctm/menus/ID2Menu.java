package com.emc.d2fs.dctm.menus;

import java.util.List;

import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.menu.Menu;

/**
 * A menu of the client and its toolbar.
 */
public interface ID2Menu {

	List<Menu> getMenu(D2fsContext context) throws Exception;

	/**
	 * Both methods take the same context and may throw any exception to the caller.
	 */
	List<Menu> getMenuToolbar(D2fsContext context) throws Exception;
}
