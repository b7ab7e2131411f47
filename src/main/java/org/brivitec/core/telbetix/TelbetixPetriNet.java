/*
 * Whole-net contract: the net owns a collection of transitions plus free-form string properties
 * for variables, documentation and graphics, and it is itself an item, a script source and a
 * TransitionObserver. Being an observer lets it register with its transitions and hear when items
 * are added to or removed from them.
 */
package org.brivitec.core.telbetix;

import java.util.Collection;
import java.util.Map;

/**
 * This is a Petri Net with:
 * - Transition that can have ingoing and outgoing arcs belonging to a Condition 
 * Multiple Places (targets of outgoing arcs) are connected by "logical" only OR
 * - outgoing arcs connected with different conditions are connected by an AND operation 
 * - Attributes
 * - Script components (ScriptForImageComponent and ScriptForEnablingComponent) for javascript generation
 * 
 * Comparing this net to "Place/Transition Cat S Nets" 
 * we have the extra condition AND pG, where G is the conjunction of the conditions
 * on the outgoing arcs and the notion of "current transition" in which it is understood
 * linearly ordered, so that the user can express meaningful features like: 
 * - The transition enables if I choose this particular place among the places
 *   in the outgoing arcs
 */
public interface TelbetixPetriNet extends TransitionObserver, Scriptable, TelbetixPetriNetItem {
	
	void setVars(String vars);
	
	String getVars();
	
	void setDocumentation(String documentation);
	
	String getDocumentation();
	
	void setGraphics(String graphics);
	
	String getGraphics();
	
	/**
	 * Add a telbetix transition
	 */
	void addTelbetixTransition(TelbetixTransition telbetixTransition);
	
	/**
	 * Remove a telbetix transition
	 */
	void removeTelbetixTransition(TelbetixTransition telbetixTransition);
	
	/**
	 * Retrieve transitions
	 */
	Collection<TelbetixTransition> getTelbetixTransitions();
	
	/**
	 * Statuses arrive as a map keyed by String, whereas each transition accepts a single
	 * TelbetixTransitionStatus through its own setStatus.
	 */
	void setStatus(Map<String, TelbetixTransitionStatus> statusMap);

}
