/*
 * A place of a Petri net drawing, known by its name.
 */
package org.brivitec.gui.jhotdraw.figures;

public interface Place {

	String getName();
}
