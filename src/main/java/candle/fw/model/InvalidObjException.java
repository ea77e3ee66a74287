package candle.fw.model;

/** An edited object is not valid. **/
public class InvalidObjException extends Exception
{
  public InvalidObjException(String message)
  {
    super(message);
  }
}
