// Stand-in for a browser window as the client sees it through netscape.javascript.JSObject:
// its members (among them "name" and "opener", the window that opened it) and its script
// call getSearchableURL, which answers the URL the window was given.
package browserwindow;

import java.util.HashMap;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class BrowserWindow extends JSObject
{
  private HashMap members=new HashMap();
  private String searchableURL;

  /** A window showing that URL, opened by <code>opener</code> (null when none did). **/
  public BrowserWindow(String searchableURL,JSObject opener)
  {
    this.searchableURL=searchableURL;
    members.put("opener",opener);
  }

  /** Answers "getSearchableURL" with the window's URL. **/
  public Object call(String methodName,Object... args)
  {
    if (!"getSearchableURL".equals(methodName))
      throw new JSException(methodName);
    return searchableURL;
  }

  public Object eval(String script)
  {
    throw new JSException(script);
  }

  public Object getMember(String name)
  {
    return members.get(name);
  }

  public void setMember(String name,Object value)
  {
    members.put(name,value);
  }

  public void removeMember(String name)
  {
    members.remove(name);
  }

  public Object getSlot(int index)
  {
    throw new JSException();
  }

  public void setSlot(int index,Object value)
  {
    throw new JSException();
  }
}
