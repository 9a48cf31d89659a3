# Stand-in for the scripting functions of WebLogic's WLST (a host program this machine lacks),
# written for Jython 2.7. They work on the domains listed in $MW_HOME/domain-registry.xml: a
# domain's servers are read from its config/config.xml, and a server is RUNNING when its listen
# port accepts a connection, else SHUTDOWN. Used by stand-in wlst.sh (wlst.py) and by the
# WLSTInterpreter stand-in, which imports this module from the class path.
import os
import socket
import sys
from xml.dom import minidom

_session = {"domain": None, "servers": [], "path": [], "tree": "config", "connected": None}


def _text(element, name):
    for child in element.childNodes:
        if child.nodeType == child.ELEMENT_NODE and child.localName == name:
            return "".join(t.data for t in child.childNodes if t.nodeType == t.TEXT_NODE).strip()
    return ""


def _domains():
    """The domain folders of $MW_HOME/domain-registry.xml."""
    registry = os.path.join(os.environ.get("MW_HOME", ""), "domain-registry.xml")
    if not os.path.exists(registry):
        return []
    return [d.getAttribute("location") for d in minidom.parse(registry).getElementsByTagName("domain")]


def _servers(domain):
    config = minidom.parse(os.path.join(domain, "config", "config.xml"))
    servers = []
    for server in config.documentElement.childNodes:
        if server.nodeType == server.ELEMENT_NODE and server.localName == "server":
            servers.append({"Name": _text(server, "name"), "ListenAddress": _text(server, "listen-address") or "localhost",
                            "ListenPort": int(_text(server, "listen-port") or "7001")})
    return servers


def _listening(server):
    s = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    s.settimeout(1.0)
    try:
        try:
            s.connect((server["ListenAddress"], server["ListenPort"]))
            return True
        except socket.error:
            return False
    finally:
        s.close()


class ServerRuntime:
    def __init__(self, server):
        self.server = server
        self.running = _listening(server)

    def getName(self):
        return self.server["Name"]

    def getState(self):
        return self.running and "RUNNING" or "SHUTDOWN"

    def getHealthState(self):
        return self.running and "HEALTH_OK" or "HEALTH_UNKNOWN"

    def getListenPort(self):
        return self.server["ListenPort"]


class DomainRuntimeService:
    def getServerRuntimes(self):
        return [ServerRuntime(s) for s in _session["servers"]]


domainRuntimeService = DomainRuntimeService()


def readDomain(path):
    """Opens a domain folder offline."""
    _session["domain"] = os.path.abspath(path)
    _session["servers"] = _servers(path)
    _session["path"] = []
    _session["tree"] = "config"


def connect(user="", password="", url="t3://localhost:7001"):
    """Connects to the domain whose server listens at the URL (t3://host:port)."""
    address = url.split("://")[-1]
    host, port = address.split(":")[0], int(address.split(":")[1])
    for domain in _domains():
        for server in _servers(domain):
            if server["ListenPort"] == port and _listening({"ListenAddress": host, "ListenPort": port}):
                readDomain(domain)
                _session["connected"] = url
                sys.stdout.write("Connected to %s of domain %s as %s.\n" % (server["Name"], os.path.basename(domain), user))
                return
    raise Exception("Error occurred while performing connect: cannot connect to %s" % url)


def domainRuntime():
    if _session["domain"] is None:
        raise Exception("Not connected and no domain read; use connect() or readDomain()")
    _session["tree"] = "domainRuntime"
    _session["path"] = []


def cd(path):
    parts = _session["path"][:]
    if path.startswith("/"):
        parts = []
    for part in [p for p in path.split("/") if p]:
        if part == "..":
            parts = parts[:-1]
        else:
            parts.append(part)
    _listing(parts)
    _session["path"] = parts


def _listing(parts):
    if _session["domain"] is None:
        raise Exception("No domain; use connect() or readDomain()")
    servers = dict((s["Name"], s) for s in _session["servers"])
    top = _session["tree"] == "domainRuntime" and "ServerRuntimes" or "Servers"
    if not parts:
        return [("dr--", top, ""), ("-r--", "Name", os.path.basename(_session["domain"]))]
    if parts[0] != top:
        raise Exception("No such folder: %s" % "/".join(parts))
    if len(parts) == 1:
        return [("dr--", name, "") for name in sorted(servers)]
    if len(parts) == 2 and parts[1] in servers:
        server = servers[parts[1]]
        rows = [("-r--", key, str(server[key])) for key in sorted(server)]
        if top == "ServerRuntimes":
            runtime = ServerRuntime(server)
            rows += [("-r--", "State", runtime.getState()), ("-r--", "HealthState", runtime.getHealthState())]
        return rows
    raise Exception("No such folder: %s" % "/".join(parts))


def ls(path=""):
    """The listing of the current folder (or of path below it), as text."""
    parts = _session["path"][:]
    if path:
        parts += [p for p in path.split("/") if p]
    return "\n".join("%s   %-24s %s" % row for row in _listing(parts)) + "\n"


def help(topic=""):
    sys.stdout.write("WLST stand-in functions: connect(user, password, url), readDomain(path), "
                     "domainRuntime(), cd(path), ls(), help(), domainRuntimeService.getServerRuntimes(), status()\n")


def status():
    """Prints the state of the servers of every registered domain."""
    domains = _domains()
    if not domains:
        sys.stdout.write("No domains registered in %s\n" % os.path.join(os.environ.get("MW_HOME", ""), "domain-registry.xml"))
    for domain in domains:
        readDomain(domain)
        sys.stdout.write("Domain %s (%s)\n" % (os.path.basename(domain), domain))
        for runtime in domainRuntimeService.getServerRuntimes():
            sys.stdout.write("  %-20s %-10s %s\n" % (runtime.getName(), runtime.getState(), runtime.getHealthState()))
