package candle.fw.model;

import com.objectspace.jgl.Array;

/** A user of the portal: its "PERMISSIONS" Array holds the permissions the server granted it. **/
public class UserManager extends PBasedModel
{
  /** The signed-in user, from the portal server; a user with no permissions when none is signed in. **/
  public static UserManager getCurrentUser()
  {
    PBasedRequest request=RequestFactory.makeRequest("USER",0,null,null);
    request.execute();
    UserManager user=(UserManager)request.getResult();
    return (user==null) ? new UserManager() : user;
  }

  public boolean isPermitted(String permission)
  {
    Array permissions=(Array)getProperty("PERMISSIONS");
    return permissions!=null && permissions.contains(permission);
  }
}
