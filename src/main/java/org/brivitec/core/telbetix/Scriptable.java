/*
 * Contract for net elements that contribute to generated scripts: an element can build its
 * ScriptComponent, have one imposed through forceScriptComponent, return the one it holds, and
 * report the ProductionType that component belongs to.
 */
package org.brivitec.core.telbetix;

import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;

/**
 * Scriptable entities should extend this interface. Scriptable entities
 * can contribute to scripts.
 *
 */
public interface Scriptable {

  
    ScriptComponent getScriptComponent();

    /**
     * Forces a script component to be associated with the Scriptable.
     * Could result in unconnected scripts.
     * @param scriptComponent
     */
    void forceScriptComponent(ScriptComponent scriptComponent);

    /**
     * Generate the script component.
     */
    ScriptComponent generateScriptComponent();

 
    
    /**
     * Return the script component production type
     * {@link ProductionType}
     */
    ProductionType getProductionType();

}
