/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * A script component that holds other components.
 */
package it.zenviro.scpparser.script.api;

import java.util.Collection;

/** A component holding other components. */
public interface ScriptComposite extends ScriptComponent {

	/** The direct children of the given type, in order. */
	Collection<ScriptComponent> getComponents(ScriptComponentType type);
}
