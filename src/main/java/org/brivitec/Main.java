/*
 * The editor's single instance: its resource bundle, the storage formats it reads and writes, and
 * the main windows it creates.
 */
package org.brivitec;

import CH.ifa.draw.util.StorageFormat;
import CH.ifa.draw.util.StorageFormatManager;

import org.brivitec.core.i18n.XMLResourceBundle;
import org.brivitec.gui.jhotdraw.editor.MainWindow;
import org.brivitec.gui.jhotdraw.io.PNMLStorageFormat;

/**
 * Single shared instance, created on the first call to getInstance; the private constructor leaves
 * that method as the only way to obtain it.
 */
public class Main {
	private static Main instance;

	private final XMLResourceBundle bundle = new XMLResourceBundle("org/brivitec/core/i18n/bundle.xml");
	private final StorageFormatManager inputFilters = new StorageFormatManager();
	private final StorageFormatManager outputFilters = new StorageFormatManager();

	/**
	 * One PNML format object serves both managers; it is the default only for input, and no
	 * default is set for output here.
	 */
	private Main() {
		StorageFormat pnml = new PNMLStorageFormat();
		inputFilters.addStorageFormat(pnml);
		inputFilters.setDefaultStorageFormat(pnml);
		outputFilters.addStorageFormat(pnml);
	}

	/**
	 * Synchronized, so two threads making the first call cannot each create an instance.
	 */
	public static synchronized Main getInstance() {
		if (instance == null) {
			instance = new Main();
		}
		return instance;
	}

	/**
	 * Each call builds a new window, and every window shares this one bundle.
	 */
	public MainWindow createMainWindow() {
		return new MainWindow(bundle);
	}

	public XMLResourceBundle getBundle() {
		return bundle;
	}

	public StorageFormatManager getInputFilters() {
		return inputFilters;
	}

	public StorageFormatManager getOutputFilters() {
		return outputFilters;
	}
}
