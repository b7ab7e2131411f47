/*
 * A command that an action runs; it may be enabled or disabled, and tells its listeners of each
 * change through an "enabled" property change.
 */
package org.brivitec.tools;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base class of the tools run by LocalizedAction.
 */
public abstract class Tool {
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private boolean enabled = true;

	public abstract void execute() throws Exception;

	public boolean isEnabled() {
		return enabled;
	}

	/** Fires "enabled" with Boolean old and new values when the state changes. */
	public void setEnabled(boolean enabled) {
		boolean old = this.enabled;
		this.enabled = enabled;
		changes.firePropertyChange("enabled", old, enabled);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}
}
