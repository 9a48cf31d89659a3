# Stand-in for WebLogic's wlst.sh entry (a host program this machine lacks), run by Jython 2.7:
#   wlst.sh script.py   runs the script with the WLST stand-in functions (wlst_functions.py)
#   wlst.sh status      prints the server states of the domains registered in $MW_HOME
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(sys.argv[0])))
from wlst_functions import *
import wlst_functions

args = [a.strip() for a in sys.argv[1:] if a.strip()]
if not args:
    help()
elif args[0].endswith(".py"):
    namespace = dict((k, getattr(wlst_functions, k)) for k in dir(wlst_functions) if not k.startswith("_"))
    sys.argv = args
    execfile(args[0], namespace)
elif args[0] == "status":
    status()
else:
    sys.stderr.write("wlst.sh: unknown argument %s (a .py script or status)\n" % " ".join(args))
    sys.exit(1)
