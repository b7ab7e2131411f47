/*
 * Implemented by the host program: the items it adds to a figure's popup menu.
 */
package org.brivitec;

import CH.ifa.draw.framework.Figure;

import javax.swing.JPopupMenu;

public interface PopupMenuBuilder {

	JPopupMenu getPopupMenu(Figure figure);
}
