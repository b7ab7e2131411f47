/*
 * The drawing of a Petri net: places, transitions and the arcs between them. It remembers whether
 * it changed since it was loaded or saved, and runs the simulation: a transition is enabled when
 * each of its input places holds a token, and firing moves one token from each input place to each
 * output place.
 */
package org.brivitec.core;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.standard.StandardDrawing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.brivitec.gui.jhotdraw.figures.ArcImpl;
import org.brivitec.gui.jhotdraw.figures.PlaceImpl;
import org.brivitec.gui.jhotdraw.figures.Transition;
import org.brivitec.gui.jhotdraw.figures.TransitionImpl;

public class PetriNetImpl extends StandardDrawing {
	private String netName;
	private boolean modified;
	private boolean simulation;

	public PetriNetImpl() {
	}

	public PetriNetImpl(String name) {
		netName = name;
	}

	public String getNetName() {
		return netName;
	}

	public boolean isChanged() {
		return modified;
	}

	public void setChanged(boolean changed) {
		modified = changed;
	}

	/** Any change to the net or to one of its figures marks it changed. */
	@Override
	public void changed() {
		modified = true;
		super.changed();
	}

	/** A fresh collection of the net's transitions. */
	public Collection<Transition> getTransitions() {
		Collection<Transition> result = new ArrayList<>();
		for (Figure figure : figureList()) {
			if (figure instanceof Transition) {
				result.add((Transition) figure);
			}
		}
		return result;
	}

	private List<Figure> figureList() {
		List<Figure> result = new ArrayList<>();
		FigureEnumeration figures = figures();
		while (figures.hasNextFigure()) {
			result.add(figures.nextFigure());
		}
		return result;
	}

	/** The input places of the transition, or its output places. */
	private List<PlaceImpl> places(Figure transition, boolean inputs) {
		List<PlaceImpl> result = new ArrayList<>();
		for (Figure figure : figureList()) {
			if (figure instanceof ArcImpl arc) {
				Figure near = inputs ? arc.getEndFigure() : arc.getStartFigure();
				Figure far = inputs ? arc.getStartFigure() : arc.getEndFigure();
				if (near == transition && far instanceof PlaceImpl) {
					result.add((PlaceImpl) far);
				}
			}
		}
		return result;
	}

	public boolean isEnabled(Figure transition) {
		for (PlaceImpl place : places(transition, true)) {
			if (place.getTokens() < 1) {
				return false;
			}
		}
		return true;
	}

	public void fire(Figure transition) {
		for (PlaceImpl place : places(transition, true)) {
			place.setTokens(place.getTokens() - 1);
		}
		for (PlaceImpl place : places(transition, false)) {
			place.setTokens(place.getTokens() + 1);
		}
		notifyTransitions();
	}

	/** The marking: each place's name and tokens. */
	public PetriNetState getState() {
		List<PlaceImpl> places = new ArrayList<>();
		for (Figure figure : figureList()) {
			if (figure instanceof PlaceImpl place) {
				places.add(place);
			}
		}
		PetriNetState state = new PetriNetState(places.size());
		for (PlaceImpl place : places) {
			state.put(place.getName(), String.valueOf(place.getTokens()));
		}
		return state;
	}

	public void setSimulation(boolean simulation) {
		this.simulation = simulation;
		notifyTransitions();
	}

	/** Redraws the transitions, the enabled ones marked while the simulation is on. */
	protected void notifyTransitions() {
		for (Transition transition : getTransitions()) {
			if (transition instanceof TransitionImpl figure) {
				figure.setActive(simulation && isEnabled(figure));
			}
		}
	}
}
