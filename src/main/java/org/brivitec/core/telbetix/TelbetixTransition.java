/*
 * A net transition that takes input places and sends outgoing arcs to output places grouped by
 * Condition, so one place can sit under several conditions. It keeps a reference to its net and a
 * list of TransitionObserver objects, and its notify methods are the entry points that pass item
 * additions and removals on to those observers. It is also an item and a script source.
 */
package org.brivitec.core.telbetix;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface TelbetixTransition extends TelbetixPetriNetItem, Scriptable {

    /**
     * Keys for the transition's attribute map, used with getAttribute and setAttribute.
     */
    static final String ATR_NAME = "Name";
    static final String ATR_DES = "Des";
    static final String ATR_TIPO_IMP = "Timp";
    static final String ATR_SCELTA_STD = "Sst";
    static final String ATR_CLASSE_T = "Tce";
    static final String ATR_CLASSE_P = "Pce";
    static final String ATR_CLASSE_K = "Cce";
    static final String ATR_CLASSE_F = "Fce";
    static final String ATR_CLASSE_V = "Vce";
    static final String ATR_ESECUTORE_T = "Tip";
    static final String ATR_ESECUTORE_P = "Par";
    static final String ATR_ESECUTORE_K = "Cod";
    static final String ATR_SUF_PGM_UT = "Sut";
    static final String ATR_CLE_ESEC = "Cle";
    static final String ATR_RESP_T = "Tre";
    static final String ATR_RESP_P = "Pre";
    static final String ATR_RESP_K = "Cre";
    static final String ATR_RESP_F = "Fre";
    static final String ATR_RESP_V = "Vre";
    static final String ATR_DICH = "Dic";
    static final String ATR_MODO_ASS = "Mda";
    static final String ATR_FIN_ASS = "Fas";
    static final String ATR_PNV = "Pnv";
    static final String ATR_AUT = "Aut";
    static final String ATR_NWL = "Nwl";
    static final String ATR_PAD = "Pad";
    static final String ATR_SFL = "Sfl";
    static final String ATR_AZG = "Azg";
    static final String ATR_TIME_ASS = "Tas";
    static final String ATR_LEAD_TIME_EXE = "Ldt";
    static final String ATR_LEAD_TIME_ASS = "Lda";
    static final String ATR_TRANS_MASTER = "Mas";
    static final String ATR_RISP_FAC = "Rfa";
    static final String ATR_CSL = "Csl";
    static final String ATR_EXTRA_RETE = "Exr";
    static final String ATR_POS_X = "PosX";
    static final String ATR_POS_Y = "PosY";
    static final String ATR_TELBETIX_TIPO = "TELBETIX_TIPO";
    static final String ATR_TELBETIX_PARAMETRO = "TELBETIX_PARAMETRO";

    /**
     * Several keys share a value: ATR_TIP_TO and ATR_ESECUTORE_T are both "Tip", and ATR_DES_WHN,
     * ATR_DES_OTH and ATR_DES are all "Des", so within one attribute map each group reads and
     * writes the same entry.
     */
    static final String ATR_TIP_TO = "Tip";
    static final String ATR_CON_WHN = "Con";
    static final String ATR_DES_WHN = "Des";
    static final String ATR_DES_OTH = "Des";

    /**
     * Add an ingoing arc to the transition
     */
    void addTelbetixArc(TelbetixArc telbetixArc);

    void removeTelbetixArc(TelbetixArc telbetixArc);

    /**
     * Since TelbetixPetriNet extends TransitionObserver, a net can register here to follow changes to
     * this transition.
     */
    void addObserver(TransitionObserver observer);

    Collection<TelbetixArc> getTelbetixArcs();

    void removeObserver(TransitionObserver observer);

    /**
     * Pairs with TransitionObserver.telbetixPetriNetItemAdded, which receives the transition as well
     * as the item.
     */
    void notifyTelbetixPetriNetItemAdded(TelbetixPetriNetItem item);

    void notifyTelbetixPetriNetItemRemoved(TelbetixPetriNetItem item);

    /**
     * Returned as a Set, so a place appears only once however many times it was added.
     */
    Set<TelbetixPlace> getInputPlaces();

    /**
     * Add a place among the input places of the transition
     *
     * @param place
     */
    void addInputPlace(TelbetixPlace place);

    void removeInputPlace(TelbetixPlace place);

    /**
     * Set the net the transition belongs to
     */
    void setNet(TelbetixPetriNet net);

    /**
     * Retrieve all output places (ignore conditions)
     */
    Set<TelbetixPlace> getOutputPlaces();

    /**
     * Retrieve all output places (including MASTER transition places)
     */
    Set<TelbetixPlace> getAllOutputPlaces();

    void removeOutputPlace(TelbetixPlace place);

    void removePlace(TelbetixPlace place);

    /**
     * A condition should be applicable if something is connected to
     * TO, DPO, ...
     */
    Boolean isConditioned();

    /**
     * Se Non conditioned aggiunge a old_plcs, Se Conditioned controllo l'esistenza della condizione nella map
     * e nel caso aggiunta o no
     * All'altezza di una condizione NON si aggiunge un solo place ma vengono attribuiti anche tutti gli arci in uscita
     * per scrivere in seguito lo script specifico dell'arco.
     * Ovvero: lo stesso posto può essere legato a due arci in uscita con due condizioni differenti!
     */
    void addOutputPlace(Condition condition, TelbetixPlace place);

    /**
     * Retrieve outgoing places for a given Condition
     *
     * @param condition
     */
    Set<TelbetixPlace> getOutputPlaces(Condition condition);

    /**
     * Retrieve the number of arcs from which places can be reached
     */
    Integer getConditionCount();

    /**
     * Retrieve the number of output places
     */
    Integer getOutPlaceCount();

    /**
     * Plain string accessors for csgExt, actExt, reqExt and telbetixIntegration; this interface sets
     * no rules on their values.
     */
    void setCsgExt(String csgExt);

    void setActExt(String actExt);

    String getCsgExt();

    String getActExt();

    void setReqExt(String reqExt);

    String getTelbetixIntegration();

    void setTelbetixIntegration(String telbetixIntegration);

    String getReqExt();

    /**
     * Retrieve the condition for the arc pointing to the Place "plc"
     * We assume to have at most 1 condition for a arc
     *
     * @return the condition on the arc that connects the transition to the given place
     */
    Condition getCondition(TelbetixPlace place);

    /**
     * Retrieve the a map mapping every condition to its output places
     */
    Map<Condition, Set<TelbetixPlace>> getOutConditions();

    /**
     * Takes one status for this transition, whereas the net's setStatus takes a String-keyed map
     * of them.
     */
    void setStatus(TelbetixTransitionStatus enabled);

}
