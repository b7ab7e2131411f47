package org.brivitec.gui.jhotdraw.io.transform;

import CH.ifa.draw.framework.FigureAttributeConstant;

import it.zenviro.scpparser.parser.Parser;
import it.zenviro.scpparser.parser.ParserFactory;
import it.zenviro.scpparser.parser.wfa.WFABlockType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.Attribute;
import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.Statement;
import it.zenviro.scpparser.script.TextBlock;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComponentType;
import it.zenviro.scpparser.script.api.ScriptVisitor;
import it.zenviro.scpparser.script.api.VisitableComponent;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Logger;

import org.brivitec.core.telbetix.Condition;
import org.brivitec.core.telbetix.TelbetixPetriNet;
import org.brivitec.core.telbetix.TelbetixPetriNetItem;
import org.brivitec.core.telbetix.TelbetixPlace;
import org.brivitec.core.telbetix.TelbetixTransition;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixArcImpl;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixPetriNetImpl;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixPlaceImpl;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixTransitionImpl;

/**
 * Rappresenta una visita dell'albero sintattico del file Script. 
 * I metodi della classe eseguono la trasformazione dal formato Script
 * al modello Java della rete di Petri di Telbetix.
 */
public class ScriptReader implements ScriptVisitor {
	private TelbetixPetriNet petriNet;
	
	public TelbetixPetriNet getPetriNet() {
		return petriNet;
	}

	private Parser parser = null;

	/*
	 * Contiene un riferimento alla transizione correntemente elaborata
	 */
	private TelbetixTransition currentTransition = null;
	
	/*
	 * Indica se l'istruzione LUO in corso di elaborazione indica luoghi nella sezione
	 * BLOCCO_FROM o nella redistribuzione in BLOCCO_TO: in questo secondo caso, si tratta di luoghi di output.
	 * Al cambio di stato global viene settato in modo corretto dai metodi di visita BLOCCO_FROM e BLOCCO_TO.
	 */
	private boolean outputPlaces = false;

	private Condition currentCondition = null;
	
	private Map<String, TelbetixPlace> luoMap;

	private HashSet<String> traNames;
	
	/**
	 * Visita il nodo script e scende nei sotto rami
	 * @param script
	 */
	public void visitScript(Script script) {
		petriNet = new TelbetixPetriNetImpl();
		parser = ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA);
		
		luoMap = new HashMap<String, TelbetixPlace>();
		traNames = new HashSet<String>();
		if (script.getComponents() != null) {
			for (ScriptComponent component : script.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}
	}

	/**
	 * Visita un'istruzione in base al suo tipo
	 * @param stat
	 */
	public void visitStatement(Statement stat) {
		WFAStatementType type = (WFAStatementType) stat.getType();
		switch (type) {
		case LUO:
			visitLuoStm(stat);
			break;
		case PRC_FUN:
		case DIC_FUN:
		case DIS_FUN:
		case ASS_FUN:
			visitTelbetixIntegrationStatement(stat);
			break;
		case REQ_EXT_P:
		case REQ_EXT_C:
			visitReqExtStatement(stat);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Visita un blocco in base al suo tipo e scende nei sotto rami
	 * @param block
	 */
	public void visitBlock(Block block) {
		WFABlockType type = (WFABlockType) block.getType();
		switch (type) {
		case FROM:
			visitFromBlock(block);
			break;
		case TRA:
			visitTraBlock(block);
			break;
		case VAR:
			visitVarBlock(block);
			break;
		case GRA:
			visitGraBlock(block);
			break;
		case T01:
			visitT01Block(block);
			break;
		case WHEN:
			visitWhenBlock(block);
			break;
		case OTH:
			visitOthBlock(block);
			break;
		case AZ_EXT:
			visitAzExtBlock(block);
			break;
		case CSG_EXT:
			visitCsgExtBlock(block);
			break;
		case TO:
			visitToBlock(block);
			break;
		default:
			if (block.getComponents() != null) {
				for (ScriptComponent component : block.getComponents()) {
					((VisitableComponent) component).accept(this);
				}
			}
			break;
		}
	}
	
	/**
	 * Visita il blocco AZ_EXT e scende nei sotto rami
	 * @param block
	 */
	private void visitAzExtBlock(Block block) {
		String az = parser.writeScriptComponent(block);
		currentTransition.setActExt(az);
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}	}
	
	/**
	 * Visita il blocco CSG_EXT e scende nei sotto rami
	 * @param block
	 */
	private void visitCsgExtBlock(Block block) {
		String csg = parser.writeScriptComponent(block);
		currentTransition.setCsgExt(csg);
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}
	}


	/**
	 * Visita l'istruzione TRA REQUISITO ESTESO
	 * @param stat
	 */
	private void visitReqExtStatement(Statement stat) {
		String rq = parser.writeScriptComponent(stat);
		String rqInseriti = currentTransition.getReqExt();
		if (rqInseriti != null) {
			rq = rqInseriti.concat(rq);
		}
		currentTransition.setReqExt(rq);	
	}	

	/**
	 * Visita le istruzioni di integrazione con Telbetix
	 */
	private void visitTelbetixIntegrationStatement(Statement stat) {
		String smin = parser.writeScriptComponent(stat);
		String sminInseriti = currentTransition.getTelbetixIntegration();
		if (sminInseriti != null) {
			smin = sminInseriti.concat(smin);
		}
		currentTransition.setTelbetixIntegration(smin);		
	}	
	

	private void visitT01Block(Block block) {
		String t01 = parser.writeScriptComponent(block);
		petriNet.setDocumentation(t01);
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}
	}

	private void visitGraBlock(Block block) {
		//	ora sappiamo che tutto il blocco BLOCCO_GRA non e nullo se siamo entrati qui, 
		// quindi possiamo fare un metodo ad hoc
		String gra = parser.writeScriptComponent(block);
		petriNet.setGraphics(gra);
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}
	}

	/* (non-Javadoc)
	 * @see it.zenviro.scpparser.script.api.ScriptVisitor#visitTextBlock(it.zenviro.scpparser.script.TextBlock)
	 */
	public void visitTextBlock(TextBlock textBlock) {
		throw new UnsupportedOperationException("TextBlock transofrmation not supported");
	}

	/**
	 * Visita il blocco VAR e scende nei sotto rami
	 * @param block
	 */
	private void visitVarBlock(Block block) {
		String vars = parser.writeScriptComponent(block);
		petriNet.setVars(vars);
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}
	}
	
	/**
	 * Crea la transizione del blocco TRA e scende nei sotto rami
	 * @param block
	 */
	private void visitTraBlock(Block block) {
		Statement traStatement = block.getStatement(WFAStatementType.TRA);
		TelbetixTransition transition = new TelbetixTransitionImpl(petriNet);

		for (Attribute attr : traStatement.getAttributes()) {
			checkAttribute(attr, transition, WFAStatementType.TRA, traStatement.getLine());
			transition.setAttribute(attr.getName(), attr.getValue());
		}
		transition.setComment(traStatement.getComment());
		
		String nome = getMandatoryAttributeValue(traStatement, "Name", traStatement.getLine());
		logger.finer("ELABORO TRANSIZIONE "+nome);
		transition.setName(nome);
		if (traNames.contains(nome)) {
			throw new RuntimeException("La transizione '"+nome+"' alla linea '"+traStatement.getLine()+"' è stata dichiarata più volte");
		}
		traNames.add(nome);
		String posX = getMandatoryAttributeValue(traStatement, "PosX", traStatement.getLine());
		String posY = getMandatoryAttributeValue(traStatement, "PosY", traStatement.getLine());
		transition.setPosXY(posX, posY);
		
		petriNet.addTelbetixTransition(transition);
		currentTransition = transition;
		
		// continua l'esplorazione dei sottoblocchi
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}
	}

	private void visitFromBlock(Block block) {
		outputPlaces = false;
		// continua l'esplorazione dei sottoblocchi
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}		
	}
	
	/**
	 * Imposta la condizione del blocco WHEN e scende nei sotto rami
	 * @param block
	 */
	private void visitWhenBlock(Block block) {
		Statement whnStm = block.getStatement(WFAStatementType.WHN);
		String expression = getMandatoryAttributeValue(whnStm, "Con", whnStm.getLine());
		String desc = whnStm.getAttribute("Des") == null ? null : whnStm.getAttribute("Des").getValue();
		currentCondition =  new Condition(expression, desc);
		// continua l'esplorazione dei sottoblocchi
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}		
		currentCondition = null;
	}
	
	private void visitOthBlock(Block block) {
		Statement oth = block.getStatement(WFAStatementType.OTH);
		String desc = oth.getAttribute("Des") == null ? null : oth.getAttribute("Des").getValue();
		currentCondition =  Condition.getDefaultCondition();
		currentCondition.setDescription(desc);
		// continua l'esplorazione dei sottoblocchi
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}		
		currentCondition = null;
	}
	
	private void visitLuoStm(Statement stm) {
		// creazione o aggiornamento del luogo
		String nome = getMandatoryAttributeValue(stm, "Name", stm.getLine());
		if (!luoMap.containsKey(nome)) {
			TelbetixPlace place = new TelbetixPlaceImpl();
			for (Attribute attr : stm.getAttributes()) {
				checkAttribute(attr, place, WFAStatementType.LUO, stm.getLine());
				place.setAttribute(attr.getName(), attr.getValue());
			}
			place.setName(nome);
			Attribute tipo = stm.getAttribute("Tip");
			if (tipo != null) {
				place.setTipo(tipo.getValue());
			}
			
			String posX = getMandatoryAttributeValue(stm, "PosX", stm.getLine());
			String posY = getMandatoryAttributeValue(stm, "PosY", stm.getLine());
			place.setPosXY(posX, posY);
			
			luoMap.put(nome, place);
		}
		TelbetixPlace place = luoMap.get(nome);
		
		if (outputPlaces) {
			currentTransition.addOutputPlace(currentCondition, place);
			
			// aggiungo l'arco Output
			TelbetixArcImpl arc = new TelbetixArcImpl();
			if (currentCondition!=null)
				arc.setCondition(currentCondition);
			arc.setAttribute(FigureAttributeConstant.getConstant("id"),currentTransition.getName()+place.getName());
			arc.setAttribute(FigureAttributeConstant.getConstant("StartComponent"),currentTransition);
			arc.setAttribute(FigureAttributeConstant.getConstant("EndComponent"),place);
			currentTransition.addTelbetixArc(arc);
		}
		else {
			currentTransition.addInputPlace(place);
			//  aggiungo l'arco input
			TelbetixArcImpl arc = new TelbetixArcImpl();
			arc.setAttribute(FigureAttributeConstant.getConstant("id"),place.getName()+currentTransition.getName());
			arc.setAttribute(FigureAttributeConstant.getConstant("StartComponent"),place);
			arc.setAttribute(FigureAttributeConstant.getConstant("EndComponent"),currentTransition);
			currentTransition.addTelbetixArc(arc);
		}
	}

	/**
	 * Verifica il tipo del blocco TO, attiva i luoghi di output e scende nei sotto rami
	 * @param block
	 */
	private void visitToBlock(Block block) {
		
		Statement toStm = block.getStatement(WFAStatementType.TO);
		boolean condizionato = false;
		Attribute atrTipoTo = toStm.getAttribute("Tip");
		if (atrTipoTo != null && "C".equals(atrTipoTo.getValue())) {
			condizionato = true;
		}
		Collection<ScriptComponent> whn = block.getComponents(WFABlockType.WHEN);
		if (condizionato) {
			if (whn == null || whn.isEmpty()) {
				throw new RuntimeException("Blocco condizionale obbligatorio per il tipo "+atrTipoTo.getValue()+" alla linea "+toStm.getLine());
			}
		}
		else {
			if (whn != null && !whn.isEmpty()) {
				throw new RuntimeException("Tipo 'C' obbligatorio alla linea "+toStm.getLine()+" se il blocco è condizionale");
			}
		}
		outputPlaces = true;
		
		// continua l'esplorazione dei sottoblocchi
		if (block.getComponents() != null) {
			for (ScriptComponent component : block.getComponents()) {
				((VisitableComponent) component).accept(this);
			}
		}	
	}
	 
	/**
	 * Controlla la validità dell'attributo
	 */
	private void checkAttribute(Attribute attr, TelbetixPetriNetItem item, ScriptComponentType type, int line) {
		if (!item.existAttribute(attr.getName())) {
			throw new RuntimeException("Attributo '"+attr.getName()+"' alla linea '"+line+"' non valido per il tag '"+type.getToken()+"'");
		}
		if (!item.isValidAttributeValue(attr.getName(), attr.getValue())) {
			throw new RuntimeException("Il valore '"+attr.getValue()+"' alla linea '"+line+"' non è accettabile per l'attributo '"+attr.getName()+"' del tag '"+type.getToken()+"'");
		}
	}	

	/**
	 * Legge il valore di un attributo obbligatorio
	 */
	private String getMandatoryAttributeValue(Statement comp, String attributeName, int line) {
		Attribute attr = comp.getAttribute(attributeName);
		if (attr == null) {
			throw new RuntimeException("Attributo '"+attributeName+"' alla linea '"+line+"' obbligatorio per il tag '"+comp.getType().getToken()+"'");
		}
		if (attr.getValue() == null || attr.getValue().length() == 0) {
			throw new RuntimeException("Attributo '"+attributeName+"' alla linea '"+line+"' obbligatorio per il tag '"+comp.getType().getToken()+"'");
		}
		return attr.getValue();
	}

	private static final Logger logger = Logger.getLogger(ScriptReader.class.getName());
}
