/*
 * Stand-in for WebLogic's WLST interpreter (weblogic.management.scripting.utils), a host program
 * that is not available here: a Jython interactive interpreter with the stand-in WLST functions
 * (stubs/weblogic/wlst_functions.py, on the class path) already imported.
 */
package weblogic.management.scripting.utils;

import org.python.util.InteractiveInterpreter;

public class WLSTInterpreter extends InteractiveInterpreter
{
    public WLSTInterpreter()
    {
        super();
        exec("from wlst_functions import *");
    }
}
