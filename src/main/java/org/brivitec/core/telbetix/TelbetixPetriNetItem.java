/*
 * Common contract for every net element: a display name, a unique object code, a description, a
 * comment, a position and a string attribute map with existence and value checks. Position is read
 * one axis at a time but written as a pair, so both coordinates always change together.
 */
package org.brivitec.core.telbetix;

import java.util.Map;

/**
 * This interface forces PetriNet components to have a set of attributes
 * and to have an order number within the Petri Net.
 * Each item in a Petri Net has an ID defined as:
 * (Telbetix_ID, Telbetix_OBJ)
 * 
 */
public interface TelbetixPetriNetItem {
	
	/**
	 * Kept apart from getCodiceOggettoTelbeTix, which holds the net-qualified unique code.
	 */
	String getName();
	
	void setName(String name);
	
	/**
	 * Retrieve the unique name of the item
	 * It should consist of the concatenation of Petri Net name, an undescore and the object name
	 */
	String getCodiceOggettoTelbeTix();
	
	/**
	 * @param name set's name for object 
	 */
	void setCodiceOggettoTelbeTix(String name);
	
	/**
	 * @return the description of object
	 */
	String getDescription();

	/**
	 * @param name set's description for object 
	 */
	void setDescription(String name);	
	
	/**
	 * Add a fast access method for reading position
	 */
	String getPosX();
	
	/**
	 * Add a fast access method for writing position
	 */
	void setPosXY(String posX, String posY);

	/**
	 * Coordinates are exchanged as Strings, in line with the PosX and PosY attribute keys that
	 * places and transitions declare.
	 */
	String getPosY();
	
	/**
	 * Add a fast access for getting textual comments
	 */
	String getComment();

	/**
	 * Add a fast access method for setting textual comments
	 * @param comment
	 */
	void setComment(String comment);

	/**
	 * Read an attribute
	 */
	String getAttribute(String name);

	/**
	 * Write an attribute
	 */
	void setAttribute(String name, String value);

	/**
	 * Check attribute name
	 */
	Boolean existAttribute(String name);

	/**
	 * Verifica la consistenza del valore di ritorno con il tipo valore possibile.
	 */
	Boolean isValidAttributeValue(String attribute, String value);
	
	/**
	 * Map of attributes
	 */
	Map<String, String> getAttributeMap();
	
	/**
	 * A second String-to-String map kept alongside getAttributeMap.
	 */
	Map<String, String> getAttributeDescMap();

}
