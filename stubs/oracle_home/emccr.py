#!/usr/bin/env python3
"""Stand-in for emCCR, the command of the configuration collector (OCM) of an Oracle home, which
this machine lacks. It takes the whole command as its arguments (e.g. "automatic_updates on"),
keeps its state in ORACLE_HOME/ccr/config/default/collector.state and collects this host's
configuration into XML files under ORACLE_HOME/ccr/hosts/<host>/state/ (and its targets into
ORACLE_HOME/ccr/hosts/<host>/config/default/targets.xml).

Its settings are ORACLE_HOME/ccr/config/default/ccr.properties: ccr.endpoint (the support
service, a file: URI of a folder; see the upload stand-in) and ccr.disconnected=true for a
collector that packs its collections into <host>/upload/ocmconfig.jar instead of sending them.
"""
import datetime
import os
import platform
import re
import shutil
import socket
import sys
import zipfile
from urllib.parse import unquote, urlparse
from xml.sax.saxutils import escape

VERSION = "10.3.8.0.0"
HOME = os.environ.get("ORACLE_HOME", "")
CCR = os.path.join(HOME, "ccr")
CONFIG = os.path.join(CCR, "config", "default")
HOST = socket.gethostname()
HOST_DIR = os.path.join(CCR, "hosts", HOST)
STATE = os.path.join(CONFIG, "collector.state")


def properties(path):
    found = {}
    try:
        with open(path) as f:
            for line in f:
                line = line.strip()
                if line and not line.startswith("#") and "=" in line:
                    key, value = line.split("=", 1)
                    found[key.strip()] = value.strip()
    except OSError:
        pass
    return found


def settings():
    found = properties(os.path.join(HOST_DIR, "config", "default", "ccr.properties"))
    found.update({k: v for k, v in properties(os.path.join(CONFIG, "ccr.properties")).items() if v})
    return found


def state():
    found = {"status": "stopped", "automatic_updates": "on", "targets": "enabled"}
    found.update(properties(STATE))
    return found


def save(values):
    with open(STATE, "w") as f:
        for key, value in sorted(values.items()):
            f.write("%s=%s\n" % (key, value))


def now():
    return datetime.datetime.now().strftime("%d-%b-%Y %H:%M:%S")


def connected():
    return settings().get("ccr.disconnected", "false").lower() != "true"


def endpoint_folder():
    url = urlparse(settings().get("ccr.endpoint", ""))
    return unquote(url.path) if url.scheme == "file" else None


def issues():
    found = []
    if not os.path.isfile(os.path.join(CONFIG, "ccr.properties")):
        found.append("no %s" % os.path.join(CONFIG, "ccr.properties"))
    if connected() and not (endpoint_folder() and os.path.isdir(endpoint_folder())):
        found.append("ccr.endpoint %s is not a reachable file: folder" % settings().get("ccr.endpoint", "(unset)"))
    return found


def xml(name, root, rows):
    os.makedirs(os.path.join(HOST_DIR, "state"), exist_ok=True)
    with open(os.path.join(HOST_DIR, "state", name), "w") as f:
        f.write('<?xml version="1.0" encoding="UTF-8"?>\n<%s collected="%s">\n' % (root, now()))
        for element, attributes, text in rows:
            attrs = "".join(' %s="%s"' % (k, escape(str(v), {'"': "&quot;"})) for k, v in attributes)
            f.write("  <%s%s>%s</%s>\n" % (element, attrs, escape(str(text)), element))
        f.write("</%s>\n" % root)


def collect():
    targets = [("Target", [("TYPE", "host"), ("NAME", HOST)], HOST)]
    if os.path.exists(os.path.join(HOME, "bin", "oracle")):
        sid = os.environ.get("ORACLE_SID") or os.path.basename(HOME)
        targets.append(("Target", [("TYPE", "oracle_database"), ("NAME", sid), ("ORACLE_HOME", HOME)], sid))
    if state()["targets"] == "disabled":
        targets = targets[:1]
    xml("targetMap.xml", "TargetMap", targets)
    with open(os.path.join(HOST_DIR, "config", "default", "targets.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="UTF-8"?>\n<Targets>\n')
        for _, attributes, _ in targets:
            f.write("  <Target%s/>\n" % "".join(' %s="%s"' % (k, escape(v, {'"': "&quot;"})) for k, v in attributes))
        f.write("</Targets>\n")
    mem = dict(re.findall(r"^(\w+):\s+(\d+)", open("/proc/meminfo").read(), re.M)) if os.path.exists("/proc/meminfo") else {}
    xml("host.xml", "Host", [("Name", [], HOST), ("System", [], platform.system()), ("Release", [], platform.release()),
                             ("Machine", [], platform.machine()), ("Processors", [], os.cpu_count()),
                             ("MemoryKB", [], mem.get("MemTotal", ""))])
    version = ""
    try:
        version = open(os.path.join(HOME, "install", "version")).read().strip()
    except OSError:
        pass
    programs = sorted(os.listdir(os.path.join(HOME, "bin"))) if os.path.isdir(os.path.join(HOME, "bin")) else []
    xml("oracle_home.xml", "OracleHome", [("Path", [], HOME), ("Release", [], version)] +
        [("Program", [("size", os.path.getsize(os.path.join(HOME, "bin", p)))], p) for p in programs])
    values = state()
    values["last_collection"] = now()
    save(values)
    print("Collection done.")
    if not connected():
        jar = os.path.join(HOST_DIR, "upload", "ocmconfig.jar")
        os.makedirs(os.path.dirname(jar), exist_ok=True)
        with zipfile.ZipFile(jar, "w", zipfile.ZIP_DEFLATED) as z:
            for f in sorted(os.listdir(os.path.join(HOST_DIR, "state"))):
                z.write(os.path.join(HOST_DIR, "state", f), f)
        print("Collection packed into %s" % jar)
    return 0


def upload():
    if not connected():
        print("The collector is disconnected: upload %s by hand" % os.path.join(HOST_DIR, "upload", "ocmconfig.jar"))
        return 1
    folder = endpoint_folder()
    if not folder or not os.path.isdir(folder):
        print("Upload failed: ccr.endpoint %s is not a reachable file: folder" % settings().get("ccr.endpoint", "(unset)"))
        return 1
    target = os.path.join(folder, "ocm", HOST)
    os.makedirs(target, exist_ok=True)
    state_dir = os.path.join(HOST_DIR, "state")
    count = 0
    for f in sorted(os.listdir(state_dir)) if os.path.isdir(state_dir) else []:
        shutil.copy(os.path.join(state_dir, f), os.path.join(target, f))
        count += 1
    values = state()
    values["last_upload"] = now()
    save(values)
    print("Uploaded %d files to %s" % (count, target))
    return 0


def status():
    values = state()
    print("Oracle Configuration Manager stand-in - Release: %s - Production" % VERSION)
    print("-" * 66)
    print("%-26s %s" % ("Collector Status", values["status"]))
    print("%-26s %s" % ("Last Collection Time", values.get("last_collection", "none yet")))
    print("%-26s %s" % ("Last Upload Time", values.get("last_upload", "none yet")))
    print("%-26s %s" % ("Automatic Update", values["automatic_updates"].capitalize()))
    print("%-26s %s" % ("Target Collection", values["targets"]))
    print("%-26s %s" % ("Collector Mode", "Connected" if connected() else "Disconnected"))
    print("%-26s %s" % ("Collection Directory", os.path.join(HOST_DIR, "state")))
    found = issues()
    for issue in found:
        print("Issue: " + issue)
    print("\nNo issues found" if not found else "\n%d issues found" % len(found))
    return 0


def main(args):
    command = " ".join(a.strip() for a in args).strip().lower()
    if not os.path.isdir(CONFIG):
        print("OCM is not configured in %s" % CCR)
        return 1
    values = state()
    changes = {"start": ("status", "running", "Collector started"), "stop": ("status", "stopped", "Collector stopped"),
               "hold": ("status", "held", "Collector held"), "resume": ("status", "running", "Collector resumed"),
               "automatic_updates on": ("automatic_updates", "on", "Automatic updates turned on"),
               "automatic_updates off": ("automatic_updates", "off", "Automatic updates turned off"),
               "enable_target": ("targets", "enabled", "Target collection enabled"),
               "disable_target": ("targets", "disabled", "Target collection disabled")}
    if command in changes:
        key, value, message = changes[command]
        values[key] = value
        save(values)
        print(message)
        return 0
    if command == "help":
        print("Oracle Configuration Manager stand-in release %s - commands:" % VERSION)
        print("  status, collect, upload, getupdates, start, stop, hold, resume,\n"
              "  automatic_updates on|off, enable_target, disable_target, -verbose test, -register test")
        return 0
    if command == "status":
        return status()
    if command == "collect":
        return collect()
    if command == "upload":
        return upload()
    if command == "getupdates":
        folder = endpoint_folder()
        updates = sorted(os.listdir(os.path.join(folder, "updates"))) if folder and os.path.isdir(os.path.join(folder, "updates")) else []
        print("Updates available: %s" % ", ".join(updates) if updates else "No updates available")
        return 0
    if command in ("-verbose test", "-register test"):
        found = issues()
        print("Testing the connection to %s" % settings().get("ccr.endpoint", "(unset)"))
        print("Connection test passed" if not found else "Connection test failed: " + "; ".join(found))
        return 0 if not found else 1
    print("Unknown command: %s (see help)" % command)
    return 1


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
