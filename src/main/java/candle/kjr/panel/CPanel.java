package candle.kjr.panel;

import candle.fw.model.PBasedPanelDataPool;
import candle.kjr.resource.BundleManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A data panel: shows the values of a pool and writes what the user left back as the pool's
 * current values. Its one layout is that of "KFWc0089": the assigned entries ("ASSIGNED_LIST")
 * and the available managed systems ("MS_LIST") and managed system lists ("MSL_LIST"), each an
 * Array of Pair(name, flag), with buttons that move the selected entries between them. The
 * buttons are off when the panel is read-only or the pool's "READ_ONLY" is true.
 */
public class CPanel extends JPanel implements ActionListener
{
  private static final String[] KEYS={ "ASSIGNED_LIST", "MS_LIST", "MSL_LIST" };

  private boolean readOnly;
  private PBasedPanelDataPool pool=null;
  private DefaultListModel[] models=new DefaultListModel[KEYS.length];
  private JList[] lists=new JList[KEYS.length];
  private JButton assign=new JButton(BundleManager.getString("ASSIGN"));
  private JButton unassign=new JButton(BundleManager.getString("UNASSIGN"));

  public CPanel(String id,boolean readOnly)
  {
    super(new GridLayout(1,3,5,0));
    this.readOnly=readOnly;
    JPanel buttons=new JPanel(new GridLayout(0,1,0,5));
    JPanel available=new JPanel(new GridLayout(2,1,0,5));
    for (int i=0; i<KEYS.length; i++)
    {
      models[i]=new DefaultListModel();
      lists[i]=new JList(models[i]);
      lists[i].setCellRenderer(new DefaultListCellRenderer()
      {
        public Component getListCellRendererComponent(JList list,Object value,int index,boolean selected,boolean focus)
        {
          return super.getListCellRendererComponent(list,((Pair)value).first,index,selected,focus);
        }
      });
      JScrollPane pane=new JScrollPane(lists[i]);
      pane.setBorder(BorderFactory.createTitledBorder(BundleManager.getString(KEYS[i])));
      if (i==0)
        add(pane);
      else
        available.add(pane);
    }
    buttons.add(assign);
    buttons.add(unassign);
    add(buttons);
    add(available);
    assign.addActionListener(this);
    unassign.addActionListener(this);
  }

  /** Shows copies of the pool's initial lists. **/
  public void setData(PBasedPanelDataPool pool)
  {
    this.pool=pool;
    for (int i=0; i<KEYS.length; i++)
    {
      models[i].clear();
      Array values=(Array)pool.getInitialValue(KEYS[i]);
      for (Enumeration e=(values==null) ? new Array().elements() : values.elements(); e.hasMoreElements();)
        models[i].addElement(e.nextElement());
    }
    boolean enabled=!readOnly && !Boolean.TRUE.equals(pool.getInitialValue("READ_ONLY"));
    assign.setEnabled(enabled);
    unassign.setEnabled(enabled);
  }

  /** Writes the lists as they are now into the pool as its current values. **/
  public void getData()
  {
    for (int i=0; i<KEYS.length; i++)
    {
      Array values=new Array();
      for (Enumeration e=models[i].elements(); e.hasMoreElements();)
        values.add(e.nextElement());
      pool.setCurrentValue(KEYS[i],values);
    }
  }

  /** Moves the selected available entries to the assigned list, or the selected assigned ones back. **/
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource()==assign)
    {
      move(1);
      move(2);
    }
    else
      move(0);
  }

  /** An assigned entry goes back to the managed system lists when its flag is 1, else to the managed systems. **/
  private void move(int from)
  {
    for (Iterator s=lists[from].getSelectedValuesList().iterator(); s.hasNext();)
    {
      Pair entry=(Pair)s.next();
      models[from].removeElement(entry);
      models[(from>0) ? 0 : (Integer.valueOf(1).equals(entry.second) ? 2 : 1)].addElement(entry);
    }
  }

  public void cleanup()
  {
    pool=null;
    for (int i=0; i<KEYS.length; i++)
      models[i].clear();
  }
}
