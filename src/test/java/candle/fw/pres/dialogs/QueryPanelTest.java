/*
 * Tests the panel that shows and edits a table view's query, inside a small application. setUp
 * signs in a user, stores queries Q1 and Q2 in PortalServer, registers the QTABLE adapter type,
 * and binds a Navigator, a Workspace and a TableAdapter whose Context loads Q1's rows. open builds
 * the panel for that view and shows it in a frame on the event thread. Tests then read the panel's
 * private widgets by reflection, drive them on the event thread, and call updateStateFromComponent
 * or commitChanges to push edits into the view, its context and the workspace. pick runs the query
 * selection dialog and the variable dialog, then waits for any reload.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.*;

import candle.fw.model.*;
import candle.fw.pres.*;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import java.applet.Applet;
import java.awt.*;
import java.awt.event.KeyEvent;
import java.util.*;
import java.util.function.BooleanSupplier;
import javax.swing.*;
import org.junit.*;
import portalserver.PortalServer;

public class QueryPanelTest
{
  /**
   * A bare applet that returns true for every bind and detach, which is enough for
   * CNPAppContext.make.
   */
  static class App extends Applet implements AppContextBindable
  {
    public boolean bindAppContext(CNPAppContext c) { return true; }
    public boolean detachAppContext(CNPAppContext c) { return true; }
    public void updateAppContext(CNPAppContext c) { }
  }

  CNPAppContext app;
  Workspace ws;
  TableAdapter view;
  Context ctx;
  QueryPanel panel;
  JFrame frame;
  PBasedModel q1, q2;

  static Array arr(Object... items)
  {
    Array a=new Array();
    for (Object o : items)
      a.add(o);
    return a;
  }

  /** A query of n rows; part: keys and values of its "-1039" part. **/
  static PBasedModel query(String id,String label,int n,Object... part)
  {
    PBasedModel q=new PBasedModel(id,"REPORT"), p=new PBasedModel();
    q.putProperty("-1022",label);
    // part alternates keys and values, so the loop steps by two.
    for (int i=0; i<part.length; i+=2)
      p.putProperty((String)part[i],part[i+1]);
    q.putProperty("-1039",p);
    // The ROWS table has the single column Disk.Name with rows D0 to D(n-1), so a view that loads
    // the query shows n rows.
    PBasedTable t=new PBasedTable();
    t.addColumn(new Attribute("Disk.Name","Name"));
    for (int i=0; i<n; i++)
      t.addRow(arr("D"+i));
    q.putProperty("ROWS",t);
    PortalServer.put("REPORT",id,q);
    return q;
  }

  /**
   * Reads a private field by reflection; with o null it reads a static field, as tearDown does for
   * the adapter type table.
   */
  static Object f(Class c,Object o,String name) throws Exception
  {
    java.lang.reflect.Field field=c.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(o);
  }

  Object f(String name) throws Exception
  {
    return f(QueryPanel.class,panel,name);
  }

  static void edt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Polls every 25 ms and fails with "timed out" after 200 tries, about 5 seconds.
   */
  static void until(BooleanSupplier c) throws Exception
  {
    for (int i=0; !c.getAsBoolean(); i++)
    {
      assertTrue("timed out",i<200);
      Thread.sleep(25);
    }
  }

  /**
   * Searches c's components depth-first for the first one of the given type; when text is given,
   * the match must be a button with that text.
   */
  static <T> T find(Container c,Class<T> type,String text)
  {
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k) && (text==null || text.equals(((AbstractButton)k).getText())))
        return type.cast(k);
      T found=(k instanceof Container) ? find((Container)k,type,text) : null;
      if (found!=null)
        return found;
    }
    return null;
  }

  /**
   * Waits until a showing window of the type exists, then returns the first such window.
   */
  static <T extends Window> T shown(Class<T> type) throws Exception
  {
    until(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing()));
    return type.cast(Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().get());
  }

  static void press(Container c,String text) throws Exception
  {
    edt(() -> find(c,JButton.class,text).doClick());
  }

  @Before public void setUp() throws Exception
  {
    PortalServer.clear();
    UserManager user=new UserManager();
    // With this permission the panel has a tool bar; pullSizeChoices signs in with null and finds
    // toolBar null.
    user.putProperty("PERMISSIONS",arr("KFW/QUERY/*/VIEW"));
    PortalServer.put("USER","u",user);
    PortalServer.signIn("u");
    // Q1 has 40 rows and a -17007 formula of two OR groups, the first an AND of two terms, plus
    // FIRSTLAST and SORTBY settings.
    q1=query("Q1","Disk Usage",40,"-17007",arr(arr("Disk.Free_Pct < 1.50E1","Disk.Name == C:"),arr("Disk.Free_Pct < 5")),
        "FIRSTLAST"," FIRST 10 ","SORTBY","Disk.Name");
    q1.putProperty("-1023","Disks low on space");
    // Q2 has 10 rows, a -2508 of 3, and -2506 text that holds the variable $host$, which makes
    // picking Q2 ask for a value.
    q2=query("Q2","Free Space",10,"-2508",3,"-2506","HOST = $host$");
    q2.putProperty("-1032","NT");
    q2.putProperty("-2505",true);
    // QTABLE's -4011 set to true lets commitsTheAffinityFilter push the query's -1032 into the
    // workspace; that test later sets it to false.
    AdapterType type=new AdapterType();
    type.putProperty("-4011",true);
    AdapterTypeTable.putAdapterType("QTABLE",type);
    app=CNPAppContext.make(new App(),1,null);
    Navigator nav=new Navigator();
    app.bindObject(nav);
    ws=new Workspace(app);
    nav.setCurrentWorkspace(ws);
    view=tableView();
    // The request loads Q1's ROWS, and render fills the table before any test starts.
    ctx=new Context(ws.getContextGroup(),view,RequestFactory.makeRequest("REPORT",0,"ROWS","Q1"));
    view.setContext(ctx);
    ctx.render();
  }

  TableAdapter tableView()
  {
    TableAdapter v=new TableAdapter();
    v.putProperty("-1021","QTABLE");
    app.bindObject(v);
    return v;
  }

  @After public void tearDown() throws Exception
  {
    if (frame!=null)
      edt(frame::dispose);
    if (panel!=null)
      panel.cleanup();
    app.cleanup();
    PortalServer.clear();
    // The page-size property and the QTABLE entry in the static adapter type table would outlive
    // the test, so both are removed.
    System.clearProperty("cnp.databus.pageSize");
    ((Hashtable)f(AdapterTypeTable.class,null,"types")).remove("QTABLE");
  }

  /** The panel editing the view, as a properties dialog shows it. **/
  void open() throws Exception
  {
    // Each call disposes the previous frame and builds a new panel over the view's current state,
    // so a test can change that state and open again.
    if (frame!=null)
      edt(frame::dispose);
    panel=new QueryPanel();
    panel.setEditDef(view);
    app.bindObject(panel);
    panel.activate();
    // The frame is built and shown on the event thread, as Swing requires.
    edt(() -> {
      frame=new JFrame();
      frame.add((Component)panel.getComponent());
      frame.pack();
      frame.setVisible(true);
    });
  }

  void click(String radio) throws Exception
  {
    edt(((JRadioButton)f(radio))::doClick);
  }

  void type(String chars) throws Exception
  {
    // Sends KEY_TYPED events straight to the pull-size field; typing 2a-5 leaves 25, so the field
    // drops characters that are not digits.
    JTextField field=(JTextField)f("localPullSize");
    edt(() -> {
      for (char ch : chars.toCharArray())
        field.dispatchEvent(new KeyEvent(field,KeyEvent.KEY_TYPED,0,0,KeyEvent.VK_UNDEFINED,ch));
    });
  }

  int rows()
  {
    return ((JTable)view.getComponent()).getRowCount();
  }

  /** Picks the query from the tool bar's dialog, filling in its variables; waits for the reload when one is due. **/
  void pick(String label,boolean reload,String... values) throws Exception
  {
    Context before=view.getContext();
    JToolBar bar=find((Container)panel.getComponent(),JToolBar.class,null);
    // The tool bar's first button is clicked with invokeLater so the test thread stays free to
    // find and drive the dialog it opens.
    SwingUtilities.invokeLater(find(bar,JButton.class,null)::doClick);
    QuerySelectionDialog d=shown(QuerySelectionDialog.class);
    edt(() -> find(d,JList.class,null).setSelectedValue(label,false));
    // A null label presses Cancel instead of choosing a query.
    press(d,label==null ? "Cancel" : "OK");
    if (values.length>0)
    {
      Window nv=shown(candle.kjr.swing.NamedValueEditorDialog.class);
      JTable t=find(nv,JTable.class,null);
      assertEquals(values.length,t.getRowCount());
      for (int i=0; i<values.length; i++)
        t.setValueAt(values[i],i,1);
      press(nv,"OK");
    }
    // A reload shows up as the view holding a new context that has a -4012 value.
    if (reload)
      until(() -> view.getContext()!=before && view.getContext().getProperty("-4012")!=null);
    // Two empty round trips on the event thread let work queued by the reload settle before the
    // test checks.
    edt(() -> { });
    edt(() -> { });
  }

  @Test public void showsTheViewsQuery() throws Exception
  {
    // The view state's 40 fills the pull-size field and selects rowSpec, while the context's 60
    // appears as the default label.
    view.getState().putProperty("-2508",40);
    ctx.putProperty("-2508",60);
    open();
    assertEquals("Disk Usage",((JTextField)f("name")).getText());
    assertEquals("Disks low on space",((JTextArea)f("description")).getText());
    // 1.50E1 shows as 15, the padded FIRST 10 is trimmed, and the groups are joined with OR inside
    // parentheses.
    assertEquals("(Disk.Free_Pct < 15 AND Disk.Name == C:) OR (Disk.Free_Pct < 5)\nFirst/Last: FIRST 10\nSort by: Disk.Name",
        ((JTextArea)f("formula")).getText());
    assertTrue(((JRadioButton)f("rowSpec")).isSelected());
    assertEquals("40",((JTextField)f("localPullSize")).getText());
    assertEquals("60 rows",((JLabel)f("pullDefault")).getText());
    assertNotNull(f("toolBar"));
    assertTrue(((JButton)f("addAttributes")).isShowing() && ((JButton)f("postFilters")).isShowing());
  }

  @Test public void pullSizeChoices() throws Exception
  {
    PortalServer.signIn(null);
    // 2147483646 in the view state selects allRows, and a page size property of 50 becomes the
    // default label.
    view.getState().putProperty("-2508",2147483646);
    System.setProperty("cnp.databus.pageSize","50");
    open();
    assertNull(f("toolBar"));
    assertTrue(((JRadioButton)f("allRows")).isSelected());
    assertEquals("50 rows",((JLabel)f("pullDefault")).getText());
    // With no -2508 in the state, dfltRows is selected, and the default falls back to 100 rows
    // once the page size property is cleared.
    view.getState().removeProperty("-2508");
    System.clearProperty("cnp.databus.pageSize");
    open();
    assertTrue(((JRadioButton)f("dfltRows")).isSelected());
    assertEquals("100 rows",((JLabel)f("pullDefault")).getText());
    // A context value of 2147483646 shows the default as All rows.
    ctx.putProperty("-2508",2147483646);
    open();
    assertEquals("All rows",((JLabel)f("pullDefault")).getText());
  }

  @Test public void changesHowManyRowsTheViewPulls() throws Exception
  {
    open();
    click("rowSpec");
    type("2a-5");
    assertEquals("25",((JTextField)f("localPullSize")).getText());
    // Writes 25 into the view state and into the request's pull size, reloads the view into a new
    // context with 25 rows, and marks the workspace changed.
    panel.updateStateFromComponent();
    assertEquals(25,view.getState().getProperty("-2508"));
    assertEquals(25,ctx.getModelRequest().getPullSize().intValue());
    assertEquals(25,ctx.getModel().getRowCount());
    assertTrue(ws.isWorkspaceChanged());
    assertNotSame(ctx,view.getContext());
    assertEquals(25,rows());
    // All rows stores 2147483646 and loads all 40 of Q1's rows.
    click("allRows");
    panel.updateStateFromComponent();
    assertEquals(2147483646,view.getState().getProperty("-2508"));
    assertEquals(40,rows());
    // dfltRows removes the state's -2508, so the size comes from cnp.databus.pageSize, here 7.
    System.setProperty("cnp.databus.pageSize","7");
    click("dfltRows");
    panel.updateStateFromComponent();
    assertFalse(view.getState().containsProperty("-2508"));
    assertEquals(7,rows());
  }

  @Test public void splitsASharedContextOnlyForADifferentSize() throws Exception
  {
    // A second view shares ctx; changing only the edited view's size to 25 moves that view into a
    // second context in the group, while the other view stays on ctx with no pull size.
    TableAdapter other=tableView();
    ctx.addAdapter(other);
    other.setContext(ctx);
    open();
    click("rowSpec");
    type("25");
    panel.updateStateFromComponent();
    Enumeration<?> contexts=ws.getContextGroup().contexts();
    contexts.nextElement();
    Context split=(Context)contexts.nextElement();
    assertSame(view,split.getAdapter(0));
    assertEquals(1,ctx.getAdapterListSize());
    assertSame(other,ctx.getAdapter(0));
    assertNull(ctx.getModelRequest().getPullSize());
    // Same size, new variables: reloaded without a split.
    q1.putProperty("-1027",arr("host"));
    Context shared=new Context(ws.getContextGroup(),view,RequestFactory.makeRequest("REPORT",0,"ROWS","Q1"));
    shared.addAdapter(other);
    other.getState().putProperty("-2508",25);
    shared.getModelRequest().putProperty("-1027",arr("old"));
    shared.putProperty("-2000",new PropertySet());
    view.setContext(shared);
    panel.updateStateFromComponent();
    assertEquals(2,shared.getAdapterListSize());
    assertEquals(arr("host"),shared.getModelRequest().getProperty("-1027"));
    assertEquals(arr("host"),((PBased)shared.getProperty("-2000")).getProperty("-1027"));
    assertEquals(25,shared.getModelRequest().getPullSize().intValue());
    // A sibling already at the new size keeps sharing.
    Context again=new Context(ws.getContextGroup(),view,RequestFactory.makeRequest("REPORT",0,"ROWS","Q1"));
    again.addAdapter(other);
    other.getState().putProperty("-2508",30);
    view.setContext(again);
    JTextField field=(JTextField)f("localPullSize");
    edt(() -> field.setText("30"));
    panel.updateStateFromComponent();
    assertEquals(2,again.getAdapterListSize());
    assertEquals(30,again.getModelRequest().getPullSize().intValue());
  }

  @Test public void picksAnotherQuery() throws Exception
  {
    open();
    Context before=view.getContext();
    // Cancelling leaves the view's context and ctx's -2508 unchanged.
    pick(null,false);
    assertSame(before,view.getContext());
    assertNull(ctx.getProperty("-2508"));
    // Picking Q2 with 'abc' for $host$ stores abc without the quotes, copies Q2's -2508 of 3 onto
    // ctx, sets the view's -4012 to Q2's -1032 value NT, loads 3 rows and leaves the cursor
    // normal.
    pick("Free Space",true,"'abc'");
    assertEquals(3,ctx.getProperty("-2508"));
    assertEquals("abc",panel.getEditModelContext().getProperty("host"));
    assertEquals("Q2",panel.getEditModel().getProperty("-1020"));
    assertEquals("Free Space",((JTextField)f("name")).getText());
    assertEquals("NT",view.getContext().getProperty("-4012"));
    assertEquals(3,rows());
    assertEquals(Cursor.DEFAULT_CURSOR,frame.getCursor().getType());
  }

  @Test public void failedLoadClearsBusy() throws Exception
  {
    // Q3 has no ROWS table, so its load fails; the frame's cursor must still return to the
    // default.
    query("Q3","No Rows",0).removeProperty("ROWS");
    open();
    pick("No Rows",false);
    until(() -> frame.getCursor().getType()==Cursor.DEFAULT_CURSOR);
  }

  @Test public void reloadsOnlyForAnotherQueryOrOtherNodes() throws Exception
  {
    // With the node constraint *IMPLICIT, picking Q1 again keeps the same context; once the
    // constraint names a specific node, the same pick reloads.
    PBasedRequest nodes=RequestFactory.makeRequest("REPORT",0,null,null);
    nodes.putConstraint("-1043",new String[] { "*IMPLICIT" });
    q1.putProperty("-2006",nodes);
    open();
    Context before=view.getContext();
    pick("Disk Usage",false);
    assertSame(before,view.getContext());
    nodes.putConstraint("-1043",new String[] { "Primary:HOST1:NT" });
    pick("Disk Usage",true);
    assertNotSame(before,view.getContext());
  }

  @Test public void asksOnlyForBlankVariables() throws Exception
  {
    open();
    // known already has a value in the edit context, so no value is asked for it.
    panel.getEditModelContext().putProperty("known","k");
    // Only $host$ and $q$ are expected in the dialog, while the -1027 list gets host, NODE,
    // THRUNODE, known and q, but not port.
    PBasedModel q=query("Q3","Vars",1,"-2506","A = $host$ AND $NODE$ $THRUNODE$ $known$ $port$) $q$");
    Array[] asked={ null };
    // setParmValues waits for its dialog, so it runs on its own thread while this thread fills the
    // dialog in.
    new Thread(() -> asked[0]=panel.setParmValues(q)).start();
    Window d=shown(candle.kjr.swing.NamedValueEditorDialog.class);
    JTable t=find(d,JTable.class,null);
    assertEquals(Arrays.asList("$host$","$q$"),Arrays.asList(t.getValueAt(0,0),t.getValueAt(1,0)));
    t.setValueAt("h",0,1);
    press(d,"OK");
    until(() -> asked[0]!=null);
    assertEquals("h",((Pair)asked[0].at(0)).second);
    assertEquals(arr("host","NODE","THRUNODE","known","q"),q.getProperty("-1027"));
    // Single and double quotes are stripped from values, plain and empty values are kept, and
    // names lose their $ marks.
    panel.pushValuesIntoPropertyContext(arr(new Pair("$a$","'x y'"),new Pair("$b$","\"z\""),new Pair("$c$","plain"),new Pair("$d$","")));
    PropertyContextPool pool=panel.getEditModelContext();
    assertEquals(Arrays.asList("x y","z","plain",""),Arrays.asList(pool.getProperty("a"),pool.getProperty("b"),pool.getProperty("c"),pool.getProperty("d")));
  }

  @Test public void commitsTheAffinityFilter() throws Exception
  {
    open();
    pick("Free Space",true,"h");
    // Committing puts NT into the workspace's -4012 element with attribute bit 6 set; after
    // QTABLE's -4011 becomes false, committing removes -4012 from the workspace.
    panel.commitChanges();
    PropertyElement filter=ws.getPropertyElement("-4012");
    assertEquals("NT",filter.getValue());
    assertTrue(((BitSet)f(PropertyElement.class,filter,"attributes")).get(6));
    AdapterTypeTable.getAdapterType("QTABLE").putProperty("-4011",false);
    pick("Disk Usage",true);
    panel.commitChanges();
    assertFalse(ws.containsProperty("-4012"));
  }

  @Test public void globalQueryFilterYieldsToAnotherViews() throws Exception
  {
    TableAdapter other=tableView();
    Context c=new Context(ws.getContextGroup(),other,null);
    other.setContext(c);
    // With the other view's context at NT, committing Disk Usage leaves no -4012 in the workspace;
    // with that context at *, the workspace ends up holding *.
    c.putProperty("-4012","NT");
    open();
    pick("Disk Usage",true);
    panel.commitChanges();
    assertFalse(ws.containsProperty("-4012"));
    c.putProperty("-4012","*");
    pick("Disk Usage",true);
    panel.commitChanges();
    assertEquals("*",ws.getProperty("-4012"));
  }
}
