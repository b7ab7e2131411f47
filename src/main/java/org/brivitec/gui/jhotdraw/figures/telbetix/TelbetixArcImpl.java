/*
 * Draws a Petri-net arc and keeps the model in step with it. connectStart and connectEnd fill the
 * start and end fields from figure attributes, and once both are set they call addPlace, which
 * registers the arc and its place with the transition at the other end and raises the connected
 * flag. startDisconnected and endDisconnected undo that registration when an end is reconnected or
 * the arc leaves its container. A Text label joins the arc's container and shows text, which
 * setCondition builds from the arc's condition.
 */
package org.brivitec.gui.jhotdraw.figures.telbetix;

import CH.ifa.draw.framework.Connector;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureAttributeConstant;
import CH.ifa.draw.framework.FigureChangeListener;
import CH.ifa.draw.standard.CompositeFigure;

import java.util.Map;

import javax.swing.JPopupMenu;

import org.brivitec.core.telbetix.Condition;
import org.brivitec.core.telbetix.TelbetixArc;
import org.brivitec.core.telbetix.TelbetixPlace;
import org.brivitec.core.telbetix.TelbetixTransition;
import org.brivitec.gui.jhotdraw.figures.ArcImpl;
import org.brivitec.gui.jhotdraw.figures.Text;

/**
 * Implementazione della logica di un arco.
 *
 * @see ArcImpl
 */
public class TelbetixArcImpl  extends ArcImpl implements TelbetixArc{

	/**
	 * Start del simple arc
	 */
	Figure start;

	/**
	 * End del simple arc
	 */
	Figure end;

	/**
	 * Set by addPlace. While true, reconnecting either end or leaving the container first
	 * unregisters the arc from its transition, so the transition is not left holding the old place
	 * and arc.
	 */
	private boolean connected = false;

	/**
	 * Condition of an arc that leaves a transition. addPlace passes it unchanged to
	 * addOutputPlace, but startDisconnected uses Condition.getDefaultCondition() when it is null.
	 */
	private Condition condition;

	/** Costruttore */
	public TelbetixArcImpl(){
		// The label exists from construction, so the null check in addToContainer passes unless
		// nameFigure is reset later.
		this.nameFigure = new Text();
		initializePopupMenu();
	}

	/**
	 * Label text. It is copied to nameFigure only in addToContainer, so later setText or
	 * setCondition calls do not reach a label that is already placed.
	 */
	public String text = "";

	Text nameFigure = null;

	private boolean isConnected() {
		return connected;
	}

	private void setConnected(boolean connected) {
		this.connected = connected;
	}

	@Override
	public void addToContainer(FigureChangeListener container) {
		super.addToContainer(container);
		// Only a composite container can host the label. The containsFigure check stops a repeated
		// addition from placing and connecting the label twice.
		if(nameFigure !=null && container instanceof CompositeFigure){
			CompositeFigure cf = (CompositeFigure)container;
			if (!cf.containsFigure(nameFigure)) {
				cf.add(nameFigure);
				nameFigure.setText(text);
				nameFigure.connect(this);
			}
		}
	}

	@Override
	public void removeFromContainer(FigureChangeListener container) {
		super.removeFromContainer(container);

		CompositeFigure cf = (CompositeFigure)container;
		cf.remove(nameFigure);

		// The arc is unregistered only when it is connected, so the removal methods are not called
		// on a transition that never received this arc.
		if (isConnected()) {
			startDisconnected();
			endDisconnected();
		}


	}

	protected void initializePopupMenu() {
		JPopupMenu vPopup  = new JPopupMenu();
		vPopup.add("Proprietà");
		// Uses the framework's constant-keyed attribute overload, not the String-keyed
		// setAttribute below, which ignores its arguments.
		this.setAttribute(FigureAttributeConstant.POPUP_MENU, vPopup);
	}

	public String getText(){
		return text;
	}

	public void setText(String text){
		this.text = text;
	}

	@Override
	public void connectStart(Connector newStartConnector) {
		super.connectStart(newStartConnector);
		// A previous full connection is undone before the start changes, while the old start and
		// end are still in the fields.
		if(isConnected()){
			startDisconnected();
			setConnected(false);
		}

		// The start figure is read from the StartComponent attribute, not from the connector.
		// addPlace runs only once the end is also known, whichever side connects last.
		this.start = (Figure)this.getAttribute((FigureAttributeConstant.getConstant("StartComponent")));
		if (end != null) {
			addPlace();
		}
	}

	@Override
	public void connectEnd(Connector newEndConnector) {
		super.connectEnd(newEndConnector);
		if(isConnected()){
			endDisconnected();
			setConnected(false);
		}

		// Same as connectStart, from the EndComponent attribute.
		this.end =(Figure)this.getAttribute((FigureAttributeConstant.getConstant("EndComponent")));
		if (start != null) {
			addPlace();
		}
	}

	private void addPlace() {
		// If the start is a place, this is an input arc and end is cast to TelbetixTransition. If
		// the start is a transition, this is an output arc carrying condition to the target place.
		// If neither matches, nothing is registered, but connected still becomes true.
		if (start instanceof TelbetixPlace) {
			((TelbetixTransition) end).addInputPlace((TelbetixPlace)start);
			((TelbetixTransition) end).addTelbetixArc(this);
		} else if (start instanceof TelbetixTransition) {
			((TelbetixTransition) start).addOutputPlace(condition,(TelbetixPlace)end);
			((TelbetixTransition) start).addTelbetixArc(this);
		}
		setConnected(true);
	}

	private void endDisconnected() {
		// Chosen by the end's type. A place end means start is the transition losing an output
		// place; a transition end means end loses an input place.
		if (end instanceof TelbetixPlace) {
			((TelbetixTransition) start).removeOutputPlace((TelbetixPlace)end);
			((TelbetixTransition) start).removeTelbetixArc(this);
		} else if (end instanceof TelbetixTransition) {
			((TelbetixTransition) end).removeInputPlace((TelbetixPlace)start);
			((TelbetixTransition) end).removeTelbetixArc(this);
		}
	}

	private void startDisconnected() {
		// Mirror of endDisconnected, chosen by the start's type, with casts to
		// TelbetixTransitionImpl.
		if (start instanceof TelbetixPlace) {
			((TelbetixTransitionImpl) end).removeInputPlace((TelbetixPlace) start);
			((TelbetixTransitionImpl) end).removeTelbetixArc(this);
		} else if (start instanceof TelbetixTransition) {
			((TelbetixTransitionImpl) start).removeOutputPlace(condition == null ? Condition.getDefaultCondition() : condition, (TelbetixPlace) end);
			((TelbetixTransitionImpl) start).removeTelbetixArc(this);
		}
	}

	@Override
	public String getDescription() {
		// The String-keyed interface accessors throw UnsupportedOperationException, except
		// setAttribute(String, String), which does nothing.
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
	}

	@Override
	public Boolean existAttribute(String attributeName) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Boolean isValidAttributeValue(String attributeName,String attributeValue) {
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

	public void setCondition(Condition condition) {
		this.condition = condition;
		// Builds the text as expression, then " - ", then description, dropping empty parts.
		// Expression "x>1" with description "ok" gives "x>1 - ok"; an empty expression with a null
		// description gives "". Both condition and its expression must be non-null.
		setText(
				(condition.getExpression().length() == 0 ? "" : condition.getExpression() + " - ")
				+
				(condition.getDescription() == null ? "" : condition.getDescription())
		);
	}

	@Override
	public Condition getCondition() {
		return condition;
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
