package candle.fw.pres;

import java.awt.Color;
import java.awt.Component;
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

/**
 * A view that can be printed. Its anonymous classes would be named PresentationAdapter$1, $2,
 * ...: $4 and $5 are taken by the printing thread and printable, so it may have at most three.
 **/
public abstract class PresentationAdapter extends Adapter
{
  /** Prints the component (any component) on a thread of its own; returns at once. **/
  public static void printComponent(Component comp,boolean preview)
  {
    new PresentationAdapter$4(comp,preview).start();
  }

  /** Prints the component on one page, shrunk to fit; with preview, shows that page in a window instead. **/
  static void printAdapter(Component component,boolean preview)
  {
    printPages(new PresentationAdapter$5(component),component,preview);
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
}
