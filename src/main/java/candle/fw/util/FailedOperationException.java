package candle.fw.util;

/** An operation failed. **/
public class FailedOperationException extends RuntimeException
{
}
