/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** The storage formats on offer, one of them the default. */
public class StorageFormatManager {
	private final List<StorageFormat> formats = new ArrayList<>();
	private StorageFormat defaultFormat;

	public void addStorageFormat(StorageFormat format) {
		formats.add(format);
	}

	public void setDefaultStorageFormat(StorageFormat format) {
		defaultFormat = format;
	}

	/** Offers each format's filter in the chooser, the default one chosen. */
	public void registerFileFilters(JFileChooser chooser) {
		for (StorageFormat format : formats) {
			chooser.addChoosableFileFilter(format.getFileFilter());
		}
		if (defaultFormat != null) {
			chooser.setFileFilter(defaultFormat.getFileFilter());
		}
	}

	public StorageFormat findStorageFormat(FileFilter filter) {
		for (StorageFormat format : formats) {
			if (format.getFileFilter().equals(filter)) {
				return format;
			}
		}
		return null;
	}

	/** The format whose extension the file's name has, or null. */
	public StorageFormat findStorageFormat(File file) {
		for (StorageFormat format : formats) {
			if (file.getName().toLowerCase().endsWith("." + format.getFileExtension())) {
				return format;
			}
		}
		return null;
	}
}
