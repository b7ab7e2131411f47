/*
 * The editor window: a toolbar of localized actions, the drawing area in a scroll pane and the
 * states panel, which lists each marking the simulation reaches.
 */
package org.brivitec.gui.jhotdraw.editor;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.DrawingEditor;
import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.brivitec.PopupMenuBuilder;
import org.brivitec.core.PetriNetImpl;
import org.brivitec.core.PetriNetState;
import org.brivitec.core.i18n.LocalizedAction;
import org.brivitec.core.i18n.LocalizedDialog;
import org.brivitec.core.i18n.XMLResourceBundle;
import org.brivitec.gui.jhotdraw.figures.Transition;
import org.brivitec.tools.Tool;

public class MainWindow extends JFrame implements DrawingEditor {
	private static final long serialVersionUID = 1L;

	private final JDrawingView drawingArea = new JDrawingView();
	/**
	 * Gets one marking for each successful firing, in order, shown by the list in statesPanel.
	 */
	private final DefaultListModel<PetriNetState> states = new DefaultListModel<>();
	private final JScrollPane statesPanel = new JScrollPane(new JList<>(states));
	private final JPanel contentPane = new JPanel(new BorderLayout());
	/**
	 * Looked up once; fireSelected reads its text, title and icon each time no transition fires.
	 */
	private final LocalizedDialog notEnabledDialog;

	/** Fires the selected transition. */
	private final Tool fireTool = new Tool() {
		@Override
		public void execute() {
			// The tool's enabled flag is switched by setSimulationEnabled.
			fireSelected();
		}
	};

	public MainWindow(XMLResourceBundle bundle) {
		// getDialog and getAction return null for absent entries. The bundle must define "fire" or
		// the next lines fail. It must also define "transitionNotEnabled" or the warning in
		// fireSelected fails.
		notEnabledDialog = bundle.getDialog("transitionNotEnabled");
		LocalizedAction fire = bundle.getAction("fire");
		fire.setTool(fireTool);
		JToolBar toolBar = new JToolBar();
		toolBar.add(fire);
		contentPane.add(toolBar, BorderLayout.NORTH);
		contentPane.add(new JScrollPane(drawingArea), BorderLayout.CENTER);
		contentPane.add(statesPanel, BorderLayout.EAST);
		setContentPane(contentPane);
		setSize(800, 600);
	}

	public DrawingView view() {
		return drawingArea;
	}

	public JDrawingView getDrawingArea() {
		return drawingArea;
	}

	public JPanel getJFrameContentPane() {
		return contentPane;
	}

	public Drawing getNet() {
		return drawingArea.drawing();
	}

	public JScrollPane getStatesPanel() {
		return statesPanel;
	}

	/** Keeps the current file as the window title. */
	public void setFileName(String fileName) {
		setTitle(fileName);
	}

	public void setPopupMenuBuilder(PopupMenuBuilder builder) {
		JDrawingView.setPopupMenuBuilder(builder);
	}

	/**
	 * Switches the fire tool and the net's simulation together. Turning simulation on highlights
	 * the enabled transitions. The current drawing must be a PetriNetImpl.
	 */
	public void setSimulationEnabled(boolean enabled) {
		fireTool.setEnabled(enabled);
		((PetriNetImpl) getNet()).setSimulation(enabled);
	}

	/**
	 * Walks the selection in click order and fires only the first enabled transition, then records
	 * the resulting marking. Example: selection [place, disabled T1, enabled T2] fires T2.
	 */
	private void fireSelected() {
		PetriNetImpl net = (PetriNetImpl) getNet();
		FigureEnumeration selection = drawingArea.selection();
		while (selection.hasNextFigure()) {
			Figure figure = selection.nextFigure();
			if (figure instanceof Transition && net.isEnabled(figure)) {
				// Simulation goes on before fire, which refreshes the highlights, so they show
				// which transitions are enabled after the firing.
				net.setSimulation(true);
				net.fire(figure);
				states.addElement(net.getState());
				return;
			}
		}
		// Reached when the selection is empty, holds no transition, or holds only disabled ones.
		JOptionPane.showMessageDialog(contentPane, notEnabledDialog.getText(), notEnabledDialog.getTitle(),
				JOptionPane.WARNING_MESSAGE, notEnabledDialog.getIcon());
	}
}
