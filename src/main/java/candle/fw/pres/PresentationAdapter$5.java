package candle.fw.pres;

import ilog.views.util.print.IlvPrintableObject;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/*
 * Prints the component on a single page, shrunk to fit the imageable area.
 */
class PresentationAdapter$5 extends IlvPrintableObject {
    private final Component val$component;

    PresentationAdapter$5(Component component) {
        this.val$component = component;
    }

    public int print(Graphics graphics, PageFormat pf, int pageIndex) {
        // Everything is printed on page 0; any later page does not exist.
        if (pageIndex > 0) return Printable.NO_SUCH_PAGE;
        
        // The translation is done before any scaling, so the component's origin lands on the
        // imageable corner.
        graphics.translate((int)pf.getImageableX(), (int)pf.getImageableY());
        double scaleX = 1.0d;
        double scaleY = 1.0d;
        // Each axis shrinks on its own in 0.01 steps until it fits, so the aspect ratio can
        // change. A width of 1000 in 800 ends near 0.8.
        double scale  = 0.01d;
        
        while (scaleX*val$component.getWidth() > pf.getImageableWidth()) scaleX -=scale;
        while (scaleY*val$component.getHeight() > pf.getImageableHeight()) scaleY -=scale;
        // Scaling only shrinks the component; it never enlarges it.
        if (scaleX<1.0d || scaleY<1.0d) ((Graphics2D)graphics).scale(scaleX, scaleY);
        val$component.print(graphics);

        return Printable.PAGE_EXISTS;
    }
}
