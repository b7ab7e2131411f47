/*
 * Holds a Petri-net drawing whose places and transitions also carry TelbeTix model data, and keeps
 * its own set of transitions next to the drawing's figures. add sends places to
 * telbetixPetriNetItemAdded and transitions to addTelbetixTransition. These register the figure
 * and stamp it with a type, parameter and code taken from WorkflowNetPanel; transitions are also
 * observed. recalculateArcs rebuilds every arc figure from each transition's input and output
 * places. Net-level text (vars, documentation, graphics) and a script block are plain stored
 * values. Most String-keyed item accessors throw UnsupportedOperationException.
 */
package org.brivitec.gui.jhotdraw.figures.telbetix;

import CH.ifa.draw.framework.DrawingChangeEvent;
import CH.ifa.draw.framework.DrawingChangeListener;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureAttributeConstant;
import CH.ifa.draw.framework.FigureChangeEvent;
import CH.ifa.draw.framework.FigureChangeListener;

import it.zenviro.scpparser.parser.wfa.WFAProductionType;
import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.brivitec.WorkflowNetPanel;
import org.brivitec.core.PetriNetImpl;
import org.brivitec.core.telbetix.Condition;
import org.brivitec.core.telbetix.TelbetixArc;
import org.brivitec.core.telbetix.TelbetixPetriNet;
import org.brivitec.core.telbetix.TelbetixPetriNetItem;
import org.brivitec.core.telbetix.TelbetixPlace;
import org.brivitec.core.telbetix.TelbetixTransition;
import org.brivitec.core.telbetix.TelbetixTransitionStatus;
import org.brivitec.gui.jhotdraw.figures.ArcImpl;
import org.brivitec.gui.jhotdraw.figures.Place;
import org.brivitec.gui.jhotdraw.figures.Transition;
import org.brivitec.gui.jhotdraw.io.transform.ScriptWriter;

/**
 * Implementazione modificata dell'interfaccia TelbetixPetriNet.
 *
 * @see PetriNetImpl
 */
public class TelbetixPetriNetImpl extends PetriNetImpl implements TelbetixPetriNet{

	/**
	 * Every diagnostic in this class logs at FINEST, so it shows only when this logger is set that
	 * low.
	 */
	private static final Logger logger = Logger.getLogger(TelbetixPetriNetImpl.class.getName());

	private static final long serialVersionUID = 3896835583729967230L;

	/**
	 * VARS petri net TelbeTix
	 */
	private String vars;

	/**
	 * DOC petri net TelbeTix
	 */
	private String documentation;

	/**
	 * Dati Grafici Sme.up
	 */
	private String gra;

	/**
	 * Tutte le transizioni che ha la petri net
	 */
	private Collection<TelbetixTransition> transitions;

	/**
	 * Set only by forceScriptComponent and returned by getScriptComponent. generateScriptComponent
	 * does not store its result here.
	 */
	private Block script;

	/**
	 * Default constructor.
	 */
	public TelbetixPetriNetImpl() {
		super();
		// Both constructors attach the logging listeners, so every instance traces drawing and
		// figure events.
		addListener();
	}

	/**
	 * Costruttore.
	 *
	 * @param name
	 */
	public TelbetixPetriNetImpl(String name) {
		super(name);
		addListener();
	}

	@Override
	public Figure add(Figure figure) {
		// The figure is added first. Places and transitions are then passed to their registration
		// methods, which call super.add again with the same figure.
		Figure figuraAdd = super.add(figure);
		if(figure instanceof TelbetixPlace){
			telbetixPetriNetItemAdded(null, (TelbetixPlace)figure);
		}else if(figure instanceof TelbetixTransition){
			addTelbetixTransition((TelbetixTransition)figure);
		}
		return figuraAdd;
	}

	@Override
	public Figure remove(Figure figure) {
		logger.finest("PetriNetImpl.remove:"+figure.getClass()+" "+figure.getAttribute(FigureAttributeConstant.getConstant("Name")));
		// Marks the drawing as changed before the removal is delegated.
		super.setChanged(true);
		return super.remove(figure);
	}

	private void addListener() {
		// These listeners only log each event and change no state.
		addDrawingChangeListener(new DrawingChangeListener() {
			@Override
			public void drawingInvalidated(DrawingChangeEvent arg0) {
				logger.finest("drawingInvalidated:"+arg0);
			}
			@Override
			public void drawingRequestUpdate(DrawingChangeEvent arg0) {
				logger.finest("drawingRequestUpdate:"+arg0);

			}
			@Override
			public void drawingTitleChanged(DrawingChangeEvent arg0) {
				logger.finest("drawingTitleChanged:"+arg0);

			}
		});

		addFigureChangeListener(new FigureChangeListener(){
			@Override
			public void figureChanged(FigureChangeEvent arg0) {
				logger.finest("figureChanged: "+ arg0);

			}
			@Override
			public void figureInvalidated(FigureChangeEvent arg0) {
				logger.finest("figureInvalidated: "+ arg0);
			}
			@Override
			public void figureRemoved(FigureChangeEvent arg0) {
				logger.finest("figureRemoved: "+ arg0);
			}
			@Override
			public void figureRequestRemove(FigureChangeEvent arg0) {
				logger.finest("figureRequestRemove: "+ arg0);
			}
			@Override
			public void figureRequestUpdate(FigureChangeEvent arg0) {
				logger.finest("figureRequestUpdate: "+ arg0);
			}
		});

	}

	@Override
	public String getVars() {
		return vars;
	}

	@Override
	public void setVars(String vars) {
		this.vars = vars;
	}

	@Override
	public String getDocumentation() {
		return documentation;
	}

	@Override
	public void setDocumentation(String doc) {
		this.documentation = doc;
	}

	/**
	 * Permette di aggiungere una transizione alla petrinet
	 *
	 * @param transition
	 */
	public void addTelbetixTransition(TelbetixTransition transition) {
		logger.finest("petriNetImpl.addTelbetixTransition: "+transition.getName());
		// The set is created lazily, so getTelbetixTransitions returns null until the first
		// transition is added or setStatus runs.
		if (transitions == null) {
			transitions = new HashSet<TelbetixTransition>();
		}
		transitions.add(transition);
		super.add((Figure) transition);
		// The net observes the transition, and the transition keeps a back reference to this net.
		transition.addObserver(this);
		transition.setNet(this);

		//Setto il tipo di Sme.up
		String vTipo = WorkflowNetPanel.tipoTelbeTix;
		// Type and parameter default to WorkflowNetPanel's static values. A null or blank code,
		// such as "  ", switches the type to "F5" and uses the transition name as the code.
		String vParam = WorkflowNetPanel.parametroTelbeTix;
		String vCodice = transition.getCodiceOggettoTelbeTix();

		if(vCodice == null || vCodice.trim().length() == 0){
			vTipo = "F5";
			vCodice = transition.getName();
		}
		((TelbetixTransitionImpl) transition).setTelbetixType(vTipo, vParam,vCodice);

	}

	/**
	 * Permette di rimuovere una transizione dalla petrinet
	 *
	 * @param transition
	 */
	@Override
	public void removeTelbetixTransition(TelbetixTransition transition) {
		// Creating the set here only lets contains run without null. A transition that is not in
		// the set is left untouched, in the drawing as well.
		if (transitions == null) {
			transitions = new HashSet<TelbetixTransition>();
		}
		if(transitions.contains(transition)){
			transitions.remove(transition);
			super.remove((Figure) transition);
			transition.removeObserver(this);
		}
	}

	@Override
	public Collection<TelbetixTransition> getTelbetixTransitions() {
		// May be null; see addTelbetixTransition.
		return transitions;
	}

	@Override
	public void telbetixPetriNetItemAdded(TelbetixTransition tra, TelbetixPetriNetItem pl) {
		// tra is not used. Places get the same WorkflowNetPanel type and parameter as transitions,
		// but keep their own code, with no fallback for a blank one.
		super.add((Figure) pl);
		if(pl instanceof TelbetixPlaceImpl){
			String vTipo = WorkflowNetPanel.tipoTelbeTix;
			String vParam = WorkflowNetPanel.parametroTelbeTix;
			String vCodice = pl.getCodiceOggettoTelbeTix();
			((TelbetixPlaceImpl) pl).setTelbetixType(vTipo, vParam,vCodice);
		}
	}

	/**
	 * Removal notifications from transitions are accepted and ignored.
	 */
	@Override
	public void telbetixPetriNetItemRemoved(TelbetixTransition tra, TelbetixPetriNetItem pl) {
	}

	/**
	 * Ricalcola gli archi di tutte le transizioni della rete.
	 */
	public void recalculateArcs(){
		// Iterates the superclass's transition list and casts each entry, so every transition in
		// it must be a TelbetixTransition.
		for (Transition t : getTransitions()) {
			TelbetixTransition s = (TelbetixTransition)t;
			recalculateArcs(s);
		}
	}

	/**
	 * Ricalcola gli archi in ingresso e in uscita della transizione.
	 *
	 * @param transition
	 */
	private void recalculateArcs(TelbetixTransition transition) {

		//Rimuovo dalla rete gli archi già associati alla transizione
		if(transition.getTelbetixArcs()!=null){
			// The transition's current arc figures are taken out of the drawing before new ones
			// are added for its current places, so each call replaces the drawn arcs.
			for (TelbetixArc telbetixArc : transition.getTelbetixArcs()) {
				super.removeDependendFigure((Figure) telbetixArc);
				super.remove((Figure) telbetixArc);
			}
		}

		//Archi in ingresso
		Set<TelbetixPlace> places = transition.getInputPlaces();
		if (places != null) {
			TelbetixArcImpl simpleArc = null;
			Place p = null;
			for (Iterator<TelbetixPlace> i = places.iterator(); i.hasNext();) {
				simpleArc = new TelbetixArcImpl();
				p = (Place) i.next();
				// Input arc ids join the place name and then the transition name. Place "P1" and
				// transition "T1" give "P1T1", while the output arcs below give "T1P1", so the two
				// directions get different ids.
				simpleArc.setAttribute(FigureAttributeConstant.getConstant("id"), p.getName()+transition.getName());
				simpleArc.setAttribute(FigureAttributeConstant.getConstant("StartComponent"), p);
				simpleArc.setAttribute(FigureAttributeConstant.getConstant("EndComponent"), transition);
				// The arc is registered with the transition directly, not through connectStart and
				// connectEnd.
				transition.addTelbetixArc(simpleArc);
				super.add(simpleArc);
			}
		}

		//Archi in uscita
		Set<TelbetixPlace> allPlaces = transition.getAllOutputPlaces();
		if (allPlaces != null) {
			TelbetixArcImpl simpleArc = null;
			Place p = null;
			for (Iterator<TelbetixPlace> i = allPlaces.iterator(); i.hasNext();) {
				simpleArc = new TelbetixArcImpl();
				p = (Place) i.next();
				// The transition supplies the condition for this place. setCondition reads its
				// expression, so the condition must not be null.
				Condition condition = transition.getCondition((TelbetixPlace) p);
				simpleArc.setCondition(condition);
				simpleArc.setAttribute(FigureAttributeConstant.getConstant("id"), transition.getName()+p.getName());
				simpleArc.setAttribute(FigureAttributeConstant.getConstant("StartComponent"), transition);
				simpleArc.setAttribute(FigureAttributeConstant.getConstant("EndComponent"), p);
				transition.addTelbetixArc(simpleArc);
				super.add(simpleArc);
			}
		}

	}

	@Override
	public void removeFromContainer(FigureChangeListener listener) {
		logger.finest("TelbetixPetriNetImpl.removeFromContainer: ");
		super.removeFromContainer(listener);
	}

	@Override
	public void figureRemoved(FigureChangeEvent e) {
		logger.finest("TelbetixPetriNetImpl.figureRemoved: "+e);
		super.figureRemoved(e);
	}

	@Override
	public void figureChanged(FigureChangeEvent e) {
		// For arcs, the names of both ends are logged when both attributes are set. Every figure
		// then gets the generic log line before the call is delegated.
		if(e.getFigure() instanceof ArcImpl){
			ArcImpl arc = (ArcImpl)e.getFigure();
			Figure start = (Figure) arc.getAttribute(FigureAttributeConstant.getConstant("StartComponent"));
			Figure end = (Figure) arc.getAttribute(FigureAttributeConstant.getConstant("EndComponent"));
			if(start != null && end !=null)
				logger.finest("TelbetixPetriNetImpl.figureChanged. start:"+start.getAttribute(FigureAttributeConstant.getConstant("Name"))+" end:"+end.getAttribute(FigureAttributeConstant.getConstant("Name")));
		}

		logger.finest("TelbetixPetriNetImpl.figureChanged: figura:"+e.getFigure().getAttribute(FigureAttributeConstant.getConstant("Name"))+" evento: "+e);
		super.figureChanged(e);
	}

	@Override
	public synchronized void removeDependendFigure(Figure arg0) {
		logger.finest("TelbetixPetriNetImpl.removeDependendFigure: "+arg0.getAttribute(FigureAttributeConstant.getConstant("Name")));
		super.removeDependendFigure(arg0);
	}

	@Override
	protected void notifyTransitions(){
		logger.finest("TelbetixPetriNetImpl.notifyTransitions");
		super.notifyTransitions();
	}

	@Override
	public String toString() {
		// Labels and values are joined with no separator, and null fields print as "null". For
		// example, vars "x" appears as "VARSx" after a newline.
		String result = "[PETRI NET :";
		result+="\nVARS"+vars;
		result+="\nDOC"+documentation;
		result+="\nGRA"+gra;
		if(getTelbetixTransitions() != null)
			for (TelbetixTransition trans : getTelbetixTransitions())
				result+=trans.toString();

		result+="]\n\n";
		return result;
	}

	@Override
	public void setGraphics(String graph) {
		this.gra = graph;
	}

	@Override
	public String getGraphics() {
		return gra;
	}
	@Override
	public ScriptComponent generateScriptComponent() {
		// Builds a new script from the current net on each call, using ScriptWriter.
		return new ScriptWriter().getScript(this);
	}
	@Override
	public ScriptComponent getScriptComponent() {
		return script;
	}
	@Override
	public void forceScriptComponent(ScriptComponent sc) {
		// Any ScriptComponent that is not a Block fails here with ClassCastException.
		this.script = (Block) sc;
	}
	@Override
	public ProductionType getProductionType() {
		// Always returns the SCRIPT production type.
		return WFAProductionType.SCRIPT;
	}

	@Override
	public String getName() {
		// The String-keyed item accessors from here on throw UnsupportedOperationException, except
		// setStatus and the script and graphics methods above.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setName(String name) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getDescription() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setDescription(String name) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getPosX() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setPosXY(String posX, String posY) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getPosY() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getComment() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setComment(String comment) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getAttribute(String attributeName) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setAttribute(String attributeName, String attributeValue) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Boolean existAttribute(String attributeName) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Boolean isValidAttributeValue(String attributeName,
			String attributeValue) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Map<String, String> getAttributeMap() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Map<String, String> getAttributeDescMap() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setStatus(Map<String, TelbetixTransitionStatus> statusMap) {
		// Initialising the set keeps the loop over getTelbetixTransitions from reading null when
		// no transition has been added.
		if (transitions == null) {
			transitions = new HashSet<TelbetixTransition>();
		}
		// Each map key is compared by name with every transition, so all transitions sharing that
		// name get the status, and a name with no match is ignored.
		for (String name : statusMap.keySet()) {
			for (TelbetixTransition tra : getTelbetixTransitions()) {
				if(tra.getName().equals(name))
					tra.setStatus(statusMap.get(name));
			}
		}
	}

	@Override
	public String getCodiceOggettoTelbeTix() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setCodiceOggettoTelbeTix(String codiceOggettoTelbeTix) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
