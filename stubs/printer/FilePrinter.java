// Stand-in for a printer (this machine has none): a print service that writes each job into a
// PostScript file, the system property printer.file, by default printer.ps under java.io.tmpdir
// (each job replaces the file; its pages are its "%%Page:" lines). A java.awt.print.PrinterJob
// hands a service it does not know its pages as a Doc through the service's DocPrintJob; the
// JDK's own PostScript stream service renders them into the file.
package printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class FilePrinter implements PrintService
{
  private static final DocFlavor[] FLAVORS={DocFlavor.SERVICE_FORMATTED.PAGEABLE,DocFlavor.SERVICE_FORMATTED.PRINTABLE};

  /** The file the next job is written to. **/
  public static File getFile()
  {
    return new File(System.getProperty("printer.file",new File(System.getProperty("java.io.tmpdir"),"printer.ps").getPath()));
  }

  public String getName()
  {
    return "PostScript file";
  }

  public DocPrintJob createPrintJob()
  {
    return new Job();
  }

  public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
  {
  }

  public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
  {
  }

  public PrintServiceAttributeSet getAttributes()
  {
    return new HashPrintServiceAttributeSet();
  }

  public <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
  {
    return null;
  }

  public DocFlavor[] getSupportedDocFlavors()
  {
    return FLAVORS.clone();
  }

  public boolean isDocFlavorSupported(DocFlavor flavor)
  {
    return Arrays.asList(FLAVORS).contains(flavor);
  }

  public Class<?>[] getSupportedAttributeCategories()
  {
    return new Class<?>[0];
  }

  public boolean isAttributeCategorySupported(Class<? extends Attribute> category)
  {
    return false;
  }

  public Object getDefaultAttributeValue(Class<? extends Attribute> category)
  {
    return null;
  }

  public Object getSupportedAttributeValues(Class<? extends Attribute> category,DocFlavor flavor,AttributeSet attributes)
  {
    return null;
  }

  public boolean isAttributeValueSupported(Attribute value,DocFlavor flavor,AttributeSet attributes)
  {
    return false;
  }

  public AttributeSet getUnsupportedAttributes(DocFlavor flavor,AttributeSet attributes)
  {
    return null;
  }

  public ServiceUIFactory getServiceUIFactory()
  {
    return null;
  }

  /** A job: renders the Doc through the JDK's PostScript stream service into the file. **/
  class Job implements DocPrintJob
  {
    public PrintService getPrintService()
    {
      return FilePrinter.this;
    }

    public PrintJobAttributeSet getAttributes()
    {
      return new HashPrintJobAttributeSet();
    }

    public void addPrintJobListener(PrintJobListener listener)
    {
    }

    public void removePrintJobListener(PrintJobListener listener)
    {
    }

    public void addPrintJobAttributeListener(PrintJobAttributeListener listener,PrintJobAttributeSet attributes)
    {
    }

    public void removePrintJobAttributeListener(PrintJobAttributeListener listener)
    {
    }

    public void print(Doc doc,PrintRequestAttributeSet attributes) throws PrintException
    {
      try (OutputStream out=new FileOutputStream(getFile()))
      {
        StreamPrintServiceFactory.lookupStreamPrintServiceFactories(doc.getDocFlavor(),"application/postscript")[0]
          .getPrintService(out).createPrintJob().print(doc,attributes);
      }
      catch (IOException e)
      {
        throw new PrintException(e);
      }
    }
  }
}
