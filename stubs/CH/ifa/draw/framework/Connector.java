/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.framework;

/** The end of a connection, attached to a figure. */
public interface Connector {
	Figure owner();
}
