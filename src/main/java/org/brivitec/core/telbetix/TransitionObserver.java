/*
 * Callbacks naming which TelbetixTransition gained or lost which net item.
 */
package org.brivitec.core.telbetix;

/**
 * A TransitionObserver aims to keep track of changes in a TelbetixTransition
 *
 */
public interface TransitionObserver {
	
	void telbetixPetriNetItemAdded(TelbetixTransition t, TelbetixPetriNetItem item);

	void telbetixPetriNetItemRemoved(TelbetixTransition t, TelbetixPetriNetItem item);

}
