package candle.fw.pres;

import java.awt.Component;

/*
 * Prints the component on a separate thread.
 */
class PresentationAdapter$4 extends Thread {
    private final Component val$comp;
    private final boolean val$preview;

    PresentationAdapter$4(Component component, boolean flag) {
        this.val$comp = component;
        this.val$preview = flag;
    }

    /**
     * Calls printAdapter on this thread with the component and preview flag fixed at construction.
     */
    public void run() {
        PresentationAdapter.printAdapter(this.val$comp, this.val$preview);
    }
}
