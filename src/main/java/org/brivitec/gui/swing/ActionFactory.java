/*
 * The actions of a Telbetix item's popup menu: "Dettagli" shows each attribute's description and
 * value, "Script" shows the item's WFA script text.
 */
package org.brivitec.gui.swing;

import it.zenviro.scpparser.parser.ParserFactory;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.brivitec.core.telbetix.Scriptable;
import org.brivitec.core.telbetix.TelbetixPetriNetItem;
import org.brivitec.core.telbetix.TelbetixPlace;

public class ActionFactory {

	/** The menu of a place: its details and its script. */
	public static JPopupMenu getPopupMenu(TelbetixPlace place) {
		JPopupMenu menu = new JPopupMenu();
		menu.add(getDetailAction("Dettagli", place));
		menu.add(getScriptAction("Script", place));
		return menu;
	}

	/** Shows, for each attribute the item describes, the description and the item's value. */
	public static Action getDetailAction(String label, final TelbetixPetriNetItem item) {
		return new AbstractAction(label) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				Map<String, String> descriptions = new TreeMap<>(item.getAttributeDescMap());
				String[][] rows = new String[descriptions.size()][];
				int i = 0;
				for (Map.Entry<String, String> entry : descriptions.entrySet()) {
					rows[i++] = new String[] { entry.getValue(), item.getAttribute(entry.getKey()) };
				}
				JTable table = new JTable(rows, new String[] { "Attributo", "Valore" });
				JOptionPane.showMessageDialog(null, new JScrollPane(table), label, JOptionPane.PLAIN_MESSAGE);
			}
		};
	}

	/** Shows the WFA script text of the item. */
	public static Action getScriptAction(String label, final Scriptable item) {
		return new AbstractAction(label) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				String script = ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA)
						.writeScriptComponent(item.generateScriptComponent());
				JTextArea text = new JTextArea(script, 15, 60);
				text.setEditable(false);
				JOptionPane.showMessageDialog(null, new JScrollPane(text), label, JOptionPane.PLAIN_MESSAGE);
			}
		};
	}
}
