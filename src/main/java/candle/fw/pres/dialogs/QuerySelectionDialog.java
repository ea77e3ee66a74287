package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.ResString;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A modal dialog listing the portal server's queries (the "REPORT" objects) by label ("-1022",
 * else "-1020"); OK chooses the selected one, Cancel none. It only chooses: no query is changed.
 */
public class QuerySelectionDialog extends JDialog
{
  private Array queries;
  private JList list;
  private PBasedModel chosen=null;

  /**
   * @param frame The frame it belongs to when there is no owner window.
   * @param group The context group of the workspace it is opened for.
   * @param query The query shown now, selected at first; may be null.
   * @param context The view's context.
   * @param owner The window it is shown over, or null.
   */
  public QuerySelectionDialog(Frame frame,ContextGroup group,PBasedModel query,Context context,Window owner)
  {
    super((owner==null) ? frame : owner,ResString.getString("QUERYSELECT"),ModalityType.APPLICATION_MODAL);
    PBasedRequest request=RequestFactory.makeRequest("REPORT",0,null,null);
    request.execute();
    queries=(Array)request.getResult();
    Vector labels=new Vector();
    int shown=-1;
    for (int i=0; i<queries.size(); i++)
    {
      PBased each=(PBased)queries.at(i);
      labels.addElement(each.getProperty("-1022",each.getProperty("-1020")));
      if (query!=null && query.getProperty("-1020").equals(each.getProperty("-1020")))
        shown=i;
    }
    list=new JList(labels);
    list.setSelectedIndex(shown);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JButton ok=new JButton(ResString.getString("OK"));
    JButton cancel=new JButton(ResString.getString("CANCEL"));
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        int index=list.getSelectedIndex();
        chosen=(index<0) ? null : (PBasedModel)queries.at(index);
        setVisible(false);
      }
    });
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        chosen=null;
        setVisible(false);
      }
    });
    JPanel buttons=new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(new JScrollPane(list),BorderLayout.CENTER);
    getContentPane().add(buttons,BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(getOwner());
  }

  /** Shows the dialog until the user closes it. **/
  public void run()
  {
    setVisible(true);
  }

  /** The query chosen, as listed, or null. **/
  public PBasedModel getModel()
  {
    return chosen;
  }

  /** The chosen query's definition (its "-1039" part among its properties), from the server; null when none was chosen. **/
  public PBased getQueryDefinition()
  {
    if (chosen==null)
      return null;
    PBasedRequest request=RequestFactory.makeRequest("REPORT",0,"-1039",chosen.getProperty("-1020"));
    request.execute();
    return (PBased)request.getResult();
  }

  /** False: the dialog changes no query. **/
  public boolean isQueryChanged()
  {
    return false;
  }

  /** False: the dialog offers no query for editing. **/
  public boolean isQueryEditable()
  {
    return false;
  }

  public void end()
  {
    dispose();
  }
}
