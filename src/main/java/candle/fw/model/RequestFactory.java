package candle.fw.model;

/** Makes the requests that the client sends to the portal server. **/
public class RequestFactory
{
  /** Option of a request that saves its "OBJECT" constraint on the server under its class and id. **/
  public static final int SAVE=1;

  /**
   * @param requestClass The class of the objects asked for ("REPORT", "SITUATION", ...).
   * @param options 0, or SAVE.
   * @param detail The part asked for, or null.
   * @param id The object's id, or null for a listing of the class.
   */
  public static PBasedRequest makeRequest(String requestClass,int options,String detail,Object id)
  {
    return new PBasedRequest(requestClass,options,detail,id);
  }
}
