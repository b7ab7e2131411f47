/*
 * The popup menus of Telbetix figures in a panel showing a read WFA script: opened with a right
 * click, with the host's items, and their "Dettagli" and "Script" dialogs.
 */
package org.brivitec.gui.swing;

import static org.brivitec.TestSupport.figures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureAttributeConstant;

import it.zenviro.scpparser.parser.ParserFactory;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.brivitec.TestSupport;
import org.brivitec.WorkflowNetPanel;
import org.brivitec.core.telbetix.TelbetixTest;
import org.brivitec.gui.jhotdraw.editor.JDrawingView;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixPlaceImpl;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixTransitionImpl;
import org.brivitec.gui.jhotdraw.io.transform.ScriptReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * JUnit makes a new instance for each test, so each test has its own panel and frame.
 */
public class PopupMenuTest {
	private final WorkflowNetPanel panel = new WorkflowNetPanel();
	private final JFrame frame = new JFrame();
	private TelbetixPlaceImpl place;
	private TelbetixTransitionImpl transition;

	@Before
	public void showScript() {
		ScriptReader reader = new ScriptReader();
		ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA).parse(TelbetixTest.EXAMPLE).accept(reader);
		panel.getDrawingView().setDrawing((Drawing) reader.getPetriNet());
		// The first place figure is expected to be L01, as the menu item "Apri L01" shows later.
		place = figures(panel.getDrawingView().drawing(), TelbetixPlaceImpl.class).get(0);
		transition = figures(panel.getDrawingView().drawing(), TelbetixTransitionImpl.class).get(0);
		frame.add(panel);
		frame.setSize(500, 400);
		// The frame is shown because Swing opens a popup only over a component that is showing on
		// screen.
		frame.setVisible(true);
	}

	@After
	public void close() {
		// MenuSelectionManager's default instance is shared, so an open popup is closed here.
		// Otherwise it would still be on the selected path that the next test reads.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		// JDrawingView's builder is set through a static method. It is reset so a later test
		// starts without host items.
		JDrawingView.setPopupMenuBuilder(null);
		frame.dispose();
	}

	/** The items a person sees in the menu. */
	private static List<String> items(JPopupMenu menu) {
		List<String> items = new ArrayList<>();
		for (Component item : menu.getComponents()) {
			// Only visible JMenuItems count, so separators and hidden items are left out.
			if (item instanceof JMenuItem && item.isVisible()) {
				items.add(((JMenuItem) item).getText());
			}
		}
		return items;
	}

	private List<String> rightClick(Figure figure) throws Exception {
		// The press uses the right button and no drag point.
		TestSupport.press(panel.getDrawingView(), figure.center(), MouseEvent.BUTTON3, null);
		MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
		// A selected path of length one means only the popup is open and no submenu.
		assertEquals(1, shown.length);
		return items((JPopupMenu) shown[0]);
	}

	@Test
	public void rightClickOpensTheMenuWithTheHostItems() throws Exception {
		assertEquals(List.of("Dettagli", "Script"), rightClick(place));
		panel.setPopupMenuBuilder(figure -> {
			JPopupMenu menu = new JPopupMenu();
			menu.add("Apri " + ((org.brivitec.gui.jhotdraw.figures.NodeFigure) figure).getName());
			return menu;
		});
		// The host's item comes after the figure's own items on a place, but before them on a
		// transition, as the next line expects.
		assertEquals(List.of("Dettagli", "Script", "Apri L01"), rightClick(place));
		assertEquals(List.of("Apri T01", "Dettagli", "Script"), rightClick(transition));
	}

	/** Clicks the item of the figure's menu and hands the dialog's message to the check. */
	private void open(Figure figure, String item, java.util.function.Consumer<Object> check) throws Exception {
		// The menu comes from the figure's POPUP_MENU attribute. The test calls this without a
		// right click, so the attribute is expected to be set once the script is shown.
		JPopupMenu menu = (JPopupMenu) figure.getAttribute(FigureAttributeConstant.POPUP_MENU);
		for (Component component : menu.getComponents()) {
			if (component instanceof JMenuItem && item.equals(((JMenuItem) component).getText())) {
				// The item is clicked through TestSupport.answer, which is given OK_OPTION and a
				// callback receiving the pane, so the dialog's message reaches the check.
				TestSupport.answer(((JMenuItem) component)::doClick, JOptionPane.OK_OPTION, pane -> check.accept(pane.getMessage()));
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	@Test
	public void detailsAndScriptShowTheItem() throws Exception {
		open(place, "Dettagli", message -> {
			JTable table = TestSupport.find((java.awt.Container) message, JTable.class);
			List<String> rows = new ArrayList<>();
			for (int row = 0; row < table.getRowCount(); row++) {
				rows.add(table.getValueAt(row, 0) + "=" + table.getValueAt(row, 1));
			}
			// The rows come sorted by label. Descrizione is null because L01 has no Des attribute
			// in the script.
			assertEquals(List.of("Descrizione=null", "Nome=L01", "Posizione X=100", "Posizione Y=0", "Tipo=I"), rows);
		});
		// Only the number of rows of the transition's table is checked: 37.
		open(transition, "Dettagli", message -> assertEquals(37, TestSupport.find((java.awt.Container) message, JTable.class).getRowCount()));
		// The Script dialog shows the same text as the writer in TelbetixTest: Name, PosX, PosY
		// and then Tip.
		open(place, "Script", message -> assertEquals("::LUO Name=\"L01\" PosX=\"100\" PosY=\"0\" Tip=\"I\"\n",
				TestSupport.find((java.awt.Container) message, JTextArea.class).getText()));
		open(transition, "Script", message -> assertTrue(TestSupport.find((java.awt.Container) message, JTextArea.class)
				.getText().startsWith("::TRA Name=\"T01\" Des=\"Verifica\"")));
	}
}
