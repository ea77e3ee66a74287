package candle.fw.pres.dialogs;

import candle.fw.model.PBased;

/**
 * The parts of a query beside its formula, as text. They are kept in the query's "-1039" part:
 * "FIRSTLAST" (its first/last function, e.g. "FIRST 10"), "SORTBY" and "GROUPBY" (attribute
 * names, e.g. "Disk.Name, Disk.Free_Pct").
 */
public class ExpressionDisplayDialog
{
  /** The first/last function, or null; with html in html tags, with trim without outer blanks. **/
  public static String getFirstLastFunctionText(PBased query,boolean html,boolean trim)
  {
    return text(query,"FIRSTLAST",html,trim);
  }

  /** The sort-by attributes, or null; with html in html tags. **/
  public static String getSortByText(PBased query,boolean html)
  {
    return text(query,"SORTBY",html,false);
  }

  /** The group-by attributes, or null; with html in html tags. **/
  public static String getGroupByText(PBased query,boolean html)
  {
    return text(query,"GROUPBY",html,false);
  }

  private static String text(PBased query,String key,boolean html,boolean trim)
  {
    PBased part=(PBased)query.getProperty("-1039");
    String text=(part==null) ? null : (String)part.getProperty(key);
    if (text!=null && trim)
      text=text.trim();
    return (text==null || !html) ? text : "<html>"+text+"</html>";
  }
}
