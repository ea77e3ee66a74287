package candle.kjr.util;

import java.util.LinkedList;
import java.util.StringTokenizer;

/** A string made of segments, written as the segments joined by <code>SEPARATOR</code>. **/
public class SegmentedString
{
  public static final char SEPARATOR='|';

  private LinkedList segments=new LinkedList();

  /** Adds a segment at the end. **/
  public void pushBack(String segment)
  {
    segments.addLast(segment);
  }

  /** Removes and returns the first segment, or null when there is none. **/
  public String popFront()
  {
    return segments.isEmpty() ? null : (String)segments.removeFirst();
  }

  /** Replaces the segments with the parts of <code>text</code> between the delimiters. **/
  public void setFromDelimitedString(String text,char delimiter)
  {
    segments.clear();
    StringTokenizer tokens=new StringTokenizer(text,String.valueOf(delimiter));
    while (tokens.hasMoreTokens())
      segments.addLast(tokens.nextToken());
  }

  public String toString()
  {
    StringBuffer buffer=new StringBuffer();
    for (int i=0; i<segments.size(); i++)
    {
      if (i>0)
        buffer.append(SEPARATOR);
      buffer.append(segments.get(i));
    }
    return buffer.toString();
  }
}
