// Stand-in for a printer's registration (this machine has no printer): the javax.print service
// lookup, listed in META-INF/services/javax.print.PrintServiceLookup, that offers the FilePrinter
// as the one and default print service. A printer the JDK itself finds (CUPS) comes first.
package printer;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class FilePrinterLookup extends PrintServiceLookup
{
  private static final PrintService PRINTER=new FilePrinter();

  public PrintService[] getPrintServices(DocFlavor flavor,AttributeSet attributes)
  {
    return (flavor==null || PRINTER.isDocFlavorSupported(flavor)) ? getPrintServices() : new PrintService[0];
  }

  public PrintService[] getPrintServices()
  {
    return new PrintService[] {PRINTER};
  }

  public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors,AttributeSet attributes)
  {
    return new MultiDocPrintService[0];
  }

  public PrintService getDefaultPrintService()
  {
    return PRINTER;
  }
}
