package candle.kjr.util;

import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * The kinds of agent an object applies to. Written as "*" for every kind (the global affinity),
 * or as the kinds' names, words of letters, digits and '_', joined by ','; "" applies to none.
 */
public class Affinity
{
  private static final String GLOBAL="*";

  private TreeSet kinds=null;   // null is every kind

  /** A new global affinity, every call. **/
  public static Affinity globalAffinity()
  {
    return new Affinity(GLOBAL);
  }

  /** Parses the text; throws IllegalArgumentException for text that is no affinity. **/
  public Affinity(String text)
  {
    if (text==null)
      throw new IllegalArgumentException("null affinity");
    text=text.trim();
    if (text.equals(GLOBAL))
      return;
    kinds=new TreeSet();
    StringTokenizer tokens=new StringTokenizer(text,",",true);
    boolean expectKind=true;
    while (tokens.hasMoreTokens())
    {
      String token=tokens.nextToken().trim();
      if (expectKind != !token.equals(",") || !token.matches(",|\\w+"))
        throw new IllegalArgumentException("not an affinity: "+text);
      if (expectKind)
        kinds.add(token);
      expectKind=!expectKind;
    }
    if (expectKind && !kinds.isEmpty())
      throw new IllegalArgumentException("not an affinity: "+text);
  }

  /** Keeps only the kinds that both affinities apply to. **/
  public Affinity and(Affinity other)
  {
    if (kinds==null)
      kinds=(other.kinds==null) ? null : new TreeSet(other.kinds);
    else if (other.kinds!=null)
      kinds.retainAll(other.kinds);
    return this;
  }

  public String toString()
  {
    if (kinds==null)
      return GLOBAL;
    StringBuffer buffer=new StringBuffer();
    for (java.util.Iterator i=kinds.iterator(); i.hasNext();)
    {
      buffer.append(i.next());
      if (i.hasNext())
        buffer.append(',');
    }
    return buffer.toString();
  }
}
