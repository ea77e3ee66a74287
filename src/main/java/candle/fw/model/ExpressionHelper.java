package candle.fw.model;

import candle.fw.pres.dialogs.QueryValueScrubber;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/**
 * Converts formulas. One representation throughout:
 * <ul>
 * <li>A stored formula (a situation's or a query's "-17007") is an Array of rows that are OR'ed;
 *     a row is an Array of conditions that are AND'ed; a condition is a String
 *     "attribute operator value", e.g. "Disk.Free_Pct &lt; 10": the attribute and the operator
 *     hold no blanks, the value is the rest.</li>
 * <li>A decomposed formula has the same rows, each condition split into a String[3]
 *     {attribute, operator, value}.</li>
 * <li>An expression set has the same rows, each condition a cell: a PBasedModel whose "-1020"
 *     is the attribute, "OPERATOR" the operator and "VALUE" the value.</li>
 * </ul>
 */
public class ExpressionHelper
{
  /** The formula's conditions split into {attribute, operator, value}. **/
  public static Array decomposeFormula(Array formula)
  {
    Array rows=new Array();
    for (Enumeration r=formula.elements(); r.hasMoreElements();)
    {
      Array row=new Array();
      for (Enumeration c=((Sequence)r.nextElement()).elements(); c.hasMoreElements();)
      {
        String condition=((String)c.nextElement()).trim();
        int first=condition.indexOf(' ');
        int second=condition.indexOf(' ',first+1);
        if (first<0 || second<0)
          throw new IllegalArgumentException("not a condition: "+condition);
        row.add(new String[] { condition.substring(0,first), condition.substring(first+1,second), condition.substring(second+1) });
      }
      rows.add(row);
    }
    return rows;
  }

  /**
   * The expression set of a decomposed formula.
   * @param quoteValues Put the values in single quotes.
   * @param trimValues Trim the blanks around the values.
   */
  public static Sequence createExpressionSet(Array decomposedFormula,boolean quoteValues,boolean trimValues)
  {
    Array rows=new Array();
    for (Enumeration r=decomposedFormula.elements(); r.hasMoreElements();)
    {
      Array row=new Array();
      for (Enumeration c=((Sequence)r.nextElement()).elements(); c.hasMoreElements();)
      {
        String[] condition=(String[])c.nextElement();
        String value=trimValues ? condition[2].trim() : condition[2];
        PBasedModel cell=new PBasedModel();
        cell.putProperty("-1020",condition[0]);
        cell.putProperty("OPERATOR",condition[1]);
        cell.putProperty("VALUE",quoteValues ? "'"+value+"'" : value);
        row.add(cell);
      }
      rows.add(row);
    }
    return rows;
  }

  /** A copy of the stored formula whose values are cleaned by the scrubber. **/
  public static Array scrubFormula(QueryValueScrubber scrubber,Sequence formula)
  {
    Array rows=new Array();
    for (Enumeration r=decomposeFormula(toArray(formula)).elements(); r.hasMoreElements();)
    {
      Array row=new Array();
      for (Enumeration c=((Sequence)r.nextElement()).elements(); c.hasMoreElements();)
      {
        String[] condition=(String[])c.nextElement();
        row.add(condition[0]+" "+condition[1]+" "+scrubber.scrub(condition[2]));
      }
      rows.add(row);
    }
    return rows;
  }

  private static Array toArray(Sequence sequence)
  {
    if (sequence instanceof Array)
      return (Array)sequence;
    Array array=new Array();
    for (Enumeration e=sequence.elements(); e.hasMoreElements();)
      array.add(e.nextElement());
    return array;
  }
}
