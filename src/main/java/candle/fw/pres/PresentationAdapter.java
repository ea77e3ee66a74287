package candle.fw.pres;

import ilog.views.util.print.IlvPrintableObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/** A view that can be printed. **/
public abstract class PresentationAdapter extends Adapter
{
  /** Prints the component (any component) on a thread of its own; returns at once. **/
  public static void printComponent(Component comp,boolean preview)
  {
    new PrintThread(comp,preview).start();
  }

  /** Prints the component on one page, shrunk to fit; with preview, shows that page in a window instead. **/
  static void printAdapter(Component component,boolean preview)
  {
    printPages(new FitToPagePrintable(component),component,preview);
  }

  /** Prints the printable's pages on the default printer; with preview, shows them in a window over the component instead. **/
  protected static void printPages(Printable printable,Component component,boolean preview)
  {
    try
    {
      if (preview)
        showPreview(printable,component);
      else
      {
        PrinterJob job=PrinterJob.getPrinterJob();
        job.setPrintable(printable);
        job.print();
      }
    }
    catch (PrinterException e)
    {
      throw new RuntimeException(e);
    }
  }

  /** Draws each page as on paper and shows them one under another in a window. **/
  private static void showPreview(Printable printable,Component component) throws PrinterException
  {
    PageFormat format=new PageFormat();
    Box pages=Box.createVerticalBox();
    for (int index=0; ; index++)
    {
      BufferedImage page=new BufferedImage((int)format.getWidth(),(int)format.getHeight(),BufferedImage.TYPE_INT_RGB);
      Graphics2D graphics=page.createGraphics();
      graphics.setColor(Color.white);
      graphics.fillRect(0,0,page.getWidth(),page.getHeight());
      graphics.setColor(Color.black);
      int result=printable.print(graphics,format,index);
      graphics.dispose();
      if (result==Printable.NO_SUCH_PAGE)
        break;
      pages.add(new JLabel(new ImageIcon(page)));
    }
    JFrame frame=new JFrame(ResString.getString("PRINTPREVIEW"));
    frame.getContentPane().add(new JScrollPane(pages,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
    frame.pack();
    frame.setSize(frame.getWidth(),Math.min(frame.getHeight(),frame.getToolkit().getScreenSize().height));
    frame.setLocationRelativeTo(component);
    frame.setVisible(true);
  }

  /** Prints the component on a separate thread. **/
  static class PrintThread extends Thread
  {
    private final Component comp;
    private final boolean preview;

    PrintThread(Component component,boolean flag)
    {
      this.comp=component;
      this.preview=flag;
    }

    /** Calls printAdapter on this thread with the component and preview flag fixed at construction. **/
    public void run()
    {
      printAdapter(this.comp,this.preview);
    }
  }

  /** Prints the component on a single page, shrunk to fit the imageable area. **/
  static class FitToPagePrintable extends IlvPrintableObject
  {
    private final Component component;

    FitToPagePrintable(Component component)
    {
      this.component=component;
    }

    public int print(Graphics graphics,PageFormat pf,int pageIndex)
    {
      // Everything is printed on page 0; any later page does not exist.
      if (pageIndex>0) return Printable.NO_SUCH_PAGE;

      // The translation is done before any scaling, so the component's origin lands on the
      // imageable corner.
      graphics.translate((int)pf.getImageableX(),(int)pf.getImageableY());
      double scaleX=1.0d;
      double scaleY=1.0d;
      // Each axis shrinks on its own in 0.01 steps until it fits, so the aspect ratio can
      // change. A width of 1000 in 800 ends near 0.8.
      double scale=0.01d;

      while (scaleX*component.getWidth()>pf.getImageableWidth()) scaleX-=scale;
      while (scaleY*component.getHeight()>pf.getImageableHeight()) scaleY-=scale;
      // Scaling only shrinks the component; it never enlarges it.
      if (scaleX<1.0d || scaleY<1.0d) ((Graphics2D)graphics).scale(scaleX,scaleY);
      component.print(graphics);

      return Printable.PAGE_EXISTS;
    }
  }
}
