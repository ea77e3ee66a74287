// README example: a table view of a query beside the QueryPanel that edits it. The portal
// server stand-in (stubs/portalserver) holds two queries with a few rows and the signed-in user.
// Pick another query with the panel's tool bar button, or change the rows to retrieve and press
// Apply: the view shows the result.
import candle.fw.model.Attribute;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.Context;
import candle.fw.pres.Navigator;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.dialogs.QueryPanel;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;

import com.objectspace.jgl.Array;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import portalserver.PortalServer;

public class QueryExample
{
  /** The window's host, as a page's applet would be. **/
  static class Host extends Applet implements AppContextBindable
  {
    public boolean bindAppContext(CNPAppContext appContext) { return true; }
    public boolean detachAppContext(CNPAppContext appContext) { return true; }
    public void updateAppContext(CNPAppContext appContext) { }
  }

  static Array array(Object... items)
  {
    Array array=new Array();
    for (Object item : items)
      array.add(item);
    return array;
  }

  /** Stores a query: its label, description, formula ("-1039"'s "-17007") and rows. **/
  static void query(String name,String label,String formula,String column,Object... values)
  {
    PBasedModel query=new PBasedModel(name,"REPORT"), part=new PBasedModel();
    query.putProperty("-1022",label);
    query.putProperty("-1023",label+", by "+column);
    part.putProperty("-17007",array(array(formula)));
    query.putProperty("-1039",part);
    PBasedTable rows=new PBasedTable();
    rows.addColumn(new Attribute(column,column));
    rows.addColumn(new Attribute("Value","Value"));
    for (int i=0; i<values.length; i+=2)
      rows.addRow(array(values[i],values[i+1]));
    query.putProperty("ROWS",rows);
    PortalServer.put("REPORT",name,query);
  }

  public static void main(String[] args) throws Exception
  {
    UserManager user=new UserManager();
    user.putProperty("PERMISSIONS",array("KFW/QUERY/*/VIEW"));
    PortalServer.put("USER","sysadmin",user);
    PortalServer.signIn("sysadmin");
    query("Disks","Disk usage","Disk.Free_Pct < 50","Disk","C:",12,"D:",40,"E:",33,"F:",7);
    query("Processes","Busy processes","Process.CPU_Pct > 5","Process","java",42,"httpd",11,"sshd",6);

    CNPAppContext app=CNPAppContext.make(new Host(),1,null);
    Navigator navigator=new Navigator();
    app.bindObject(navigator);
    Workspace workspace=new Workspace(app);
    navigator.setCurrentWorkspace(workspace);

    TableAdapter view=new TableAdapter();
    app.bindObject(view);
    Context context=new Context(workspace.getContextGroup(),view,RequestFactory.makeRequest("REPORT",0,"ROWS","Disks"));
    view.setContext(context);
    context.render();

    QueryPanel panel=new QueryPanel();
    panel.setEditDef(view);
    app.bindObject(panel);
    panel.activate();
    JButton apply=new JButton("Apply");
    apply.addActionListener(e -> panel.updateStateFromComponent());

    JFrame frame=new JFrame("Query example");
    frame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,new JScrollPane((Component)view.getComponent()),(Component)panel.getComponent()));
    frame.getContentPane().add(apply,BorderLayout.SOUTH);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
  }
}
