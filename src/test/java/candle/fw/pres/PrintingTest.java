/*
 * Exercises table display and printing by presentation adapters, with print output sent to a
 * temporary PostScript file named by the printer.file system property. setUp makes a fresh file
 * for each test; tearDown clears the property, deletes the file and disposes every window, print
 * previews included. A finished job is detected by polling the file for the %%EOF marker, and
 * pages are counted by their %%Page: markers. A preview is found as a showing JFrame titled Print
 * Preview, whose scroll pane holds a Box with one child per page.
 */
package candle.fw.pres;

import static org.junit.Assert.*;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;
import candle.fw.pres.adapters.TableAdapter;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PrintingTest
{
  private File file;

  @Before
  public void setUp() throws Exception
  {
    file=File.createTempFile("printer",".ps");
    System.setProperty("printer.file",file.getPath());
  }

  @After
  public void tearDown()
  {
    System.clearProperty("printer.file");
    file.delete();
    // Disposing every window removes preview frames opened by earlier steps, so preview() in a
    // later test cannot find a stale one.
    for (Window window : Window.getWindows())
      window.dispose();
  }

  @Test
  public void tableViewShowsItsContextsModel()
  {
    TableAdapter adapter=new TableAdapter();
    Context context=new Context(null,adapter,null);
    adapter.setContext(context);
    JTable table=(JTable)adapter.getComponent();
    assertEquals(0,table.getRowCount());
    // This is a 2-column, 4-row model: the columns are named Col A and Col B, and the first column
    // holds r0 to r3, so row 3, column 0 is r3.
    context.setModel(table(2,4));
    assertEquals("Col B",table.getColumnName(1));
    assertEquals("r3",table.getValueAt(3,0));
    // A new model replaces the table's shape entirely, here with 3 columns and 120 rows.
    context.setModel(table(3,120));
    assertEquals(3,table.getColumnCount());
    assertEquals(120,table.getRowCount());
    assertEquals("Col C",table.getColumnName(2));
  }

  @Test
  public void printComponentPrintsOnePageOffTheCallersThreadShrunkToFit() throws Exception
  {
    CountDownLatch go=new CountDownLatch(1);
    Vector seen=new Vector();
    JPanel panel=new JPanel()
    {
      // paint blocks on the latch for up to 5 seconds, then records the painting thread and the
      // horizontal scale of the Graphics transform, so the test can see when, on which thread and
      // at what size drawing happens.
      public void paint(Graphics g)
      {
        try
        {
          go.await(5,TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
        }
        seen.add(Thread.currentThread());
        seen.add(((Graphics2D)g).getTransform().getScaleX());
      }
    };
    panel.setSize(2000,100);
    PresentationAdapter.printComponent(panel,false);
    // printComponent has returned but nothing has painted, because paint is still blocked on the
    // latch; this can only happen if printing runs on another thread.
    assertTrue(seen.isEmpty());
    go.countDown();
    // Counting down lets paint finish; printed() then waits for %%EOF, and exactly one %%Page:
    // marker must be present.
    assertEquals(1,pages(printed()));
    assertTrue(seen.get(0) instanceof PresentationAdapter.PrintThread);
    // The preview draws on a page of its own, unscaled: the shrinking shows there.
    PresentationAdapter.printAdapter(panel,true);
    assertEquals(1,previewPages());
    // The 2000-pixel-wide panel is drawn at a scale of about 0.23 so it fits the page, while the
    // 100-pixel panel below already fits and keeps a scale of 1.0.
    assertEquals(0.23,(Double)seen.lastElement(),0.001);
    panel.setSize(100,100);
    PresentationAdapter.printAdapter(panel,true);
    assertEquals(1.0,(Double)seen.lastElement(),0.0);
  }

  @Test
  public void tableViewPrintsEveryRowWithAHeader() throws Exception
  {
    TableAdapter adapter=new TableAdapter();
    adapter.setContext(new Context(null,adapter,null));
    adapter.getContext().setModel(table(3,120));
    JTable table=(JTable)adapter.getComponent();
    // Cells are rendered while the test thread reads the set, so a concurrent set is used.
    Set printed=ConcurrentHashMap.newKeySet();
    DefaultTableCellRenderer renderer=new DefaultTableCellRenderer()
    {
      public Component getTableCellRendererComponent(JTable t,Object value,boolean selected,boolean focus,int row,int column)
      {
        printed.add(value);
        return super.getTableCellRendererComponent(t,value,selected,focus,row,column);
      }
    };
    table.setDefaultRenderer(Object.class,renderer);
    // The same recording renderer draws both the cells and the header, so header names are
    // recorded along with cell values.
    table.getTableHeader().setDefaultRenderer(renderer);
    adapter.print(null,false);
    int pages=pages(printed());
    // 120 rows cannot fit on one page, so more than one %%Page: marker is expected, and every
    // value from r0 to r119, plus the last header Col C, must have been rendered.
    assertTrue(pages>1);
    for (int row=0; row<120; row++)
      assertTrue(printed.contains("r"+row));
    assertTrue(printed.contains("Col C"));
    adapter.print(null,true);
    // The preview opens asynchronously, so the loop polls up to 100 times at 100 ms intervals; the
    // preview must then show as many pages as were printed.
    for (int i=0; i<100 && preview()==null; i++)
      Thread.sleep(100);
    assertEquals(pages,previewPages());
  }

  @Test(expected=RuntimeException.class)
  public void aPrinterFailureIsThrown()
  {
    // A file path placed under the temp file, which is a regular file, cannot be created, so the
    // print must fail and reach the caller as a RuntimeException.
    System.setProperty("printer.file",new File(file,"none.ps").getPath());
    PresentationAdapter.printAdapter(new JPanel(),false);
  }

  private static PBasedTable table(int columns,int rows)
  {
    // Columns get ids C0, C1 and so on, with names Col A, Col B and so on; the first column holds
    // r plus the row number, and each other cell holds row.column, such as 3.1.
    PBasedTable table=new PBasedTable();
    for (int column=0; column<columns; column++)
      table.addColumn(new Attribute("C"+column,"Col "+(char)('A'+column)));
    for (int row=0; row<rows; row++)
    {
      Array values=new Array();
      for (int column=0; column<columns; column++)
        values.add((column==0) ? "r"+row : row+"."+column);
      table.addRow(values);
    }
    return table;
  }

  /** The printer file's text once the job has ended. **/
  private String printed() throws Exception
  {
    // Polls up to 100 times at 100 ms intervals for the %%EOF trailer, then returns the file's
    // text even if the trailer never appeared.
    for (int i=0; i<100 && !Files.readString(file.toPath()).contains("%%EOF"); i++)
      Thread.sleep(100);
    return Files.readString(file.toPath());
  }

  private static int pages(String postScript)
  {
    // A limit of -1 keeps trailing empty pieces, so n markers give n+1 pieces and the page count
    // is pieces minus one; text with no marker gives 0.
    return postScript.split("%%Page:",-1).length-1;
  }

  private static JFrame preview()
  {
    for (Window window : Window.getWindows())
      if (window.isShowing() && window instanceof JFrame && "Print Preview".equals(((JFrame)window).getTitle()))
        return (JFrame)window;
    return null;
  }

  private static int previewPages()
  {
    // Relies on the preview's first content component being a scroll pane whose view is a Box with
    // one child per page.
    return ((Box)((JScrollPane)preview().getContentPane().getComponent(0)).getViewport().getView()).getComponentCount();
  }
}
