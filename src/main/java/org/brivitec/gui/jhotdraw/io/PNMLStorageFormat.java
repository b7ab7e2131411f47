/*
 * Reads and writes Petri nets as PNML: places with name, position and initial marking,
 * transitions with name and position, and the arcs between them. A figure's "id" attribute keeps
 * its element's id; positions are the centers of the figures.
 */
package org.brivitec.gui.jhotdraw.io;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureAttributeConstant;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.util.StorageFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.brivitec.core.PetriNetImpl;
import org.brivitec.gui.jhotdraw.figures.ArcImpl;
import org.brivitec.gui.jhotdraw.figures.NodeFigure;
import org.brivitec.gui.jhotdraw.figures.PlaceImpl;
import org.brivitec.gui.jhotdraw.figures.TransitionImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PNMLStorageFormat implements StorageFormat {
	/**
	 * Same key NodeFigure.draw shows when a figure has no name.
	 */
	private static final FigureAttributeConstant ID = FigureAttributeConstant.getConstant("id");

	private final FileFilter fileFilter = new FileNameExtensionFilter("PNML (*.pnml)", "pnml");

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public String getFileExtension() {
		return "pnml";
	}

	public boolean isRestoreFormat() {
		return true;
	}

	/**
	 * Reads only the first net. It creates the places, then the transitions, then the arcs, so
	 * every arc can find its ends in the id map. Parser, configuration and number errors come back
	 * as IOException.
	 */
	public Drawing restore(String fileName) throws IOException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
			// getElementsByTagName searches all descendants, so the net need not be a direct child
			// of the root.
			NodeList nets = root.getElementsByTagName("net");
			if (!"pnml".equals(root.getTagName()) || nets.getLength() == 0) {
				throw new IOException("Not a PNML file: " + fileName);
			}
			Element net = (Element) nets.item(0);
			PetriNetImpl drawing = new PetriNetImpl(net.getAttribute("id"));
			Map<String, Figure> nodes = new HashMap<>();
			// elements() also searches all descendants, so nodes nested below the net are found
			// too.
			for (Element element : elements(net, "place")) {
				PlaceImpl place = new PlaceImpl();
				String marking = text(element, "initialMarking");
				// No marking reads as 0 tokens; surrounding whitespace is trimmed, and a
				// non-integer marking fails the whole read.
				place.setTokens(marking == null ? 0 : Integer.parseInt(marking.trim()));
				restoreNode(element, place, drawing, nodes);
			}
			for (Element element : elements(net, "transition")) {
				restoreNode(element, new TransitionImpl(), drawing, nodes);
			}
			for (Element element : elements(net, "arc")) {
				Figure source = nodes.get(element.getAttribute("source"));
				Figure target = nodes.get(element.getAttribute("target"));
				// An arc whose source or target is missing or matches no node fails the whole
				// read.
				if (source == null || target == null) {
					throw new IOException("Arc " + element.getAttribute("id") + " names an unknown node: " + fileName);
				}
				ArcImpl arc = new ArcImpl();
				arc.setAttribute(ID, element.getAttribute("id"));
				// Setting START and END through ArcImpl.setAttribute also makes the arc depend on
				// each end, so removing a node removes its arcs.
				arc.setAttribute(ArcImpl.START, source);
				arc.setAttribute(ArcImpl.END, target);
				drawing.add(arc);
			}
			return drawing;
		} catch (SAXException | ParserConfigurationException | NumberFormatException e) {
			// NumberFormatException covers both a bad marking and a bad position.
			throw new IOException("Not a PNML file: " + fileName, e);
		}
	}

	/**
	 * The name falls back to the id. The position is the center, reached by moving from the
	 * current center. A new place (0..30, center 15,15) at x=100, y=40 moves by (85,25). Fractions
	 * are truncated, and a position lacking a numeric x or y fails the read.
	 */
	private static void restoreNode(Element element, NodeFigure node, Drawing drawing, Map<String, Figure> nodes) {
		String id = element.getAttribute("id");
		String name = text(element, "name");
		node.setName(name == null ? id : name);
		node.setAttribute(ID, id);
		Element position = child(child(element, "graphics"), "position");
		if (position != null) {
			node.moveBy((int) Double.parseDouble(position.getAttribute("x")) - node.center().x,
					(int) Double.parseDouble(position.getAttribute("y")) - node.center().y);
		}
		// With duplicate ids the later node replaces the earlier in the map, so arcs attach to it;
		// both nodes stay in the drawing.
		nodes.put(id, node);
		drawing.add(node);
	}

	private static List<Element> elements(Element parent, String tag) {
		List<Element> result = new ArrayList<>();
		NodeList list = parent.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			result.add((Element) list.item(i));
		}
		return result;
	}

	private static Element child(Element parent, String tag) {
		// Only direct children are searched. A null parent yields null, so nested calls such as
		// child(child(e, "graphics"), "position") give null when any level is missing.
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tag.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/** The text of the element's label, as in {@code <name><text>...</text></name>}, or null. */
	private static String text(Element parent, String label) {
		Element text = child(child(parent, label), "text");
		return text == null ? null : text.getTextContent();
	}

	/**
	 * Writes the places and transitions first, recording their ids. Then it writes only the arcs
	 * whose two ends were both written.
	 */
	public String store(String fileName, Drawing drawing) throws IOException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element pnml = (Element) document.appendChild(document.createElement("pnml"));
			Element net = (Element) pnml.appendChild(document.createElement("net"));
			String netName = drawing instanceof PetriNetImpl ? ((PetriNetImpl) drawing).getNetName() : null;
			// An absent or empty net name is written as "net".
			net.setAttribute("id", netName == null || netName.isEmpty() ? "net" : netName);
			net.setAttribute("type", "http://www.pnml.org/version-2009/grammar/ptnet");
			List<Figure> figures = new ArrayList<>();
			FigureEnumeration all = drawing.figures();
			while (all.hasNextFigure()) {
				figures.add(all.nextFigure());
			}
			Map<Figure, String> ids = new HashMap<>();
			for (Figure figure : figures) {
				if (figure instanceof PlaceImpl || figure instanceof TransitionImpl) {
					NodeFigure node = (NodeFigure) figure;
					String tag = node instanceof PlaceImpl ? "place" : "transition";
					Element element = (Element) net.appendChild(document.createElement(tag));
					// Keeps the id read by restore. Otherwise it is the tag plus the count of
					// nodes written so far; a place written third with no id becomes "place2".
					String id = node.getAttribute(ID) == null ? tag + ids.size() : node.getAttribute(ID).toString();
					ids.put(node, id);
					element.setAttribute("id", id);
					addText(element, "name", node.getName());
					Element position = document.createElement("position");
					position.setAttribute("x", String.valueOf(node.center().x));
					position.setAttribute("y", String.valueOf(node.center().y));
					element.appendChild(document.createElement("graphics")).appendChild(position);
					// Only positive markings are written; restore reads an absent marking as 0, so
					// the token count survives a round trip.
					if (node instanceof PlaceImpl && ((PlaceImpl) node).getTokens() > 0) {
						addText(element, "initialMarking", String.valueOf(((PlaceImpl) node).getTokens()));
					}
				}
			}
			int arcs = 0;
			for (Figure figure : figures) {
				// The counter grows only for written arcs, so generated ids run arc0, arc1 without
				// gaps.
				if (figure instanceof ArcImpl arc && ids.containsKey(arc.getStartFigure()) && ids.containsKey(arc.getEndFigure())) {
					Element element = (Element) net.appendChild(document.createElement("arc"));
					Object id = arc.getAttribute(ID);
					element.setAttribute("id", id == null ? "arc" + arcs : id.toString());
					element.setAttribute("source", ids.get(arc.getStartFigure()));
					element.setAttribute("target", ids.get(arc.getEndFigure()));
					arcs++;
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The XML is written and declared in ISO-8859-1.
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
			return fileName;
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IOException("Cannot write " + fileName, e);
		}
	}

	private static void addText(Element parent, String label, String value) {
		// A null value writes no element, so an unnamed node is stored without a name and restore
		// gives it its id as name.
		if (value != null) {
			Element text = parent.getOwnerDocument().createElement("text");
			text.setTextContent(value);
			parent.appendChild(parent.getOwnerDocument().createElement(label)).appendChild(text);
		}
	}
}
