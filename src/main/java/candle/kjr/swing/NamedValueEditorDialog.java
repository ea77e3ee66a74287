package candle.kjr.swing;

import candle.kjr.resource.BundleManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A dialog listing named values, Pair(name, value), in a table whose values the user may edit. OK
 * writes the values back into the pairs; Cancel leaves them.
 */
public class NamedValueEditorDialog extends JDialog
{
  private Array pairs;
  private JTable table;

  /** @param centred Centre it over the frame. **/
  public NamedValueEditorDialog(Frame frame,boolean modal,String title,String nameHeader,String valueHeader,Array pairs,boolean centred)
  {
    super(frame,title,modal);
    this.pairs=pairs;
    DefaultTableModel model=new DefaultTableModel(new Object[] { nameHeader, valueHeader },0)
    {
      public boolean isCellEditable(int row,int column)
      {
        return column==1;
      }
    };
    for (int i=0; i<pairs.size(); i++)
      model.addRow(new Object[] { ((Pair)pairs.at(i)).first, ((Pair)pairs.at(i)).second });
    table=new JTable(model);
    JButton ok=new JButton(BundleManager.getString("OK"));
    JButton cancel=new JButton(BundleManager.getString("CANCEL"));
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        if (table.isEditing())
          table.getCellEditor().stopCellEditing();
        for (int i=0; i<NamedValueEditorDialog.this.pairs.size(); i++)
          ((Pair)NamedValueEditorDialog.this.pairs.at(i)).second=table.getValueAt(i,1);
        dispose();
      }
    });
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        dispose();
      }
    });
    JPanel buttons=new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(new JScrollPane(table),BorderLayout.CENTER);
    getContentPane().add(buttons,BorderLayout.SOUTH);
    pack();
    if (centred)
      setLocationRelativeTo(frame);
  }
}
