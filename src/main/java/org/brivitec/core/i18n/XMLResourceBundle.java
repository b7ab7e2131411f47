/*
 * A bundle of action and dialog entries read from an XML resource on the class path; reading
 * another resource replaces the entries and fires a "bundle" property change so the bound
 * actions and dialogs relabel themselves.
 */
package org.brivitec.core.i18n;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Entries look like
 * {@code <bundle><action name="" label="" tooltip="" status="" icon="" mnemonic="" shortcut=""/>
 * <dialog name="" title="" text="" icon=""/></bundle>}; absent attributes read as null.
 */
public class XMLResourceBundle {
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private Map<String, Element> actions = new HashMap<>();
	private Map<String, Element> dialogs = new HashMap<>();
	/** True while firing, so the throwaway copies the listeners ask for are not bound for good. */
	private boolean firing;

	public XMLResourceBundle(String resourceName) {
		read(resourceName);
	}

	/** Replaces the entries with those of the given class path resource and fires "bundle". */
	public void read(String resourceName) {
		Map<String, Element> newActions = new HashMap<>();
		Map<String, Element> newDialogs = new HashMap<>();
		try (InputStream in = XMLResourceBundle.class.getClassLoader().getResourceAsStream(resourceName)) {
			if (in == null) throw new IllegalArgumentException("Missing resource: " + resourceName);
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			collect(root, "action", newActions);
			collect(root, "dialog", newDialogs);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read resource: " + resourceName, e);
		}
		actions = newActions;
		dialogs = newDialogs;
		firing = true;
		try {
			changes.firePropertyChange("bundle", null, resourceName);
		} finally {
			firing = false;
		}
	}

	private static void collect(Element root, String tag, Map<String, Element> into) {
		NodeList list = root.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			into.put(e.getAttribute("name"), e);
		}
	}

	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/** A new action bound to this bundle from the named entry, or null if there is none. */
	public LocalizedAction getAction(String name) {
		Element e = actions.get(name);
		if (e == null) return null;
		LocalizedAction a = new LocalizedAction();
		a.setBundle(this);
		if (firing) removePropertyChangeListener(a);
		a.setName(name);
		a.setLabel(attr(e, "label"));
		a.setTooltip(attr(e, "tooltip"));
		a.setStatus(attr(e, "status"));
		a.setIcon(attr(e, "icon"));
		String mnemonic = attr(e, "mnemonic");
		if (mnemonic != null && !mnemonic.isEmpty()) a.setMnemonic((int) Character.toUpperCase(mnemonic.charAt(0)));
		String shortcut = attr(e, "shortcut");
		if (shortcut != null && !shortcut.isEmpty()) a.setShortcut(shortcut);
		return a;
	}

	/** A new dialog bound to this bundle from the named entry, or null if there is none. */
	public LocalizedDialog getDialog(String name) {
		Element e = dialogs.get(name);
		if (e == null) return null;
		LocalizedDialog d = new LocalizedDialog();
		d.setBundle(this);
		if (firing) removePropertyChangeListener(d);
		d.setName(name);
		d.setTitle(attr(e, "title"));
		d.setText(attr(e, "text"));
		d.setIcon(attr(e, "icon"));
		return d;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}
}
