/*
 * Stand-in for WebLogic's WLST interpreter (weblogic.management.scripting.utils), a host program
 * that is not available here: a Jython interactive interpreter.
 */
package weblogic.management.scripting.utils;

import org.python.util.InteractiveInterpreter;

public class WLSTInterpreter extends InteractiveInterpreter
{
    public WLSTInterpreter()
    {
        super();
    }
}
