package candle.fw.pres.adapters;

import candle.fw.pres.ResString;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/** A query's specification grid in a scroll pane, with row numbers beside it and, when titled, a title naming the object edited. **/
public class GridCellComposite extends JPanel
{
  private JTable table;
  private JScrollPane scrollPane;
  private String title;
  private TitledBorder border=null;

  /** @param titleKey The resource key of the title. **/
  public GridCellComposite(QueryTableAdapter grid,String titleKey,Font font,boolean titled)
  {
    super(new BorderLayout());
    table=(JTable)grid.getComponent();
    scrollPane=new JScrollPane(table);
    add(scrollPane,BorderLayout.CENTER);
    title=ResString.getString(titleKey);
    if (titled)
      setBorder(border=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),title,TitledBorder.LEFT,TitledBorder.DEFAULT_JUSTIFICATION,font));
  }

  /** Shows, or hides, the numbers of the grid's rows beside it, in a column wide enough for that many digits. **/
  public void setGridRowHeader(int digits,boolean shown)
  {
    JList header=null;
    if (shown)
    {
      Vector numbers=new Vector();
      for (int i=1; i<=table.getRowCount(); i++)
        numbers.addElement(String.valueOf(i));
      header=new JList(numbers);
      header.setPrototypeCellValue("0".repeat(digits));
      header.setFixedCellHeight(table.getRowHeight());
    }
    scrollPane.setRowHeaderView(header);
  }

  /** Names the object whose specification is shown in the title. **/
  public void setEditingObjectName(String name)
  {
    if (border!=null)
    {
      border.setTitle(title+": "+name);
      repaint();
    }
  }

  public void cleanup()
  {
    removeAll();
  }
}
