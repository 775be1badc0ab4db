/*
 * Returns the menus of getFullMenusType under the getFullMenusTypeResponse root, as repeated menu
 * elements in the menu model namespace, one per Menu in list order.
 */
package com.emc.d2fs.services.menu_service;

import com.emc.d2fs.models.menu.Menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the menu service's getFullMenusType operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "menus" })
@XmlRootElement(name = "getFullMenusTypeResponse")
public class GetFullMenusTypeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Each Menu becomes its own menu element, with no wrapper. The class has no setter, so menus
    // are added through getMenus.
    @XmlElement(name = "menu", namespace = "http://www.emc.com/d2fs/models/menu")
    protected List<Menu> menus;

    // Creates the list on the first call and returns the same live instance afterwards. An empty
    // list writes no menu elements.
    public List<Menu> getMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
        }
        return menus;
    }

}
