package candle.fw.model;

/** Finds the managed systems and managed system lists on the portal server. **/
public class ManagedSystemListHelper
{
  /**
   * The managed systems (under "-1043") and managed system lists (under "NODELIST") whose
   * affinity shares a kind with the given one; a null affinity takes them all.
   * @param detail The detail of the requests.
   */
  public static PBased GetManagedSystemLists(String detail,String affinity)
  {
    PBasedModel result=new PBasedModel();
    String[] classes={ "-1043", "NODELIST" };
    for (int i=0; i<classes.length; i++)
    {
      PBasedRequest request=RequestFactory.makeRequest(classes[i],0,detail,null);
      request.putConstraint("-1032",affinity);
      request.execute();
      result.putProperty(classes[i],request.getResult());
    }
    return result;
  }
}
