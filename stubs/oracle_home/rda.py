#!/usr/bin/env python3
"""Stand-in for RDA (rda.sh), the data collection tool of a database install, which this machine
lacks. Its modules collect from this host and the ORACLE_HOME it is given; no text is canned.

  -h, -M <topic>, -V, -cv            usage, the manual of a module/profile/tool, the version,
                                     and a setup check ("No issues found" when sound)
  -L profiles|modules|tools          lists: names in fixed columns between a header and a footer
  -i[v]SCR[P] -e 'K=V,...' -s DIR/N [-p PROFILE | MODULE ...]
                                     a collection: reports DIR/output/N_MODULE.txt, the index
                                     DIR/output/N__index.txt and, with P, DIR/output/RDA.N_host.zip;
                                     without NO_OCM=1 it also runs ORACLE_HOME/ccr/bin/emCCR collect;
                                     credentials come on standard input up to #EOF as
                                     DBI_USER_DA00n='user@target' / DBI_PASS_DA00n='<uuencoded>'
  -T hcve|index [-s DIR/N]           tools; they end with "Result file: <path>"
"""
import binascii
import datetime
import glob
import os
import platform
import re
import socket
import subprocess
import sys
import zipfile

VERSION = "8.00.1"
HOME = os.environ.get("ORACLE_HOME", "")
RDA_HOME = os.environ.get("RDA_HOME", os.path.dirname(os.path.abspath(__file__)))
MODULES = {
    "OS": "Operating system: release, uptime, processors, memory, file systems",
    "NET": "Network: host names, addresses, name resolution, interfaces",
    "PROC": "Processes: the largest processes by memory",
    "ENV": "Environment and the collection settings",
    "OH": "Oracle home: release, programs and their sizes",
    "DB": "Database: instance and release through SQL*Plus",
    "ADR": "Diagnostic repository: the newest alert log lines",
}
PROFILES = {
    "Host_Assessment": ["OS", "NET", "PROC", "ENV"],
    "DB_Assessment": ["OS", "NET", "PROC", "ENV", "OH", "DB", "ADR"],
    "WLS_Assessment": ["OS", "NET", "PROC", "ENV", "OH"],
    "Exadata_Assessment": ["OS", "NET", "PROC"],
}
TOOLS = {
    "hcve": "Health check of the Oracle home and the host",
    "index": "Report index of a collection",
}


def read(path, default=""):
    try:
        with open(path, errors="replace") as f:
            return f.read()
    except OSError:
        return default


def run(command, stdin=None):
    try:
        done = subprocess.run(command, input=stdin, capture_output=True, text=True, timeout=60)
        return done.stdout + done.stderr
    except (OSError, subprocess.SubprocessError) as e:
        return "could not run %s: %s\n" % (command[0], e)


def table(rows):
    return "|*Name*|*Value*|\n" + "".join("|%s|%s|\n" % (k, str(v).replace("|", "/")) for k, v in rows)


def verbatim(text):
    return "<verbatim>\n%s\n</verbatim>\n" % text.rstrip("\n")


def module_os(settings, credentials):
    uptime = float(read("/proc/uptime", "0").split()[0] or 0)
    mem = dict(re.findall(r"^(\w+):\s+(\d+)", read("/proc/meminfo"), re.M))
    sections = [("Operating System", table([("Host", platform.node()), ("System", platform.system()),
                                            ("Release", platform.release()), ("Machine", platform.machine()),
                                            ("Processors", os.cpu_count()), ("Uptime (hours)", round(uptime / 3600, 1)),
                                            ("Memory total (kB)", mem.get("MemTotal", "")),
                                            ("Memory available (kB)", mem.get("MemAvailable", ""))]))]
    disks = []
    for line in read("/proc/mounts").splitlines():
        parts = line.split()
        if len(parts) > 2 and parts[1].startswith("/") and not parts[2] in ("proc", "sysfs", "cgroup", "cgroup2", "devpts", "mqueue"):
            try:
                st = os.statvfs(parts[1])
            except OSError:
                continue
            if st.f_blocks:
                disks.append((parts[1], "%d kB total, %d kB free" % (st.f_blocks * st.f_frsize // 1024, st.f_bavail * st.f_frsize // 1024)))
    sections.append(("File Systems", table(disks)))
    return sections


def module_net(settings, credentials):
    host = socket.gethostname()
    try:
        address = socket.gethostbyname(host)
    except OSError as e:
        address = "unresolved (%s)" % e
    return [("Host Names", table([("Host name", host), ("Address", address), ("Fully qualified", socket.getfqdn())])),
            ("Hosts File", verbatim(read("/etc/hosts"))),
            ("Name Resolution", verbatim(read("/etc/resolv.conf"))),
            ("Interfaces", verbatim(read("/proc/net/dev")))]


def module_proc(settings, credentials):
    processes = []
    for status in glob.glob("/proc/[0-9]*/status"):
        fields = dict(re.findall(r"^(\w+):\s*(.*)$", read(status), re.M))
        rss = int(fields.get("VmRSS", "0 kB").split()[0])
        processes.append((rss, fields.get("Pid", ""), fields.get("Name", "")))
    processes.sort(reverse=True)
    return [("Largest Processes", table([("%s %s" % (pid, name), "%d kB" % rss) for rss, pid, name in processes[:20]]))]


def module_env(settings, credentials):
    return [("Collection Settings", table(sorted(settings.items()))),
            ("Environment", table(sorted(os.environ.items()))),
            ("Credentials Supplied", table([(user, "password given") for user in credentials]))]


def module_oh(settings, credentials):
    home = settings.get("ORACLE_HOME", HOME)
    programs = sorted(os.listdir(os.path.join(home, "bin"))) if os.path.isdir(os.path.join(home, "bin")) else []
    return [("Oracle Home", table([("Path", home), ("Release", read(os.path.join(home, "install", "version"), "unknown").strip()),
                                   ("Programs", len(programs))])),
            ("Programs", table([(p, "%d bytes" % os.path.getsize(os.path.join(home, "bin", p))) for p in programs]))]


def module_db(settings, credentials):
    home = settings.get("ORACLE_HOME", HOME)
    sqlplus = os.path.join(home, "bin", "sqlplus")
    if not os.path.exists(sqlplus):
        return [("Database", verbatim("No sqlplus in %s/bin: no database to query" % home))]
    login = "/ as sysdba"
    for user, password in credentials.items():
        login = "%s/%s" % (user.split("@")[0], password)
    script = "connect %s\nselect instance_name, status, version from v$instance;\nselect banner from v$version;\nexit\n" % login
    env = dict(os.environ, ORACLE_HOME=home, ORACLE_SID=settings.get("ORACLE_SID", os.environ.get("ORACLE_SID", "")))
    try:
        done = subprocess.run([sqlplus, "-S", "/nolog"], input=script, capture_output=True, text=True, timeout=60, env=env)
        output = done.stdout + done.stderr
    except (OSError, subprocess.SubprocessError) as e:
        output = "could not run sqlplus: %s" % e
    return [("Database", verbatim(output))]


def module_adr(settings, credentials):
    home = settings.get("ORACLE_HOME", HOME)
    base = read(os.path.join(home, "log", "diag", "adrci_dir.mif")).strip().splitlines()
    logs = glob.glob(os.path.join(base[0], "diag", "*", "*", "*", "trace", "alert_*.log")) if base else []
    return [("Alert Log %s" % log, verbatim("\n".join(read(log).splitlines()[-50:]))) for log in logs] or \
           [("Alert Log", verbatim("No ADR base or alert log under %s" % home))]


def collect(flags, settings, setup, names, credentials):
    name = os.path.basename(setup)
    out = os.path.join(os.path.dirname(setup), "output")
    os.makedirs(out, exist_ok=True)
    with open(setup + ".cfg", "w") as f:
        f.write("# collection %s, %s\n" % (name, datetime.datetime.now().isoformat(timespec="seconds")))
        for key, value in sorted(settings.items()):
            f.write("%s=%s\n" % (key, value))
    index = ["Report index of collection %s" % name]
    if settings.get("NO_OCM") != "1":  # without NO_OCM=1 the home's OCM collector runs too
        emccr = os.path.join(settings.get("ORACLE_HOME", HOME), "ccr", "bin", "emCCR")
        print("Running OCM collection: %s collect" % emccr)
        try:
            done = subprocess.run([emccr, "collect"], capture_output=True, text=True, timeout=120)
            print(done.stdout + done.stderr, end="")
        except (OSError, subprocess.SubprocessError) as e:
            print("could not run the OCM collector: %s" % e)
    for module in names:
        print("Running module %s" % module)
        report = "%s_%s.txt" % (name, module)
        with open(os.path.join(out, report), "w") as f:
            f.write("<!-- Oracle Remote Diagnostic Agent stand-in report, release version %s -->\n" % VERSION)
            f.write("<!-- Module:%s Report:%s -->\n" % (module, MODULES[module].split(":")[0].replace(" ", "_")))
            for title, body in globals()["module_" + module.lower()](settings, credentials):
                f.write("---+ %s\n%s" % (title, body))
        index.append("  [[%s][_blank][%s]]" % (report, MODULES[module].split(":")[0]))
    with open(os.path.join(out, name + "__index.txt"), "w") as f:
        f.write("\n".join(index) + "\n")
    print("Report index: %s" % os.path.join(out, name + "__index.txt"))
    if "P" in flags:
        package = os.path.join(out, "RDA.%s_%s.zip" % (name, platform.node()))
        with zipfile.ZipFile(package, "w", zipfile.ZIP_DEFLATED) as z:
            for f in sorted(os.listdir(out)):
                if not f.endswith(".zip"):
                    z.write(os.path.join(out, f), f)
        print("Package: %s" % package)
    return 0


def uudecode(text):
    data, i = b"", 0
    while i < len(text):
        count = (ord(text[i]) - 32) & 0x3F
        size = 1 + (count + 2) // 3 * 4
        data += binascii.a2b_uu(text[i:i + size])
        i += size
    return data.decode(errors="replace")


def read_credentials():
    users, passwords = {}, {}
    for line in sys.stdin:
        line = line.strip()
        if line == "#EOF":
            break
        m = re.match(r"DBI_(USER|PASS)_(DA\d+)='(.*)'$", line)
        if m:
            (users if m.group(1) == "USER" else passwords)[m.group(2)] = m.group(3)
    return {users[k]: uudecode(passwords.get(k, "")) for k in users}


def check_setup():
    issues = []
    if not os.path.exists(os.path.join(RDA_HOME, "rda.pl")):
        issues.append("RDA_HOME %s has no rda.pl" % RDA_HOME)
    if not HOME or not os.path.isdir(HOME):
        issues.append("ORACLE_HOME is not set to a folder")
    elif not os.path.isdir(os.path.join(HOME, "bin")):
        issues.append("ORACLE_HOME %s has no bin folder" % HOME)
    print("Checking the RDA setup in %s for ORACLE_HOME %s" % (RDA_HOME, HOME))
    for issue in issues:
        print("  Issue: " + issue)
    print("No issues found" if not issues else "%d issues found" % len(issues))
    return 1 if issues else 0


def listing(kind):
    if kind == "profiles":
        rows, width = sorted((p, ", ".join(m)) for p, m in PROFILES.items()), 22
    elif kind == "modules":
        rows, width = sorted(MODULES.items()), 6
    elif kind == "tools":
        rows, width = sorted(TOOLS.items()), 6
    else:
        print("Unknown list: %s (profiles, modules or tools)" % kind)
        return 1
    print("Available %s:" % kind)
    for name, description in rows:
        print("  %s%s" % (name.ljust(width), description))
    print("There are %d %s." % (len(rows), kind))
    return 0


def hcve(setup):
    out = os.path.join(os.path.dirname(setup), "output") if setup else os.getcwd()
    os.makedirs(out, exist_ok=True)
    st = os.statvfs(HOME or "/")
    checks = [("ORACLE_HOME is a folder", os.path.isdir(HOME)),
              ("bin/oracle is present", os.path.exists(os.path.join(HOME, "bin", "oracle"))),
              ("release is recorded", os.path.exists(os.path.join(HOME, "install", "version"))),
              ("10% of the disk is free", st.f_bavail * 10 >= st.f_blocks)]
    result = os.path.join(out, "hcve_%s.txt" % datetime.datetime.now().strftime("%Y%m%d%H%M%S"))
    with open(result, "w") as f:
        for check, ok in checks:
            f.write("%-40s %s\n" % (check, "PASSED" if ok else "FAILED"))
    for check, ok in checks:
        print("%-40s %s" % (check, "PASSED" if ok else "FAILED"))
    print("Result file: %s" % result)
    return 0 if all(ok for _, ok in checks) else 1


def main(args):
    flags, settings, setup, profile, names, tool = "", {}, None, None, [], None
    i = 0
    while i < len(args):
        a = args[i]
        if a == "-h":
            print(__doc__)
            return 0
        if a == "-V":
            print("RDA %s stand-in, Python %s" % (VERSION, platform.python_version()))
            return 0
        if a == "-cv":
            return check_setup()
        if a == "-M":
            topic = args[i + 1] if i + 1 < len(args) else ""
            text = MODULES.get(topic.upper()) or (", ".join(PROFILES[topic]) if topic in PROFILES else None) or TOOLS.get(topic)
            print("%s: %s" % (topic, text) if text else "No manual for %s; see -L profiles|modules|tools" % topic)
            return 0
        if a == "-L":
            return listing(args[i + 1] if i + 1 < len(args) else "")
        if a == "-e":
            i += 1
            for pair in args[i].strip("'").split(","):
                if "=" in pair:
                    key, value = pair.split("=", 1)
                    settings[key.strip()] = value.strip()
        elif a == "-s":
            i += 1
            setup = args[i]
        elif a == "-p":
            i += 1
            profile = args[i]
        elif a == "-T":
            i += 1
            tool = args[i]
        elif a.startswith("-i") or re.fullmatch(r"-[a-zA-Z]+", a):
            flags += a[1:]
        else:
            names.append(a.upper())
        i += 1
    if tool:
        if tool == "hcve":
            return hcve(setup)
        if tool == "index" and setup:
            result = os.path.join(os.path.dirname(setup), "output", os.path.basename(setup) + "__index.txt")
            print(read(result, "No index for %s\n" % setup), end="")
            print("Result file: %s" % result)
            return 0
        print("Unknown tool %s; see -L tools" % tool)
        return 1
    if setup is None:
        print("Nothing to do; see -h")
        return 1
    if profile:
        if profile not in PROFILES:
            print("Unknown profile %s; see -L profiles" % profile)
            return 1
        names = PROFILES[profile]
    unknown = [n for n in names if n not in MODULES]
    if unknown or not names:
        print("Unknown modules %s; see -L modules" % ", ".join(unknown) if unknown else "No module to run")
        return 1
    return collect(flags, settings, setup, names, read_credentials())


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
