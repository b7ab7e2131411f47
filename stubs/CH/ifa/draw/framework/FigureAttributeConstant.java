/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.framework;

import java.util.HashMap;
import java.util.Map;

/** The key of a figure attribute: one instance a name. */
public class FigureAttributeConstant {
	private static final Map<String, FigureAttributeConstant> constants = new HashMap<>();
	public static final FigureAttributeConstant FILL_COLOR = getConstant("FillColor");
	public static final FigureAttributeConstant POPUP_MENU = getConstant("PopupMenu");

	private final String name;

	private FigureAttributeConstant(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static synchronized FigureAttributeConstant getConstant(String name) {
		return constants.computeIfAbsent(name, FigureAttributeConstant::new);
	}
}
