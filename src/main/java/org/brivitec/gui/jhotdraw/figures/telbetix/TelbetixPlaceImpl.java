/*
 * A place figure for a drawing editor that keeps its data (name, description, type, position) as
 * strings in an attribute map whose allowed keys come from a fixed description map. The PosX/PosY
 * strings are kept in step with the figure's display box by setPosXY, displayBox and basicMoveBy,
 * so a position set through either the attributes or the figure moves both. The Tip value "I" or
 * "F" switches the place type to initial or final. The popup menu is rebuilt on every request, a
 * script component can be generated or forced from a composite, and parent transitions are told
 * when the place leaves its container.
 */
package org.brivitec.gui.jhotdraw.figures.telbetix;

import CH.ifa.draw.framework.FigureAttributeConstant;
import CH.ifa.draw.framework.FigureChangeListener;

import it.zenviro.scpparser.parser.wfa.WFAProductionType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.Statement;
import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComposite;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.brivitec.core.telbetix.TelbetixPlace;
import org.brivitec.core.telbetix.TelbetixTransition;
import org.brivitec.gui.jhotdraw.editor.JDrawingView;
import org.brivitec.gui.jhotdraw.figures.PlaceImpl;
import org.brivitec.gui.jhotdraw.io.transform.ScriptWriter;
import org.brivitec.gui.swing.ActionFactory;

public class TelbetixPlaceImpl extends PlaceImpl implements TelbetixPlace {
    private static final long serialVersionUID = 1847302936244515811L;
    /**
     * Attribute name to value, created lazily by getAttributeMap; setAttribute only accepts keys
     * present in attributeDescMap.
     */
    private Map<String, String> attributeMap = null;
    /** Map delle descrizioni degli attributi validi di TelbetixPlaceImpl. */
    private Map<String, String> attributeDescMap = null;
    private String comment;
    private static final Logger logger = Logger.getLogger(TelbetixPlaceImpl.class.getName());
    /**
     * Transitions registered through addParentTransition; null until the first one is added, and
     * used only when the place is removed from its container.
     */
    private Set<TelbetixTransition> transitions;
    /**
     * Set only by forceScriptComponent, so getScriptComponent returns null before that call.
     */
    private Statement luoStm;

    public TelbetixPlaceImpl(final boolean new_p) {
        super(new_p);
        init();
    }

    public TelbetixPlaceImpl(final Point origin, final Point end) {
        super(origin, end);
        init();
    }

    public TelbetixPlaceImpl() {
        init();
    }

    @Override
    protected void init() {
        super.init();
        initializePopupMenu();
    }

    private void initializePopupMenu() {
        // This resolves to the superclass overload taking a FigureAttributeConstant, not the
        // String setter below, so the desc-map check does not apply.
        setAttribute(FigureAttributeConstant.POPUP_MENU, ActionFactory.getPopupMenu(this));
    }

    /**
	 * Carica la Map degli attributi validi di TelbetixPlaceImpl con le rispettive descrizioni.
	 */
    private void loadAttributeDescMap() {
        // These five keys are the only names setAttribute and existAttribute accept; adding an
        // attribute means adding its key here.
        attributeDescMap = new HashMap<>();
        attributeDescMap.put("Name", "Nome");
        attributeDescMap.put("Des", "Descrizione");
        attributeDescMap.put("Tip", "Tipo");
        attributeDescMap.put("PosX", "Posizione X");
        attributeDescMap.put("PosY", "Posizione Y");
    }

    public String getDescription() {
        return getAttributeMap().get("Des");
    }

    public String getPosX() {
        return getAttributeMap().get("PosX");
    }

    public String getPosY() {
        return getAttributeMap().get("PosY");
    }

    public String getTipo() {
        return getAttributeMap().get("Tip");
    }

    public void setDescription(final String name) {
        getAttributeMap().put("Des", name);
    }

    /**
     * Before PosY exists only the string is stored, because setPosXY calls getPoint, which needs
     * both values to parse; once PosY exists the display box is moved as well.
     */
    public void setPosX(final String posx) {
        if (getAttribute("PosY") == null) {
            setAttribute("PosX", posx);
        } else {
            setPosXY(posx, getAttribute("PosY"));
        }
    }

    public void setPosY(final String posy) {
        if (getAttribute("PosX") == null) {
            setAttribute("PosY", posy);
        } else {
            setPosXY(getAttribute("PosX"), posy);
        }
    }

    /**
     * Both values must parse as integers or getPoint throws; e.g. PosX "10", PosY "20", width 30,
     * zoom 2 gives origin (10,20) and corner (70,80).
     */
    public void setPosXY(final String posX, final String posY) {
        setAttribute("PosX", posX);
        setAttribute("PosY", posY);
        Point origin = getPoint();
        Point corner = new Point((int) (origin.getX() + width * zoom), (int) (origin.getY() + height * zoom));
        super.basicDisplayBox(origin, corner);
    }

    public void setTipo(final String tipo) {
        getAttributeMap().put("Tip", tipo);
        if (isIniziale()) {
            setPlaceType(INITIAL);
        } else if (isFinale()) {
            setPlaceType(FINAL);
        }
    }

    /**
     * Creates the point from X (PosX) and Y (PosY).
     *
     * @return the point coordinate from the string values of PosX and PosY.
     */
    public Point getPoint() {
        // Throws NumberFormatException if either attribute is missing or not an integer string.
        int posX = Integer.parseInt(getPosX());
        int posY = Integer.parseInt(getPosY());
        return new Point(posX, posY);
    }

    /**
	 * Set the point (x,y) of the place in string format to attributes PosX and PosY.
	 *
	 * @param point where place is to set.
	 */
    public void setPoint(final Point point) {
        if (point != null) {
            setPosXY(String.valueOf(point.x), String.valueOf(point.y));
        }
    }

    public Boolean isFinale() {
        return "F".equalsIgnoreCase(getTipo());
    }

    public Boolean isIniziale() {
        return "I".equalsIgnoreCase(getTipo());
    }

    /**
     * True only for the keys loaded by loadAttributeDescMap, regardless of whether a value has
     * been set.
     */
    public Boolean existAttribute(final String attributeName) {
        if (getAttributeDescMap().get(attributeName) != null) {
            return true;
        }
        return false;
    }

    @Override
    public String getAttribute(final String attributeName) {
        return getAttributeMap().get(attributeName);
    }

    public String getComment() {
        return comment;
    }

    public Boolean isValidAttributeValue(final String attributeName, final String attributeValue) {
        return true;
    }

    @Override
    public void setName(final String name) {
        super.setName(name);
        setAttribute("Name", name);
    }

    /**
     * Unknown names fail with IllegalStateException instead of being stored, so the map never
     * holds keys outside the description map; a null value is stored as given.
     */
    public void setAttribute(final String attributeName, final String attributeValue) {
        if (getAttributeDescMap().get(attributeName) != null) {
            getAttributeMap().put(attributeName, attributeValue);
        } else {
            throw new IllegalStateException("Attributo non valido: " + attributeName);
        }
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * Ritorna la Map degli attributi di TelbetixPlaceImpl.
     * <p/>
	 * La struttura della map è del tipo: NOME_ATTRIBUTO, VALORE_ATTRIBUTO.
	 *
	 * @return Map - attributeMap
	 */
    public Map<String, String> getAttributeMap() {
        // Lazy creation lets callers that run before any setter still receive a usable empty map.
        if (attributeMap == null) {
            attributeMap = new HashMap<>();
        }
        return attributeMap;
    }

    /**
     * Ritorna la Map degli attributi di TelbetixPlaceImpl con riferimenti alle descrizioni dell'attributo e del suo
     * valore.
     * <p/>
	 * La struttura della map è del tipo: NOME_ATTRIBUTO, DESCRIZIONE_ATTRIBUTO.
	 *
	 * @return Map - attributeDescMap
	 */
    public Map<String, String> getAttributeDescMap() {
        if (attributeDescMap == null) {
            loadAttributeDescMap();
        }
        return attributeDescMap;
    }

    @Override
    public String toString() {
        String attribute = "\n**-----PLACE:";
        // HashMap iteration order is not fixed, so the attribute order in the output can vary.
        Iterator<String> keys = getAttributeMap().keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = getAttributeMap().get(key);
            attribute += " " + key + "=\"" + (value == null ? "" : value) + "\"";
        }
        attribute += "\n\tINIZIALE: " + isIniziale();
        attribute += "\n\tFINALE: " + isFinale();
        attribute += "\n\t comment=\"" + (comment == null ? "" : comment) + "\"";
        return attribute;
    }

    @Override
    protected void basicMoveBy(int x, int y) {
        logger.finest("TelbetixPlace.basicMoveBy(x=" + x + ", y=" + y + ") Center: " + super.center() +
                " - point(x=" + getPosX() + ",y=" + getPosY() + ")");
        // The box is shifted on a copy first to see whether the move would push it past the left
        // or top edge; if so the delta is reduced so the box stops at 0, e.g. x=5 moved by -8
        // gives r.x=-3, so x becomes -5.
        Rectangle r = displayBox();
        r.translate(x, y);
        if (r.x < 0) {
            x = x - r.x;
        }
        if (r.y < 0) {
            y = y - r.y;
        }
        super.basicMoveBy(x, y);
        // PosX/PosY advance by the same clamped delta the figure used, so in the example above
        // PosX "5" becomes "0"; both must already hold integer strings.
        x = Integer.parseInt(getPosX()) + x;
        y = Integer.parseInt(getPosY()) + y;
        setAttribute("PosX", String.valueOf(x));
        setAttribute("PosY", String.valueOf(y));
        logger.finest("TelbetixPlace.basicMoveBy x NEW =" + x + ", y NEW=" + y + ")");
        logger.finest(this.toString());
    }

    @Override
    public void displayBox(final Point origin, final Point c) {
        super.displayBox(origin, c);
        // Records the new origin as PosX/PosY so the string position matches the box after a
        // resize or placement.
        setAttribute("PosX", String.valueOf(origin.x));
        setAttribute("PosY", String.valueOf(origin.y));
    }

    public void setPopUp(final JPopupMenu p) {
        setAttribute(FigureAttributeConstant.POPUP_MENU, p);
    }

    public ScriptComponent generateScriptComponent() {
        return new ScriptWriter().getScriptComponent(this);
    }

    /**
     * Ritorna il componente di script.
     *
     * @return ScriptComponent luoStm - luoStm
     */
    public ScriptComponent getScriptComponent() {
        return luoStm;
    }

    /**
     * Imposta il componente di script.
     *
     * @param component - component
     */
    public void forceScriptComponent(final ScriptComponent component) {
        // Expects a ScriptComposite holding at least one LUO statement; only the first one
        // returned by its iterator is kept, and other input fails with a cast or iterator
        // exception.
        ScriptComposite composite = (ScriptComposite) component;
        luoStm = (Statement) composite.getComponents(WFAStatementType.LUO).iterator().next();
    }

    /**
     * Imposta i riferimenti a tipo, parametro e codice che identificano
     * a livello framework gli oggetti TelbeTix
     * @param aTipo
     * @param aParametro
     * @param aCodice
     */
    public void setTelbetixType(final String aTipo, final String aParametro, final String aCodice) {
        setAttribute(TIPO, aTipo);
        setAttribute(PARAMETRO, aParametro);
        setAttribute(CODICE, aCodice);
    }

    /**
     * Per POPUP_MENU costruisce ogni volta un nuovo popup menu.
     */
    @Override
    public Object getAttribute(final CH.ifa.draw.framework.FigureAttributeConstant attr) {
        // Returning a fresh menu here means the menu stored by initializePopupMenu or setPopUp is
        // never handed out through this getter.
        if (attr.equals(FigureAttributeConstant.POPUP_MENU)) {
            return generateMenu();
        }
        return super.getAttribute(attr);
    }

    /**
     * Questo metodo costruisce e ritorna il popup menu della figura.
     *
     * @return
     */
    private JPopupMenu generateMenu() {
        JPopupMenu vResult = new JPopupMenu();
        vResult.insert(new JSeparator(), 0);
        vResult.insert(ActionFactory.getDetailAction("Dettagli", this), 1);
        vResult.insert(ActionFactory.getScriptAction("Script", this), 2);
        vResult.insert(new JSeparator(), 3);
        // With only four items present, index 5 is past the end, so this separator is appended
        // after the one at index 3.
        vResult.insert(new JSeparator(), 5);
        if (JDrawingView.getPopupMenuBuilder() != null && vResult != null) {
            JPopupMenu vPopupMenu = JDrawingView.getPopupMenuBuilder().getPopupMenu(this);
            if (vPopupMenu != null) {
                // Items from the view-level builder are appended after the fixed entries; adding a
                // Swing component to vResult removes it from vPopupMenu.
                for (java.awt.Component vItem : vPopupMenu.getComponents()) {
                    vResult.add(vItem);
                }
            }
        }
        return vResult;
    }

    @Override
    public void addToContainer(final FigureChangeListener c) {
        super.addToContainer(c);
    }

    @Override
    public void removeFromContainer(final FigureChangeListener c) {
        super.removeFromContainer(c);
        // Nothing to notify when no transition was ever registered or the set is empty.
        if (transitions == null || transitions.isEmpty()) {
            return;
        }
        // Each parent transition drops its reference to this place, so removing the place from the
        // drawing also detaches it from its transitions.
        for (TelbetixTransition telbetixTransition : transitions) {
            telbetixTransition.removePlace(this);
        }
    }

    public void addParentTransition(final TelbetixTransition transition) {
        if (transitions == null) {
            transitions = new HashSet<TelbetixTransition>();
        }
        // Being a set, registering the same transition twice keeps a single entry, so it is
        // notified once on removal.
        transitions.add(transition);
    }

    /**
     * Returns the production type concerning the place component.
     *
     * @return the WFAProductionType.LUO production type.
     */
    public ProductionType getProductionType() {
        return WFAProductionType.LUO;
    }

    public String getCodiceOggettoTelbeTix() {
        // The cast assumes the stored value for CODICE is a String, as written by
        // setCodiceOggettoTelbeTix and setTelbetixType.
        return (String) getAttribute(CODICE);
    }

    public void setCodiceOggettoTelbeTix(final String codiceOggettoTelbeTix) {
        setAttribute(CODICE, codiceOggettoTelbeTix);
    }

}
