package candle.fw.pres.dialogs;

import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.ResString;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits the managed system lists on the portal server. A list is a PropertySet of class
 * "NODELIST" stored under its name "-1020", with its affinity "-1032" and the names of its
 * managed systems under "MEMBERS". Picking a list shows it; Save stores the name, affinity and
 * selected members, which creates a list under a new name or changes the one of that name.
 */
public class ManagedSystemListDialog extends JDialog
    implements ActionListener, ListSelectionListener
{
  DefaultListModel names=new DefaultListModel();
  JList lists=new JList(names);
  DefaultListModel systems=new DefaultListModel();
  JList members=new JList(systems);
  JTextField name=new JTextField(20);
  JTextField affinity=new JTextField("*",20);
  JButton save=new JButton(ResString.getString("SAVE"));
  JButton close=new JButton(ResString.getString("CLOSE"));

  private ManagedSystemListDialog(Frame owner,boolean modal)
  {
    super(owner,ResString.getString("EDITMSYSLIST"),modal);
  }

  /** @param workspace The workspace it is opened from; the lists are the server's, so it is not used. **/
  public static ManagedSystemListDialog make(Component parent,Workspace workspace,boolean modal)
  {
    return new ManagedSystemListDialog(WindowAdapter.getFrame(parent),modal);
  }

  /** Lays the dialog out and loads the lists and the managed systems from the server. **/
  public void init()
  {
    PBased all=ManagedSystemListHelper.GetManagedSystemLists(null,null);
    for (Enumeration e=((Sequence)all.getProperty("NODELIST")).elements(); e.hasMoreElements();)
      names.addElement(((PBased)e.nextElement()).getProperty("-1020"));
    for (Enumeration e=((Sequence)all.getProperty("-1043")).elements(); e.hasMoreElements();)
      systems.addElement(((PBased)e.nextElement()).getProperty("-1020"));
    JPanel fields=new JPanel(new GridLayout(2,2,5,5));
    fields.add(new JLabel(ResString.getString("MSLNAME")));
    fields.add(name);
    fields.add(new JLabel(ResString.getString("MSLAFFINITY")));
    fields.add(affinity);
    JPanel list=new JPanel(new BorderLayout(5,5));
    list.add(fields,BorderLayout.NORTH);
    list.add(new JScrollPane(members),BorderLayout.CENTER);
    JPanel buttons=new JPanel();
    buttons.add(save);
    buttons.add(close);
    JPanel base=new JPanel(new BorderLayout(5,5));
    base.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    base.add(new JScrollPane(lists),BorderLayout.WEST);
    base.add(list,BorderLayout.CENTER);
    base.add(buttons,BorderLayout.SOUTH);
    setContentPane(base);
    lists.addListSelectionListener(this);
    save.addActionListener(this);
    close.addActionListener(this);
  }

  /** Shows the dialog; a modal one returns when it is closed. **/
  public void run()
  {
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }

  /** Shows the picked list. **/
  public void valueChanged(ListSelectionEvent evt)
  {
    Object picked=lists.getSelectedValue();
    if (picked!=null)
    {
      PBasedRequest request=RequestFactory.makeRequest("NODELIST",0,null,picked);
      request.execute();
      PBased list=(PBased)request.getResult();
      name.setText((String)picked);
      affinity.setText((String)list.getProperty("-1032","*"));
      members.clearSelection();
      for (Enumeration e=((Sequence)list.getProperty("MEMBERS",new Array())).elements(); e.hasMoreElements();)
      {
        int index=systems.indexOf(e.nextElement());
        members.addSelectionInterval(index,index);
      }
    }
  }

  /** Save stores the list on the server (a blank name saves nothing; an affinity that does not parse throws and saves nothing); Close ends the dialog. **/
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource()==save)
    {
      if (name.getText().trim().length()==0)
        return;
      PropertySet list=new PropertySet();
      list.putProperty("-1020",name.getText());
      list.putProperty("-1032",new Affinity(affinity.getText()).toString());
      Array selected=new Array();
      for (Iterator i=members.getSelectedValuesList().iterator(); i.hasNext();)
        selected.add(i.next());
      list.putProperty("MEMBERS",selected);
      PBasedRequest request=RequestFactory.makeRequest("NODELIST",RequestFactory.SAVE,null,name.getText());
      request.putConstraint("OBJECT",list);
      request.execute();
      if (!names.contains(name.getText()))
        names.addElement(name.getText());
    }
    else
      dispose();
  }
}
