package candle.fw.pres.dialogs;

import candle.fw.model.PBased;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/** Fills the lists of a distribution panel. **/
public class DistributionPanelHandler
{
  /**
   * Adds to target a Pair(trimmed name "-1020", flag) for each of the source's objects whose
   * name is not the first of an assigned Pair. The flag is as for assigned entries: 1 for a
   * managed system list or a name starting with '*', 0 otherwise.
   * @param managedSystems True when the source holds managed systems, false for lists.
   */
  public static void populateAvailableList(Array target,Sequence source,Array assigned,boolean managedSystems)
  {
    for (Enumeration e=source.elements(); e.hasMoreElements();)
    {
      String name=((String)((PBased)e.nextElement()).getProperty("-1020")).trim();
      boolean taken=false;
      for (Enumeration a=assigned.elements(); a.hasMoreElements();)
        taken|=name.equals(((Pair)a.nextElement()).first);
      if (!taken)
        target.add(new Pair(name,new Integer((!managedSystems || name.startsWith("*")) ? 1 : 0)));
    }
  }
}
