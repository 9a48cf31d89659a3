/*
 * Stand-in for the OCM SDK's InvalidValueException, which is not available here: a network setting with a value it cannot take.
 */
package oracle.sysman.ccr.collector.install;

public class InvalidValueException extends Exception
{
    public InvalidValueException(String message)
    {
        super(message);
    }
}
