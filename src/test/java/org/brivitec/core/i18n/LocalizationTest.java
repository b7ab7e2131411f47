/*
 * Localized actions and dialogs: the toolbar's action from the bundle, relabelling when another
 * bundle is read, a tool's enabled state, and the error dialog of a tool that throws.
 */
package org.brivitec.core.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.brivitec.Main;
import org.brivitec.TestSupport;
import org.brivitec.WorkflowNetPanel;
import org.brivitec.tools.Tool;
import org.junit.Test;

/**
 * Uses the bundle held by Main's singleton, which every panel's actions share. The tests check the
 * fire action's text, tooltip, mnemonic and accelerator, and that reading the English bundle
 * relabels existing buttons and dialogs. They also check that a tool's enabled changes reach its
 * LocalizedAction and that a throwing tool opens an error dialog which logs on Yes. The default
 * bundle is read again in finally because it is shared state other tests rely on.
 */
public class LocalizationTest {
	private final XMLResourceBundle bundle = Main.getInstance().getBundle();

	private static JButton fireButton(WorkflowNetPanel panel) {
		return (JButton) TestSupport.find(panel, JToolBar.class).getComponent(0);
	}

	@Test
	public void toolbarActionTakesItsTextsFromTheBundle() {
		JButton button = fireButton(new WorkflowNetPanel());
		assertEquals("Scatta", button.getText());
		assertEquals("Scatta la transizione selezionata", button.getToolTipText());
		assertEquals(KeyEvent.VK_S, button.getMnemonic());
		assertEquals(KeyStroke.getKeyStroke("control F"), button.getAction().getValue(Action.ACCELERATOR_KEY));
	}

	@Test
	public void readingAnotherBundleRelabelsActionsAndDialogs() {
		JButton button = fireButton(new WorkflowNetPanel());
		// The dialog is fetched before the switch, so the assertions prove that objects already
		// handed out are relabelled.
		LocalizedDialog dialog = bundle.getDialog("transitionNotEnabled");
		assertEquals("Simulazione", dialog.getTitle());
		try {
			bundle.read("org/brivitec/core/i18n/bundle_en.xml");
			assertEquals("Fire", button.getText());
			assertEquals("Fire the selected transition", button.getToolTipText());
			assertEquals("Simulation", dialog.getTitle());
			assertEquals("The selected transition is not enabled", dialog.getText());
		} finally {
			bundle.read("org/brivitec/core/i18n/bundle.xml");
		}
		assertEquals("Scatta", button.getText());
	}

	@Test
	public void toolEnabledStateReachesItsAction() {
		Tool tool = new Tool() {
			public void execute() {
			}
		};
		// Each setEnabled fires an "enabled" change that the action follows.
		LocalizedAction action = bundle.getAction("fire");
		action.setTool(tool);
		tool.setEnabled(false);
		assertFalse(action.isEnabled());
		tool.setEnabled(true);
		assertTrue(action.isEnabled());
	}

	@Test
	public void toolThatThrowsShowsTheErrorDialogAndLogsOnYes() throws Exception {
		// The log lives in the working directory. Deleting it before and after the test means the
		// startsWith check sees only what this test wrote.
		File log = new File("jarp.log");
		log.delete();
		LocalizedAction action = bundle.getAction("fire");
		action.setTool(new Tool() {
			public void execute() {
				throw new IllegalStateException("guasto");
			}
		});
		try {
			TestSupport.answer(() -> action.actionPerformed(null), JOptionPane.YES_OPTION,
					pane -> assertEquals("java.lang.IllegalStateException: guasto", ((Object[]) pane.getMessage())[0]));
			String text = Files.readString(log.toPath());
			assertTrue(text, text.startsWith("Tool exception ") && text.contains("IllegalStateException: guasto"));
		} finally {
			log.delete();
		}
	}
}
