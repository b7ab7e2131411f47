/*
 * A scriptable net element classified by a type string, which the initial and final checks refer
 * to, and linked back to the transitions whose outgoing arcs reach it.
 */
package org.brivitec.core.telbetix;

/**
 * An entity in a TelbetixPetriNet
 *
 */
public interface TelbetixPlace extends TelbetixPetriNetItem, Scriptable {

    /**
     * Attribute keys for places; the name, description and position keys have the same values as
     * the matching TelbetixTransition keys.
     */
    static final String ATR_NAME = "Name";
    static final String ATR_DES = "Des";
    static final String ATR_TIPO = "Tip";
    static final String ATR_POS_X = "PosX";
    static final String ATR_POS_Y = "PosY";

    /**
     * @see isIniziale() and isFinale()
     */
    String getTipo();
    
    /**
     * @see isIniziale() and isFinale()
     */
    void setTipo(String tipo);
    
    /**
     * Is an initial place
     */
    Boolean isIniziale();
    
    /**
     * Is a final state
     */
    Boolean isFinale();

    /**
     * Add a new transition where a referrer outgoing arc connects the current place
     * @param transition
     */
    void addParentTransition(TelbetixTransition transition);
}
