/*
 * Holds a dialog's title, text and icon resource name, and refreshes all three from the bundle's
 * dialog entry named by getName whenever the bundle fires a property change.
 */
package org.brivitec.core.i18n;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Provide a localized dialog
 */
public class LocalizedDialog implements PropertyChangeListener {
	
	/** Resource bundle is used to lookup the strings and icons */
	private XMLResourceBundle bundle;
	
	/** The resource key for the native dialog */
	private String name;

	/** The dialog title */
	private String title;
	
	/** The dialog text */
	private String text;
	
	/** The dialog icon */
	private String icon;
	
	
	public LocalizedDialog() {
	}
	
	public LocalizedDialog(String title) {
		this.title = title;
	}
	
	protected void setName(String n) {
		name = n;
	}
	
	protected String getName() {
		return name;
	}

	/**
	 * Detaches from the previous bundle before attaching to the new one; the argument must be
	 * non-null.
	 */
	protected void setBundle(XMLResourceBundle bundle) {
		if (this.bundle!=null) this.bundle.removePropertyChangeListener(this);
		this.bundle = bundle;
		this.bundle.addPropertyChangeListener(this);
	}
	
	/**
	 * Every event triggers a full reload, so the name must be set before the bundle fires.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		LocalizedDialog copy = bundle.getDialog(getName());
		setTitle(copy.getTitle());
		setText(copy.getText());
		setIcon(copy.getIconAsString());
			
	}
	
	
	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getIconAsString() {
		return icon;
	}
	

	/**
	 * Resolves the icon through the class loader on every call, with no caching; a null or empty
	 * name gives null silently, and an unresolved name gives null with a console warning.
	 */
	public Icon getIcon() {

		Icon icon = null;		
		if (getIconAsString() != null && ! getIconAsString().equals("")) {
			URL url = this.getClass().getClassLoader().getResource(getIconAsString());
			if (url != null) {
				icon = new ImageIcon(url);
			}
			if (icon == null) {
				System.out.println("Warning: Missing icon: "+getIconAsString());
			}
		}
		return icon;

	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	protected void setIcon(String icon) {
		this.icon = icon;
	}



	


}
