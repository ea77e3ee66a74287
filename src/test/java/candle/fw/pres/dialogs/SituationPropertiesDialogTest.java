/*
 * Tests the situation properties dialog, which loads a situation from PortalServer on its
 * definitionThread, fills in defaults and shows three lists: assigned entries, managed systems and
 * managed system lists. setUp builds an application with a Navigator, a Workspace and the current
 * context Physical, signs in with modify and view permissions, and stores three managed systems
 * and three lists with NT or UX affinity. open creates the dialog for the fixed item, joins the
 * loader thread and flushes the event queue. Tests then read the lists as first:second pairs and
 * click their buttons on the event thread; tearDown disposes any dialog windows left open.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.*;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.Context;
import candle.fw.pres.Navigator;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import portalserver.PortalServer;

public class SituationPropertiesDialogTest
{
  static class App extends Applet implements AppContextBindable
  {
    public boolean bindAppContext(CNPAppContext c) { return true; }
    public boolean detachAppContext(CNPAppContext c) { return true; }
    public void updateAppContext(CNPAppContext c) { }
  }

  CNPAppContext ctx;
  /**
   * The item the dialog opens for; its name is expected as the loaded definition's -17014.
   */
  PBasedModel item=new PBasedModel("Primary:HOST1:NT",null);
  SituationPropertiesDialog dialog;

  @Before
  public void setUp() throws Exception
  {
    PortalServer.clear();
    ctx=CNPAppContext.make(new App(),1,null);
    Navigator nav=new Navigator();
    ctx.bindObject(nav);
    nav.setCurrentWorkspace(new Workspace(ctx));
    nav.setCurrentContext(new PBasedModel("Physical",null));
    signIn("KFW/SITUATION/*/MODIFY","KFW/MANSYSTEM/*/VIEW");
    // Two NT systems and one UX system under -1043, plus two NT lists and one UX list under
    // NODELIST, each with its affinity stored as -1032.
    put("-1043","Primary:HOST1:NT","NT");
    put("-1043","Primary:HOST2:NT","NT");
    put("-1043","Primary:HOST3:UX","UX");
    put("NODELIST","NT_LIST","NT");
    put("NODELIST","NT_LIST2","NT");
    put("NODELIST","UX_LIST","UX");
  }

  @After
  public void tearDown() throws Exception
  {
    for (Window w : Window.getWindows())
      if (w instanceof SituationPropertiesDialog || w instanceof ManagedSystemListDialog)
        edt(w::dispose);
    ctx.cleanup();
    PortalServer.clear();
  }

  /**
   * Replaces the signed-in user with one holding only the given permissions; with none, the panel
   * becomes read-only.
   */
  static void signIn(String... permissions)
  {
    UserManager user=new UserManager();
    user.putProperty("PERMISSIONS",arr((Object[])permissions));
    PortalServer.put("USER","u1",user);
    PortalServer.signIn("u1");
  }

  static void put(String cls,String name,String affinity)
  {
    PropertySet ps=new PropertySet(name,null);
    ps.putProperty("-1032",affinity);
    PortalServer.put(cls,name,ps);
  }

  static Array arr(Object... items)
  {
    Array a=new Array();
    for (Object o : items)
      a.add(o);
    return a;
  }

  /**
   * Stores the situation as SITUATION Disk_Low, replacing any earlier one, so a test can open
   * again with a new definition.
   */
  static PBasedModel situation(String affinity,String... assigned)
  {
    PBasedModel s=new PBasedModel();
    s.putProperty("-1032",affinity);
    s.putProperty("-17005",arr((Object[])assigned));
    PortalServer.put("SITUATION","Disk_Low",s);
    return s;
  }

  static void edt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  static void waitFor(BooleanSupplier condition) throws Exception
  {
    // Polls up to 100 times at 50 ms intervals, then asserts the condition once more so that a
    // timeout fails the test.
    for (int i=0; i<100 && !condition.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  void open(String name) throws Exception
  {
    dialog=new SituationPropertiesDialog(ctx,name,item);
    // Joining the loader thread and then running an empty event-thread task lets both the load and
    // the UI updates it queues finish.
    dialog.definitionThread.join(5000);
    edt(() -> { });
  }

  /**
   * Collects every component depth-first, each parent before its children; list and button rely on
   * this order to pick by index or by text.
   */
  static List<Component> parts(Container c,List<Component> out)
  {
    for (Component k : c.getComponents())
    {
      out.add(k);
      if (k instanceof Container)
        parts((Container)k,out);
    }
    return out;
  }

  /** The panel's lists: 0 assigned, 1 managed systems, 2 managed system lists. **/
  JList list(Container c,int index)
  {
    List<JList> lists=new ArrayList<>();
    for (Component k : parts(c,new ArrayList<>()))
      if (k instanceof JList)
        lists.add((JList)k);
    return lists.get(index);
  }

  AbstractButton button(Container c,String text)
  {
    for (Component k : parts(c,new ArrayList<>()))
      if (k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()))
        return (AbstractButton)k;
    return null;
  }

  /**
   * Joins the list's entries as first:second, separated by commas, for example
   * NT_LIST:1,Primary:HOST2:NT:0.
   */
  String shown(int index)
  {
    StringBuilder b=new StringBuilder();
    JList l=list(dialog.getContentPane(),index);
    for (int i=0; i<l.getModel().getSize(); i++)
    {
      Pair p=(Pair)l.getModel().getElementAt(i);
      b.append(b.length()>0 ? "," : "").append(p.first).append(":").append(p.second);
    }
    return b.toString();
  }

  @Test
  public void openingFetchesAndCompletesTheDefinition() throws Exception
  {
    PBasedModel s=situation("NT");
    // A -17003 of -1 is replaced by 90 in both the edit model and originalData.
    s.putProperty("-17003",-1);
    s.putProperty("-17007",arr(arr("Disk.Free_Pct < 10","Disk.Name == 'C:'")));
    open("Disk_Low");
    // The loaded definition gains the name as -1022 and -1020, SITUATION as -1021, the item itself
    // as -1000, and the item's name as -17014.
    PBasedModel def=dialog.editAdapter.getEditModel();
    assertEquals("Disk_Low",def.getProperty("-1022"));
    assertEquals("Disk_Low",def.getProperty("-1020"));
    assertEquals("SITUATION",def.getProperty("-1021"));
    assertSame(item,def.getProperty("-1000"));
    assertEquals("Primary:HOST1:NT",def.getProperty("-17014"));
    assertEquals(90,def.getProperty("-17003"));
    PBasedArray set=(PBasedArray)def.getProperty("-17007");
    // The formula becomes a PBasedArray flagged SKIP, and the cell Disk.Name == 'C:' is split into
    // the attribute Disk.Name and the operator ==.
    assertEquals(Boolean.TRUE,set.getProperty("SKIP"));
    PBasedModel cell=(PBasedModel)((Array)set.at(0)).at(1);
    assertEquals("Disk.Name ==",cell.getProperty("-1020")+" "+cell.getProperty("OPERATOR"));
    assertEquals("Primary:HOST1:NT",dialog.originalData.getProperty("-17014"));
    assertEquals(90,dialog.originalData.getProperty("-17003"));
    assertEquals(Cursor.DEFAULT_CURSOR,dialog.getCursor().getType());
  }

  @Test
  public void elapsedDefaultsOnlyForMinusOneOrNothing() throws Exception
  {
    // With no -17003 at all the default is also 90, while an explicit 30 is kept.
    situation("NT");
    open("Disk_Low");
    assertEquals(90,dialog.editAdapter.getEditModel().getProperty("-17003"));
    situation("NT").putProperty("-17003",30);
    open("Disk_Low");
    assertEquals(30,dialog.editAdapter.getEditModel().getProperty("-17003"));
  }

  @Test
  public void unknownSituationClearsBusy() throws Exception
  {
    // An unknown name leaves no edit model and a normal cursor; a formula term written without
    // spaces must also leave the cursor normal.
    open("No_Such");
    assertNull(dialog.editAdapter.getEditModel());
    assertEquals(Cursor.DEFAULT_CURSOR,dialog.getCursor().getType());
    situation("NT").putProperty("-17007",arr(arr("Disk.Free_Pct<10")));
    open("Disk_Low");
    assertEquals(Cursor.DEFAULT_CURSOR,dialog.getCursor().getType());
  }

  @Test
  public void panelShowsAssignedWithFlagsAndAvailableLessAssigned() throws Exception
  {
    // Assigned entries keep their order and are trimmed, so " NT_LIST " shows as NT_LIST; the
    // available columns show only unassigned NT entries, HOST2 and NT_LIST2, leaving out the UX
    // ones.
    situation("NT"," NT_LIST ","*NT_SYSTEM","Primary:HOST1:NT");
    open("Disk_Low");
    assertEquals("NT_LIST:1,*NT_SYSTEM:1,Primary:HOST1:NT:0",shown(0));
    assertEquals("Primary:HOST2:NT:0",shown(1));
    assertEquals("NT_LIST2:1",shown(2));
    assertTrue(button(dialog.getContentPane(),"<<").isEnabled());
    assertTrue(button(dialog.getContentPane(),"Edit Managed System Lists").isEnabled());
  }

  @Test
  public void withoutPermissionsPanelIsReadOnlyAndListsUneditable() throws Exception
  {
    // Without permissions the assigned entries still show, but both move buttons and the list
    // editor button are disabled.
    signIn();
    situation("NT","NT_LIST");
    open("Disk_Low");
    assertEquals("NT_LIST:1",shown(0));
    assertFalse(button(dialog.getContentPane(),"<<").isEnabled());
    assertFalse(button(dialog.getContentPane(),">>").isEnabled());
    assertFalse(button(dialog.getContentPane(),"Edit Managed System Lists").isEnabled());
  }

  @Test
  public void topologyFillsAssignedOnlyWhenAskedAndEmpty() throws Exception
  {
    // The navigator's Physical entry names the PhysView topology, whose entry for the item lists a
    // UX list, an NT list and an NT system.
    PortalServer.put("NAVIGATOR","Physical",new PBasedModel("PhysView",null));
    PBasedModel topology=new PBasedModel();
    topology.putProperty("Primary:HOST1:NT",arr("UX_LIST","NT_LIST","Primary:HOST2:NT"));
    PortalServer.put("TOPOLOGY","PhysView",topology);
    situation("NT").putProperty("-17034",true);
    open("Disk_Low");
    // With -17034 set and an empty assignment, the topology fills the assigned list with HOST2
    // then NT_LIST, leaving out UX_LIST; removing -17005 gives the same result, while an existing
    // assignment or an unset -17034 keeps the assigned list as it is.
    assertEquals("Primary:HOST2:NT:0,NT_LIST:1",shown(0));
    assertEquals("Primary:HOST1:NT:0",shown(1));
    PBasedModel none=situation("NT");
    none.removeProperty("-17005");
    none.putProperty("-17034",true);
    open("Disk_Low");
    assertEquals("Primary:HOST2:NT:0,NT_LIST:1",shown(0));
    situation("NT","NT_LIST2").putProperty("-17034",true);
    open("Disk_Low");
    assertEquals("NT_LIST2:1",shown(0));
    situation("NT");
    open("Disk_Low");
    assertEquals("",shown(0));
  }

  @Test
  public void predicateTableColumnsDecideTheAffinity() throws Exception
  {
    PBasedTable grid=new PBasedTable();
    // Column -16004 values are NT,UX, free text, nothing and NT; although the situation says UX,
    // the expected lists show only NT entries.
    String[] affinities={ "NT,UX", "not an affinity!", null, "NT" };
    for (String a : affinities)
    {
      Attribute column=new Attribute("A","A");
      if (a!=null)
        column.putProperty("-16004",a);
      grid.addColumn(column);
    }
    // The predicate table adapter gets a context whose model is the grid, and is stored on the
    // situation as -17023.
    Context context=new Context((CNPAppContext)null);
    context.setModel(grid);
    PredicateTableAdapter pta=new PredicateTableAdapter();
    pta.setContext(context);
    situation("UX").putProperty("-17023",pta);
    open("Disk_Low");
    assertEquals("Primary:HOST1:NT:0,Primary:HOST2:NT:0",shown(1));
    assertEquals("NT_LIST:1,NT_LIST2:1",shown(2));
  }

  @Test
  public void movingEntriesAndOkSavesTheDistribution() throws Exception
  {
    situation("NT","*NT_SYSTEM","Primary:HOST1:NT");
    open("Disk_Low");
    Container c=dialog.getContentPane();
    edt(() -> {
      // Moves HOST2 into the assigned list, then moves the first assigned entry, *NT_SYSTEM, back
      // out, where it joins the lists column.
      list(c,1).setSelectedIndex(0);
      button(c,"<<").doClick();
      list(c,0).setSelectedIndex(0);
      button(c,">>").doClick();
    });
    assertEquals("Primary:HOST1:NT:0,Primary:HOST2:NT:0",shown(0));
    assertEquals("NT_LIST:1,NT_LIST2:1,*NT_SYSTEM:1",shown(2));
    // OK saves the assigned names as the situation's -17005 and disposes the dialog.
    edt(() -> button(c,"OK").doClick());
    PBasedModel saved=(PBasedModel)PortalServer.get("SITUATION","Disk_Low");
    assertEquals(arr("Primary:HOST1:NT","Primary:HOST2:NT"),saved.getProperty("-17005"));
    assertFalse(dialog.isDisplayable());
  }

  @Test
  public void managedSystemListDialogSavesListsAndPanelReloads() throws Exception
  {
    situation("NT","Primary:HOST1:NT");
    open("Disk_Low");
    // Clicked with invokeLater because the modal dialog it opens blocks the event thread until it
    // closes, which would hang invokeAndWait.
    SwingUtilities.invokeLater(() -> button(dialog.getContentPane(),"Edit Managed System Lists").doClick());
    ManagedSystemListDialog[] msl=new ManagedSystemListDialog[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof ManagedSystemListDialog && w.isShowing())
          msl[0]=(ManagedSystemListDialog)w;
      return msl[0]!=null;
    });
    ManagedSystemListDialog d=msl[0];
    assertTrue(d.isModal());
    edt(() -> {
      // Saving NT_LIST2 with only HOST3 selected replaces its members, NEW_LIST is created with NT
      // affinity and the first two members, and a blank name saves nothing.
      d.lists.setSelectedValue("NT_LIST2",false);
      d.members.setSelectedValue("Primary:HOST3:UX",false);
      d.save.doClick();
      d.name.setText("NEW_LIST");
      d.affinity.setText("NT");
      d.members.setSelectedIndices(new int[] { 0, 1 });
      d.save.doClick();
      d.name.setText(" ");
      d.save.doClick();
      d.close.doClick();
    });
    assertNull(PortalServer.get("NODELIST"," "));
    assertEquals(arr("Primary:HOST3:UX"),((PropertySet)PortalServer.get("NODELIST","NT_LIST2")).getProperty("MEMBERS"));
    PropertySet created=(PropertySet)PortalServer.get("NODELIST","NEW_LIST");
    assertEquals("NT",created.getProperty("-1032"));
    assertEquals(arr("Primary:HOST1:NT","Primary:HOST2:NT"),created.getProperty("MEMBERS"));
    // The panel's lists column reloads after the dialog closes, so the test polls until NEW_LIST
    // appears.
    waitFor(() -> shown(2).equals("NT_LIST:1,NT_LIST2:1,NEW_LIST:1"));
  }
}
