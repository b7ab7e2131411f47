package org.brivitec.core.telbetix;

/**
 * An arc between a TelbetixPlace and a Transition
 *
 */
public interface TelbetixArc extends TelbetixPetriNetItem  {
	
	/**
	 * Set the condition for the enabling of the parent transition
	 */
	void setCondition(Condition condition);
	
	/**
	 * Retrieve the condition for the enabling of the parent transition
	 */
	Condition getCondition();
}
