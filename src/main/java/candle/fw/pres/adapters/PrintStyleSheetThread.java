/*
 * Prints a table style sheet for a component on a separate thread, using the adapter, component
 * and preview flag fixed at construction.
 */
package candle.fw.pres.adapters;

import java.awt.Component;

class PrintStyleSheetThread extends Thread {

	private final TableAdapter adapter;
	private final Component component;
	private final boolean preview;

	PrintStyleSheetThread(TableAdapter adapter, Component comp, boolean preview) {
		this.adapter = adapter;
		this.component = comp;
		this.preview = preview;
	}

	//overrides Thread.run
	public void run() {
		// Only start() puts this on the new thread; a direct run() call prints on the caller's
		// thread.
		adapter.printTableStyleSheet(component, preview);
	}
}
