/*
 * Draws one transition of a Telbetix Petri net as a JHotDraw figure and also holds that
 * transition's model data. Attributes live in a string map whose allowed keys are fixed by a
 * description map. Input places are kept in a set, and output places are grouped per Condition in
 * a sorted map, with the default condition holding the unconditional ones. Adding places or arcs
 * is broadcast to registered TransitionObservers. The position is kept both in the figure's
 * display box and in the PosX/PosY attributes, and moves and resizes update both. Removing the
 * figure from its drawing also removes it from the net given to setNet.
 */
package org.brivitec.gui.jhotdraw.figures.telbetix;

import CH.ifa.draw.framework.FigureAttributeConstant;
import CH.ifa.draw.framework.FigureChangeListener;

import it.zenviro.scpparser.parser.wfa.WFAProductionType;
import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.brivitec.WorkflowNetPanel;
import org.brivitec.core.telbetix.Condition;
import org.brivitec.core.telbetix.TelbetixArc;
import org.brivitec.core.telbetix.TelbetixPetriNet;
import org.brivitec.core.telbetix.TelbetixPetriNetItem;
import org.brivitec.core.telbetix.TelbetixPlace;
import org.brivitec.core.telbetix.TelbetixTransition;
import org.brivitec.core.telbetix.TelbetixTransitionStatus;
import org.brivitec.core.telbetix.TransitionObserver;
import org.brivitec.gui.jhotdraw.editor.JDrawingView;
import org.brivitec.gui.jhotdraw.figures.TransitionImpl;
import org.brivitec.gui.jhotdraw.io.transform.ScriptWriter;
import org.brivitec.gui.swing.ActionFactory;

/**
 * Transition used to draw and store a TelbetixPetriNet graph.
 * 
 * @see TelbetixPetriNet
 */
public class TelbetixTransitionImpl extends TransitionImpl implements TelbetixTransition {
	
	private static final Logger logger = Logger.getLogger(TelbetixTransitionImpl.class.getName());
	
	private static final long serialVersionUID = -805864744212056783L;
	/**
	 * Filled lazily by loadAttributeDescMap; its keys are the only attribute names that
	 * existAttribute and setAttribute(String, String) accept.
	 */
	private Map<String, String> attributeDescMap = null;
 /**
  * Holds the actual attribute values, including Name, Des, PosX and PosY, keyed by the names in
  * attributeDescMap.
  */
 private Map<String, String> attributeMap = null;
 private Set<TelbetixPlace> inputPlaces = null;
 /**
  * Output places grouped by condition; the set under Condition.getDefaultCondition() holds the
  * unconditional outputs.
  */
 private SortedMap<Condition, Set<TelbetixPlace>> outConditions = null;
 /**
  * Arcs attached to this transition; it stays null until the first addTelbetixArc call.
  */
 Collection<TelbetixArc> archi = null;

	
 /**
  * Observers told about place and arc additions and removals; created on first use by any observer
  * method.
  */
 private Collection<TransitionObserver> obs;
 /** The transitions comment. */
 private String comment;

 /**
  * Telbetix script execution statement.  This statement is encapsuled between the 
  * the input place and the output place.   
  */
 private String actExt;

 /** Csg statement code. */
 private String csgExt;

 /** Reqext statement code. */
 private String reqExt;

 /** Telbetix script to be included into Telbetix. */
 private String telbetixIntegration;

 /** Owner Petri Net. */
 private TelbetixPetriNet myNet;
 
 /**
  * Associated block to this instance. 
  */
 private Block traBlock;
 
 /**
  * Last status given to setStatus; it selects the background color in drawBackground and stays
  * null until then.
  */
 private TelbetixTransitionStatus status;

 /**
  * @return A SortedMap {@link TreeMap} ordered by {@link Condition#compareTo}
  */
 public Map<Condition, Set<TelbetixPlace>> getOutConditions() {
  // Keys are kept in TreeMap order, so isConditioned, toString and getCondition all walk
  // conditions in Condition's comparison order.
  if (outConditions == null) outConditions = new TreeMap<Condition, Set<TelbetixPlace>>();
  return outConditions;
 }

 public void setNet(TelbetixPetriNet myNet) {
  this.myNet = myNet;
 }

 /**
  * Loads the attribute description map.
  */
 private void loadAttributeDescMap() {
  // Each key put here becomes a valid attribute name, and its value is the description text shown
  // for it; a key must be added here before setAttribute(String, String) will accept it.
  attributeDescMap = new HashMap<String, String>();
  attributeDescMap.put("Name","Nome");
  attributeDescMap.put("Des","Descrizione");
  attributeDescMap.put("Timp","Tipo impegno");
  attributeDescMap.put("Sst","Scelta standard");
  attributeDescMap.put("Tce","Tp.Classe");
  attributeDescMap.put("Pce","Pa.Classe");
  attributeDescMap.put("Cce","Cd.Classe");
  attributeDescMap.put("Fce","Funz.Classe");
  attributeDescMap.put("Vce","Val.Classe");
  attributeDescMap.put("Tip","Tp.Esecutore");
  attributeDescMap.put("Par","Pa.Esecutore");
  attributeDescMap.put("Cod","Cd.Esecutore");
  attributeDescMap.put("Sut","Suff.pgm.aggiustamento utenti");
  
  attributeDescMap.put("Cle","Pulisci esecutori alla dich.");
  attributeDescMap.put("Tre","Tp.Responsabile");
  attributeDescMap.put("Pre","Pa.Responsabile");
  attributeDescMap.put("Cre","Cd.Responsabile");
  attributeDescMap.put("Fre","Funz.Responsabile");
  
  attributeDescMap.put("Vre","Val.Responsabile");
  attributeDescMap.put("Dic","Solo dichiarazione");
  attributeDescMap.put("Mda","Modo assegnazione");
  attributeDescMap.put("Fas","Finestra assegnazione");
  attributeDescMap.put("Pnv","Presa in carico non vincolant");
  attributeDescMap.put("Aut","Consenti annullamento utente");
  attributeDescMap.put("Nwl","Non compare in worklist");
  
  attributeDescMap.put("Pad","Pop.up: az.diretta (no scheda");
  attributeDescMap.put("Sfl","Salta in flusso 5250");
  attributeDescMap.put("Azg","Azione di gestione");
  attributeDescMap.put("Tas","Tempo di esecuzione (minuti)");
  attributeDescMap.put("Ldt","Lead time esecuzione (ore)");
  attributeDescMap.put("Lda","Lead time assegnazione (ore)");
  attributeDescMap.put("Mas","Transizione master");
  attributeDescMap.put("Rfa","Risposta facoltativa");
  attributeDescMap.put("Csl","Crea slave subito");
  attributeDescMap.put("Exr","Extra rete");
  attributeDescMap.put("PosX","Posizione X");
  attributeDescMap.put("PosY","Posizione Y");
 }  

 /**
  * Creates a transition.
  * 
  * @param new_transition
  *            boolean
  */
 public TelbetixTransitionImpl(boolean new_transition) {
  super(new_transition);
  init();
 }

 public TelbetixTransitionImpl(Point origin, Point end) {
  super(origin, end);
  init();
 }

 /**
  * Uses the superclass no-argument constructor, and registers the observer before init runs.
  */
 public TelbetixTransitionImpl(TransitionObserver obs) {
  addObserver(obs);
  init();
 }

 protected void init() {
  super.init();
 }

 public void addInputPlace(TelbetixPlace inputPlace) {
  // Also links the place back to this transition, so the relation is recorded on both sides before
  // observers are notified.
  getInputPlaces().add(inputPlace);
  inputPlace.addParentTransition(this);
  notifyTelbetixPetriNetItemAdded(inputPlace);
 }

 public void removeInputPlace(TelbetixPlace inputPlace) {
  // Observers are notified only when the place was actually present, so removing an unknown place
  // is silent.
  if (getInputPlaces() != null && getInputPlaces().contains(inputPlace)) {
   getInputPlaces().remove(inputPlace);
   notifyTelbetixPetriNetItemRemoved(inputPlace);
  }
 }

 public void removeOutputPlace(TelbetixPlace outputPlace) {
  // Only affects the unconditional output set; places under other conditions stay.
  removeOutputPlace(Condition.getDefaultCondition(), outputPlace);
 }

 public Boolean existAttribute(String attributeName) {
  // True only for names that have an entry in the description map, for example Name or PosX;
  // unknown keys and null give false.
  if (attributeName == null) return false;
  if (getAttributeDescMap().get(attributeName) != null) return true;
  return false;
 }

 /**
  * @return <strong>attributeMap</strong>
  */
 public Map<String, String> getAttributeMap() {
  if (attributeMap == null) attributeMap = new HashMap<String, String>();
  return attributeMap;
 }

 /**
  * @return <strong>attributeDescMap</strong>
  */
 public Map<String, String> getAttributeDescMap() {
  if (attributeDescMap == null) loadAttributeDescMap();
  return attributeDescMap;
 }

 /**
  * Transition comment.
  * 
  * @return Transition comment
  */
 public String getComment() {
  return comment;
 }

 /**
  * Returns the Transition field description.
  * 
  * @return String Transition description
  */
 public String getDescription() {
  return getAttributeMap().get("Des");
 }

 /**
  * Return all input places collection.
  * 
  * @return Set<TelbetixPlace>
  */
 public Set<TelbetixPlace> getInputPlaces() {
  // Created on first access, so callers never get null from here.
  if (inputPlaces == null) inputPlaces = new HashSet<TelbetixPlace>();
  return inputPlaces;
 }

 /**
  * Return non conditional output places
  * 
  * @return Set<TelbetixPlace>
  */
 public Set<TelbetixPlace> getOutputPlaces() {
  // May return null when no unconditional output place has been added yet.
  return getOutConditions().get(Condition.getDefaultCondition());
 }

 /**
  * Method used to control if an input attribute is correct
  * 
  * @param attributeName -
  *            attribute name
  * @param attributeValue -
  *            attribute value
  * @return Boolean - true if attribute value is correct
  */
 public Boolean isValidAttributeValue(String attributeName, String attributeValue) {
  // A null or empty value is rejected for every attribute. For a non-empty value attributeName
  // must not be null, since equals is called on it.
  if (attributeValue == null || attributeValue.length() == 0) {
   return false;
  } else {
   // PosX must parse as an int, so 12 passes and 12a fails.
   if (attributeName.equals("PosX")) {
    try {
     Integer.parseInt(attributeValue);
    } catch (NumberFormatException e) {
     return false;
    }
   }
   if (attributeName.equals("PosY")) {
    try {
     // Leading zeros are dropped one at a time but at least one character is kept, so 007 becomes
     // 7 and 000 becomes 0 before parsing.
     while (attributeValue.length() > 1 && attributeValue.charAt(0) == '0') {
      attributeValue = attributeValue.substring(1);
     }
     Integer.parseInt(attributeValue);
    } catch (NumberFormatException e) {
     return false;
    }
   }
   return true;
  }
 }

 /**
  * Sets transition comment.
  * 
  * @param comment
  *            Transition comment.
  */
 public void setComment(String comment) {
  this.comment = comment;
 }

 /**
  * Sets transition description.
  * 
  * @param name
  *            Transition description.
  */
 public void setDescription(String name) {
  getAttributeMap().put("Des",name);

 }

 public String getAttribute(String attributeName) {
  return getAttributeMap().get(attributeName);
 }
 
 public void setAttribute(FigureAttributeConstant attr, Object value) {
	  // Builds the log text inside a try block, since attr.getName() or value.toString() may
	  // throw; a failure there only prints a stack trace and the update still goes ahead.
	  try {
		  logger.finest("TelbetixTransitionImpl.setAttribute(" +attr.getName()+", "+
					(value==null?"":(value.toString())) +" )");
	  }catch(Exception exc){
		  exc.printStackTrace();
	  }
 	// Name is sent to setName so that it lands in attributeMap and in the superclass name; every
 	// other attribute goes to the figure attribute store, and a Name value must not be null here.
 	if(attr.getName().equals("Name")) {
		  this.setName(value.toString());
	  }else super.setAttribute(attr, value);
 }
 
 
 /**
  * Sets a generic installation attribute.
  * 
  * @param attributeName
  * @param attributeValue
  */
 public void setAttribute(String attributeName, String attributeValue) {
  // Only names listed in the description map are stored; any other name throws
  // IllegalArgumentException, so new attributes need an entry in loadAttributeDescMap first.
  if (existAttribute(attributeName)) {
	  // Name also passes through setName so the figure's own name matches the map entry.
	  if("Name".equals(attributeName)){
		  this.setName(attributeValue);
	  }
   getAttributeMap().put(attributeName,attributeValue);
   return;
  }
  throw new IllegalArgumentException("Attribute " + attributeName + " does't exist.");
 }

 /**
  * Moves the figure by x, y (deltas in coordinate)
  * 
  * @param x
  *            int - movement of the abscissa axis
  * @param y
  *            int - movement of the ordinate axis
  */
 protected void basicMoveBy(int x, int y) {
  logger.finest("TelbetixTransition.basicMoveBy(x="+x+
		  ", y="+y+") Center: "+super.center() +" - point(x="+getPosX()+",y="+ getPosY() +")");
  // The box is moved ahead of time only to see where it would end up, so the deltas can be trimmed
  // to keep it at non-negative coordinates.
  Rectangle r = displayBox();
  r.translate(x,y);
  if (r.x < 0) {
   // Example: a box at x=5 moved by -10 lands at -5, so x becomes -10 - (-5) = -5 and the box
   // stops at 0.
   x = x - r.x;
  }
  if (r.y < 0) {
   y = y - r.y;
  }
  super.basicMoveBy(x,y);
  
  
  // Adds the trimmed deltas to the stored attributes; PosX and PosY must already hold integer
  // strings, or parseInt throws NumberFormatException.
  x = Integer.parseInt(getPosX()) + x;
  y = Integer.parseInt(getPosY()) + y;
  setAttribute("PosX",String.valueOf(x));
  setAttribute("PosY",String.valueOf(y));
  
  logger.finest("TelbetixTransition.basicMoveBy x NEW ="+x+
		  ", y NEW="+y+")");
  
 }

 public void displayBox(Point origin, Point c) {
	 super.displayBox(origin, c);	
	  // Keeps the attribute position in step with the new origin after each resize or placement.
	  setAttribute("PosX",String.valueOf(origin.x));
	  setAttribute("PosY",String.valueOf(origin.y));
	 }
 

 /**
  * Is the Transition conditioned.
  * 
  * @return Boolean true if Transition is conditioned.
  */
 public Boolean isConditioned() {
  // True only when more than one condition key exists, for example the default plus one other.
  // Sets emptied by removeOutputPlace keep their key and still count.
  if (getOutConditions().size() > 1) return true;
  return false;
 }

 /**
  * Add condition with corresponding output place.
  * 
  * @param condition
  *            Condition, the default one if null
  * @param place
  *            TelbetixPlace
  */
 public void addOutputPlace(Condition condition, TelbetixPlace place) {
  if (condition != null) {

   // Get output conditional place set.
   Set<TelbetixPlace> conditionSet = getOutConditions().get(condition);
   // A new set is put back on the next line; an existing set is simply added to and put again.
   if (conditionSet == null) conditionSet = new HashSet<TelbetixPlace>();

   // Add place to set
   conditionSet.add(place);
   getOutConditions().put(condition,conditionSet);
   // Observers hear about the place before the place records this transition as its parent.
   notifyTelbetixPetriNetItemAdded(place);
   // Add transition to place parent collection.
   place.addParentTransition(this);
  } else {
   // A null condition is stored under the default condition through the private overload.
   addOutputPlace(place);
   place.addParentTransition(this);
  }
 }

 private void addOutputPlace(TelbetixPlace outputPlace) {
  // Output conditional set.
  addOutputPlace(Condition.getDefaultCondition(), outputPlace);
 }

 public void removeOutputPlace(Condition condition, TelbetixPlace place) {
  // Removing from a condition with no set, or a place not in it, does nothing. An emptied set is
  // kept under its key.
  if (getOutputPlaces(condition) != null) if (getOutputPlaces(condition).contains(place)) {
   getOutputPlaces(condition).remove(place);
   notifyTelbetixPetriNetItemRemoved(place);
  }
 }

 /**
  * Returns extra act statement,
  * 
  * @return String
  */
 public String getActExt() {
  return actExt;
 }

 /**
  * Returns extra CSG statement.
  * 
  * @return String
  */
 public String getCsgExt() {
  return csgExt;
 }

 /**
  * Returns null for a condition that has no output set.
  */
 public Set<TelbetixPlace> getOutputPlaces(Condition condition) {
  return getOutConditions().get(condition);
 }

 /**
  * Counts condition keys, empty sets included, and gives the same value as getConditionCount.
  */
 public Integer getPlaceConditionCount() {
  return getOutConditions().size();
 }

 /**
  * @return posX attribute.
  */
 public String getPosX() {
  return getAttribute("PosX");
 }

 /**
  * @return posY attribute.
  */
 public String getPosY() {
  return getAttribute("PosY");
 }

 /**
  * Returns reqext statement.
  * 
  * @return String
  */
 public String getReqExt() {
  return reqExt;
 }

 /**
  * Returns TelbeTix integrated statement. The object is generated and included
  * into TelbeTix.
  * 
  * @return String
  */
 public String getTelbetixIntegration() {
  return telbetixIntegration;
 }

 public void setActExt(String block) {
  actExt = block;
 }

 public void setCsgExt(String block) {
  csgExt = block;
 }

 /**
  * Set TelbeTix position.
  * 
  * @param posX
  * @param posY
  */
 public void setPosXY(String posX, String posY) {
  // Both values go through setAttribute and must parse as integers, because getPoint returns null
  // otherwise and the origin is then used directly.
  setAttribute("PosX",posX);
  setAttribute("PosY",posY);
  Point origin = getPoint();
  // The corner is the origin plus the inherited width and height scaled by zoom; for example, an
  // origin of (10,20), width 40, height 30 and zoom 1.5 gives a corner of (70,65).
  Point corner = new Point((int) (origin.getX() + width * zoom),(int) (origin.getY() + height
		    * zoom));
  // Uses basicDisplayBox rather than displayBox, so PosX and PosY are not rewritten from the
  // origin a second time.
  super.basicDisplayBox(origin,corner);
 }

 /**
  * Sets reqext statement.
  * 
  * @param reqExtStatement
  */
 public void setReqExt(String reqExtStatement) {
  reqExt = reqExtStatement;
 }

 /**
  * Sets Telbetix statement.
  * 
  * @param telbetixIntegration
  */
 public void setTelbetixIntegration(String telbetixIntegration) {
  this.telbetixIntegration = telbetixIntegration;
 }

 public Integer getConditionCount() {
  return getOutConditions().size();
 }

 public Integer getOutPlaceCount() {
  // Returns null, not 0, when there are no conditions at all. Example: a default set {A,B} plus
  // another set {C} gives 3. A place listed under two conditions is counted twice, unlike in
  // getAllOutputPlaces.
  if (!getOutConditions().isEmpty()) {
   int outPlaceCount = 0;
   Iterator<Condition> keys = getOutConditions().keySet().iterator();
   while (keys.hasNext()) {
    Condition key = keys.next();

    Set<TelbetixPlace> outConditionSet = getOutConditions().get(key);
    if (outConditionSet != null) {
     if (!outConditionSet.isEmpty()) {
      outPlaceCount += outConditionSet.size();
     }
    }
   }
   return outPlaceCount;
  }
  return null;
 }

 /**
  * Returns PosX and PosY as java.awt.Point. If a failure occours <code>null</code>
  * is returned.
  * 
  * @return Point
  */
 public Point getPoint() {
  int posX = -1;
  int posY = -1;

  try {
   // A missing attribute also fails here, because parseInt(null) throws NumberFormatException,
   // which the catch turns into a null result.
   posX = Integer.parseInt(getPosX());
   posY = Integer.parseInt(getPosY());
  } catch (Exception exc) {
   return null;
  }

  return new Point(posX,posY);

 }

 /**
  * Sets point into PosX and PosY attributes. if point value is null nothing happens. 
  * @param point the new position
  */
 public void setPoint(Point point) {
  // The point is turned into strings and goes through setPosXY, which also resizes the display
  // box.
  if (point != null) setPosXY(String.valueOf(point.x),String.valueOf(point.y));
 }

 public Set<TelbetixPlace> getAllOutputPlaces() {
  // Returns a new set that is the union of all condition sets, so a place under several conditions
  // appears once; an empty set comes back when there are no conditions.
  HashSet<TelbetixPlace> allOutputCondition = new HashSet<TelbetixPlace>();
  if (!getOutConditions().isEmpty()) {
   Iterator<Condition> keys = getOutConditions().keySet().iterator();
   while (keys.hasNext()) {
    Condition key = keys.next();

    Set<TelbetixPlace> outConditionSet = getOutConditions().get(key);
    if (outConditionSet != null) {
     if (!outConditionSet.isEmpty()) {
      allOutputCondition.addAll(outConditionSet);
     }
    }
   }
   return allOutputCondition;
  }
  return allOutputCondition;
 }

 /**
  * Sets the object public name, also stored as the "Name" attribute.
  * 
  * @param name java.lang.String
  */
 public void setName(String name) {
  // The map entry is what getName reads back, so it must be stored along with the superclass name.
  getAttributeMap().put("Name",name);
 	super.setName(name);
 }

 /**
  * Returns the object name;
  * 
  * @return String Transition name
  */
 public String getName() {
	 // Reads the attribute map rather than the superclass, so it returns null until setName or a
	 // Name attribute has been set.
	 return getAttributeMap().get("Name");
 }

 public void addObserver(TransitionObserver to) {
  if (obs == null) obs = new HashSet<TransitionObserver>();
  obs.add(to);
 }

 public void removeObserver(TransitionObserver to) {
  if (obs == null) obs = new HashSet<TransitionObserver>();
  if (obs.contains(to)) obs.remove(to);
 }

 public void notifyTelbetixPetriNetItemAdded(TelbetixPetriNetItem pl) {
  if (obs == null) obs = new HashSet<TransitionObserver>();
  // The observer set is walked directly, so an observer must not add or remove observers from
  // inside its callback, or HashSet iteration throws ConcurrentModificationException.
  for (TransitionObserver o : obs)
   o.telbetixPetriNetItemAdded(this,pl);
 }

 public void notifyTelbetixPetriNetItemRemoved(TelbetixPetriNetItem pl) {
  if (obs == null) obs = new HashSet<TransitionObserver>();
  for (TransitionObserver o : obs)
   o.telbetixPetriNetItemRemoved(this,pl);
 }

 public void addTelbetixArc(TelbetixArc arc) {
  if (archi == null) archi = new HashSet<TelbetixArc>();
  archi.add(arc);
  // Observers see the arc as an added net item, like an added place.
  notifyTelbetixPetriNetItemAdded(arc);
 }

 public void removeTelbetixArc(TelbetixArc arc) {
  // Removing an arc does not notify observers, unlike adding one.
  if (archi == null) return;
  archi.remove(arc);
 }

 public Collection<TelbetixArc> getTelbetixArcs() {
  // Returns null if no arc was ever added.
  return archi;
 }

 public String toString() {
  String attribute = "\n*******\nTRANSITION\n";

  Iterator<String> keys = getAttributeMap().keySet().iterator();
  while (keys.hasNext()) {
   String key = keys.next();
   String value = getAttributeMap().get(key);
   // Entries appear in HashMap order, so attribute order in the text can vary between runs.
   attribute += " " + key + "=" + "\"" + (value == null ? "" : (value)) + "\"";
  }

  attribute += "\n\t comment=" + "\"" + (comment == null ? "" : (comment)) + "\"";
  attribute += "\n\t actExt=" + "\"" + (actExt == null ? "" : (actExt)) + "\"";
  attribute += "\n\t csgExt=" + "\"" + (csgExt == null ? "" : (csgExt)) + "\"";
  attribute += "\n\t reqExtStatement=" + "\"" + (reqExt == null ? "" : (reqExt)) + "\"";
  attribute += "\n\t telbetixIntegration=" + "\""+(telbetixIntegration==null?"":(telbetixIntegration))+"\"";
  attribute += "\n\nINPUT PLACES:";
  Iterator<TelbetixPlace> inputPlaces = getInputPlaces().iterator();
  while (inputPlaces.hasNext()) {

   TelbetixPlace telbetixPlace = inputPlaces.next();
   attribute += "\n\t  " + telbetixPlace.toString();
  }

  attribute += "\n\nOUTPUT PLACES:";
  // Output places are listed per condition in the sorted map order; each condition needs a
  // non-null expression owner, since getExpression is called on it.
  Iterator<Condition> conIterator = getOutConditions().keySet().iterator();
  while (conIterator.hasNext()) {
   Condition currentCondition = conIterator.next();
   attribute += "\n\nCond exp="+currentCondition.getExpression()+" des= "+currentCondition.getDescription();
   if (getOutConditions().get(currentCondition) != null) {
    Iterator<TelbetixPlace> outputPlaces = getOutConditions().get(currentCondition).iterator();
    while (outputPlaces.hasNext()) {
     TelbetixPlace telbetixPlace = outputPlaces.next();
     attribute += "\n\t-->  " + telbetixPlace.toString();
    }
   }

  }

  return attribute;
 }

 public void setPopUp(JPopupMenu p) {
  // Goes through the figure attribute store; getAttribute never returns this menu, since
  // POPUP_MENU is rebuilt on every request.
  setAttribute(FigureAttributeConstant.POPUP_MENU,p);

 }
 
 /**
  * Gets the condition connected to a specific place
  * @param place the place to search
  * @return the Condition connected to the TelbetixPlace, null if non connected
  */
 public Condition getCondition(TelbetixPlace place){
	 // Returns the first condition, in sorted order, whose set holds a place equal to the
	 // argument, or null if no set holds it.
	 Iterator<Condition> conIterator = getOutConditions().keySet().iterator();
	  while (conIterator.hasNext()) {
	   Condition currentCondition = conIterator.next();
	   if (getOutConditions().get(currentCondition) != null) {
	    Iterator<TelbetixPlace> outputPlaces = getOutConditions().get(currentCondition).iterator();
	    while (outputPlaces.hasNext()) {
	     TelbetixPlace telbetixPlace = outputPlaces.next();
	     if(telbetixPlace.equals(place)){
	    	 return currentCondition;
	     }
	    }
	   }

	  }
	return null;
 }
 

public ScriptComponent generateScriptComponent() {
	// Builds a fresh component from the current state each call, while getScriptComponent returns
	// only the block stored by forceScriptComponent.
	return new ScriptWriter().getScriptComponent(this);
}

public ScriptComponent getScriptComponent() {
	return traBlock;
}

public void forceScriptComponent(ScriptComponent component) {
	// The cast throws ClassCastException for any component that is not a Block.
	this.traBlock = (Block)component;
	
}

public void setTelbetixType(String aTipo, String aParametro, String aCodice) {
	// Stores the three values under the TIPO, PARAMETRO and CODICE keys in that order.
	setAttribute(TIPO, aTipo);
	setAttribute(PARAMETRO, aParametro);
	setAttribute(CODICE, aCodice);
	
}

/**
 * Builds the popup menu on request instead of returning a stored one.
 */
@Override
public Object getAttribute(FigureAttributeConstant attr) {
	if(attr.equals(FigureAttributeConstant.POPUP_MENU)) return generateMenu();
	return super.getAttribute(attr);
}

private JPopupMenu generateMenu(){
	JPopupMenu vResult = null;
	// With a registered builder, its menu is extended after a separator; without one, an empty
	// menu is used. The Dettagli and Script actions are always appended last.
	if(JDrawingView.getPopupMenuBuilder()!=null){
		vResult = JDrawingView.getPopupMenuBuilder().getPopupMenu(this);
		vResult.insert(new JSeparator(), vResult.getComponentCount()); 
	}else vResult = new JPopupMenu();
	vResult.insert(ActionFactory.getDetailAction("Dettagli", this), vResult.getComponentCount());
	
	vResult.insert(ActionFactory.getScriptAction("Script", this), vResult.getComponentCount());
	
	return vResult;
}
/**
 * Removes the place from input and output places.
 * @param place
 */
public void removePlace(TelbetixPlace place) {
	// Removes from the inputs and all output sets without notifying observers or changing the
	// place's parent transitions.
	if(getInputPlaces().contains(place)){
		this.getInputPlaces().remove(place);
	}
	if(getAllOutputPlaces().contains(place)){
		Iterator<Condition> conditions = getOutConditions().keySet().iterator();
		while(conditions.hasNext()){
			Condition con = conditions.next();
			Set<TelbetixPlace> outplaces = this.getOutConditions().get(con);
			if(outplaces != null && outplaces.contains(place)){
				outplaces.remove(place);
				if(outplaces.isEmpty()){
					// Conditions left with no places are dropped through the iterator, which keeps
					// the key walk valid, so isConditioned and the condition counts shrink too.
					conditions.remove();
				}
			}
		}
		return;
	}
	
}

@Override
public void removeFromContainer(FigureChangeListener c) {
	super.removeFromContainer(c);
	//Remove the transition also from the model
	myNet.removeTelbetixTransition(this);	
}

public ProductionType getProductionType() {
	// Every instance reports the same production type.
	return WFAProductionType.TRA;
}

public void setStatus(TelbetixTransitionStatus st) {
	this.status=st;
	// A non-blank impegno, trimmed, becomes the code value; otherwise the transition name is used.
	// The status must not be null.
	if (status.getImpegno() != null && status.getImpegno().trim().length() > 0) {
		this.setTelbetixType(WorkflowNetPanel.tipoTelbeTix, WorkflowNetPanel.parametroTelbeTix, status.getImpegno().trim());
	}
	else {
		this.setTelbetixType(WorkflowNetPanel.tipoTelbeTix, WorkflowNetPanel.parametroTelbeTix, this.getName());
	}
	// Fires a figure change so the drawing repaints with the color chosen in drawBackground.
	changed();
}

public void drawBackground(Graphics g) {
	// Stato 3 selects green, 5 red and any other value yellow; with no status the current graphics
	// color is left as it is.
	if (status != null) {
		if ("3".equals(status.getStato()))
			g.setColor(Color.GREEN);
		else if ("5".equals(status.getStato()))
			g.setColor(Color.RED);
		else
			g.setColor(Color.YELLOW);
	}
	super.drawBackground(g);
}

public String getCodiceOggettoTelbeTix() {
	// Reads the same key that setTelbetixType and setCodiceOggettoTelbeTix write.
	return (String)this.getAttribute(CODICE);
}

public void setCodiceOggettoTelbeTix(String codiceOggettoTelbeTix) {
	this.setAttribute(CODICE,codiceOggettoTelbeTix);
}

}
