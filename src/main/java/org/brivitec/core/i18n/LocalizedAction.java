/*
 * A Swing action whose label, tooltips, icon, mnemonic and shortcut come from an XMLResourceBundle
 * entry and are reloaded whenever the bundle, tool or delegate it listens to fires a property
 * change. Running it calls either a Tool or a wrapped Action, never both, because setTool and
 * setDelegate each detach the other. Any exception from the run is shown in an error dialog that
 * offers to append the stack trace to a log file.
 */
package org.brivitec.core.i18n;

import java.awt.AWTKeyStroke;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.brivitec.tools.Tool;

/**
 * Provide a tool interface to Action.
 * The strings and icons are looked up in a resource bundle and
 * reloaded when the bundle changes.
 */
public class LocalizedAction extends AbstractAction implements PropertyChangeListener {
	private static final long serialVersionUID = -8683330778656684032L;
	
	/** Resource bundle is used to lookup the strings and icons */
	private XMLResourceBundle bundle;
	
	/** The resource key for the native action */
	private String name;
	/**
	 * Tool and delegate are mutually exclusive: after any setTool or setDelegate call at most one
	 * of them is non-null.
	 */
	private Tool tool;
	private javax.swing.Action delegate;
	
	public LocalizedAction() {
	}
	
	public LocalizedAction(String title) {
		setLabel(title);
	}
	
	/** Clone constructor, copies properties. */
	public LocalizedAction(LocalizedAction clone) {
		// The clone must have a bundle, since setBundle registers this action on it and fails on
		// null.
		setBundle(clone.bundle);
		setName(clone.name);
		putValue(Action.NAME, clone.getValue(Action.NAME));
		putValue(Action.SHORT_DESCRIPTION, clone.getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.LONG_DESCRIPTION, clone.getValue(Action.LONG_DESCRIPTION));
		putValue(Action.SMALL_ICON, clone.getValue(Action.SMALL_ICON));
		putValue(Action.MNEMONIC_KEY, clone.getValue(Action.MNEMONIC_KEY));
		putValue(Action.ACCELERATOR_KEY, clone.getValue(Action.ACCELERATOR_KEY));
		
		// Replicate action
		if (clone.tool!=null) setTool(clone.tool);
		else if (clone.delegate!=null) setDelegate(clone.delegate);
	}
	
	protected void setName(String n) {
		name = n;
	}
	
	protected String getName() {
		return name;
	}

	/**
	 * Moves the listener from the old bundle to the new one so only one bundle drives reloads; the
	 * argument must be non-null.
	 */
	protected void setBundle(XMLResourceBundle bundle) {
		if (this.bundle!=null) this.bundle.removePropertyChangeListener(this);
		this.bundle = bundle;
		this.bundle.addPropertyChangeListener(this);
	}
	
	/**
	 * An "enabled" event, as fired by the tool or delegate, only sets this action's enabled flag;
	 * every other event re-reads the entry named by getName from the bundle, so a bundle and a
	 * name must be set before any listened-to object fires.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if ("enabled".equals(evt.getPropertyName())) {
			setEnabled( (Boolean) evt.getNewValue() );
		} else {
			LocalizedAction copy = bundle.getAction(getName());
			putValue(Action.NAME, 				copy.getValue(Action.NAME));
			putValue(Action.SHORT_DESCRIPTION, 	copy.getValue(Action.SHORT_DESCRIPTION));
			putValue(Action.LONG_DESCRIPTION, 	copy.getValue(Action.LONG_DESCRIPTION));
			// The mnemonic is kept when the bundle entry has none, while the other values are
			// overwritten even with null.
			if (copy.getValue(Action.MNEMONIC_KEY)!=null)
				putValue(Action.MNEMONIC_KEY, 		copy.getValue(Action.MNEMONIC_KEY));
			putValue(Action.ACCELERATOR_KEY, 	copy.getValue(Action.ACCELERATOR_KEY));
			putValue(Action.SMALL_ICON, copy.getValue(Action.SMALL_ICON));
		}
		
	}
	
	protected void setIcon(String icon) {
		putValue(Action.SMALL_ICON, loadIcon(icon));
	}
	
	/** Load an icon of the given name */
	protected Icon loadIcon(String iconName) {
		Icon icon = null;		
		// A null or empty name yields null silently; a name the class loader cannot find yields
		// null plus a console warning.
		if (iconName != null && ! iconName.equals("")) {
			URL url = this.getClass().getClassLoader().getResource(iconName);
			if (url != null) {
				icon = new ImageIcon(url);
			}
			if (icon == null) {
				System.out.println("Warning: Missing icon: "+iconName);
			}
		}
		
		return icon;
	}

	protected void setLabel(String label) {
		putValue(Action.NAME, label);
	}
	
	
	protected void setMnemonic(Integer keyCode) {
		putValue(Action.MNEMONIC_KEY, keyCode);
	}
	
	protected void setShortcut(String keyStroke) {
		// The string is parsed by AWTKeyStroke, for example "control S"; a malformed string throws
		// IllegalArgumentException.
		putValue(Action.ACCELERATOR_KEY, AWTKeyStroke.getAWTKeyStroke(keyStroke));
	}
	
	protected void setTooltip(String tooltip) {
		// A null or empty tooltip leaves any previous short description in place.
		if (tooltip!=null && tooltip.length() >0) {
			putValue(Action.SHORT_DESCRIPTION, tooltip);
		}
	}

	protected void setStatus(String status) {
		putValue(Action.LONG_DESCRIPTION, status);
	}

	/**
	 * Registers on the new tool so its enabled changes reach propertyChange, then drops any
	 * delegate; the tool must be non-null.
	 */
	public void setTool(Tool tool) {
		if (this.tool!=null) this.tool.removePropertyChangeListener(this);
		this.tool = tool;
		this.tool.addPropertyChangeListener(this);
		
		if (delegate!=null) {
			delegate.removePropertyChangeListener(this);
			delegate = null;
		}
	}
	
	public Tool getTool(){
		return tool;
	}

	/**
	 * Mirror of setTool: the delegate must be non-null and any tool is detached.
	 */
	public void setDelegate(javax.swing.Action delegate) {
		if (this.delegate!=null) this.delegate.removePropertyChangeListener(this);
		this.delegate = delegate;
		this.delegate.addPropertyChangeListener(this);
		
		if (tool!=null) {
			tool.removePropertyChangeListener(this);
			tool = null;
		}
	}
	public javax.swing.Action getDelegate() {
		return delegate;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The tool takes precedence over the delegate; with neither set, only a console message is
		// printed.
		if (getTool()!=null) {
			try {
				getTool().execute();
			} catch (Exception ex) {
				handleException(ex);
			}
		}
		else if (getDelegate()!=null) {
			try {
				getDelegate().actionPerformed(e);
			} catch (Exception ex) {
				handleException(ex);
			}
		} else {
			System.out.println("Umimplemented feature");
		}
			
	}

	/**
	 * The dialog is modal, so the stack trace reaches standard error only after the user has
	 * answered it.
	 */
	protected void handleException(Exception ex) {
		 showExceptionDialog(ex);
		 ex.printStackTrace();
	 }
	


	protected void showExceptionDialog(Exception ex) {
			String logFilename = "jarp.log";
			Object[] message = new Object[] {
				ex.toString(),
				 "Save exception to " + logFilename + "?"
			};
			int ret = javax.swing.JOptionPane.showConfirmDialog(null, message,
				"Tool Exception", javax.swing.JOptionPane.YES_NO_OPTION,
				javax.swing.JOptionPane.ERROR_MESSAGE);
			if (ret==javax.swing.JOptionPane.YES_OPTION) {
				try {
					// Opens the log in append mode, relative to the working directory, so each
					// saved exception adds a timestamped entry; any failure while writing is
					// discarded.
					OutputStream fos = new FileOutputStream(logFilename, true);
					OutputStream bos = new BufferedOutputStream(fos);
					PrintStream out = new PrintStream(bos);
					out.println("Tool exception " + new Date());
					ex.printStackTrace(out);
					out.close();
					bos.close();			
					fos.close();
				} catch (Exception e) {
					// Ignore exception you can't do much about it
				}
			}
	}
	

}
