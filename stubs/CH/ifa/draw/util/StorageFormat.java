/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.util;

import CH.ifa.draw.framework.Drawing;

import java.io.IOException;

import javax.swing.filechooser.FileFilter;

/** A file format a drawing is read from and written to. */
public interface StorageFormat {
	/** The filter of the format's files: the same instance on every call. */
	FileFilter getFileFilter();

	/** The file name extension, without the dot. */
	String getFileExtension();

	boolean isRestoreFormat();

	Drawing restore(String fileName) throws IOException;

	/** Writes the drawing and returns the name of the file written. */
	String store(String fileName, Drawing drawing) throws IOException;
}
