#!/usr/bin/env python3
"""Stand-in for adrci, the command interpreter of a database's Automatic Diagnostic Repository,
which this machine lacks. It reads commands from standard input (lines, split on ';'), works on
the ADR home laid out by make_oracle_home.sh and answers in the shapes AdrApplicationImpl reads.
It stops at the first exit or quit.

Incidents are folders BASE/HOME/incident/incdir_N holding incident.txt (KEY=VALUE lines:
INCIDENT_ID, PROBLEM_KEY, CREATE_TIME, ERROR_FACILITY, ERROR_NUMBER, ERROR_MESSAGE) and their
trace files. Packages are kept in HOME/incpkg/pkg_N/package.txt; health monitor runs are
HOME/hm/run_N.txt files of KEY=VALUE lines (RUN_ID, RUN_NAME, CHECK_NAME, STATUS, START_TIME).
"""
import datetime
import glob
import os
import re
import shlex
import shutil
import sys
import time
import zipfile

STAR = "*" * 73
state = {"base": "", "home": ""}


def version():
    path = os.path.join(os.environ.get("ORACLE_HOME", ""), "install", "version")
    try:
        with open(path) as f:
            return f.read().strip()
    except OSError:
        return "0.0.0.0.0"


def home_dir():
    return os.path.join(state["base"], state["home"])


def read_pairs(path):
    pairs = {}
    with open(path) as f:
        for line in f:
            if "=" in line:
                key, value = line.rstrip("\n").split("=", 1)
                pairs[key.strip().upper()] = value.strip()
    return pairs


def write_pairs(path, pairs):
    with open(path, "w") as f:
        for key, value in pairs.items():
            f.write("%s=%s\n" % (key, value))


def incidents():
    found = []
    for path in glob.glob(os.path.join(home_dir(), "incident", "incdir_*", "incident.txt")):
        record = read_pairs(path)
        record["INCIDENT_ID"] = int(record.get("INCIDENT_ID", "0"))
        record["DIR"] = os.path.dirname(path)
        found.append(record)
    return sorted(found, key=lambda r: r["INCIDENT_ID"])


def problems():
    keys = []
    for record in incidents():
        if record.get("PROBLEM_KEY") not in keys:
            keys.append(record.get("PROBLEM_KEY"))
    return keys


def matches(record, predicate):
    """Evaluates FIELD op value [and ...]; op is =, !=, <>, <, >, <=, >= or like (with %)."""
    for clause in re.split(r"\s+and\s+", predicate.strip(), flags=re.I):
        m = re.match(r"\s*(\w+)\s*(<=|>=|!=|<>|=|<|>|like)\s*'?(.*?)'?\s*$", clause, re.I)
        if not m:
            raise ValueError(clause)
        field, op, wanted = m.group(1).upper(), m.group(2).lower(), m.group(3)
        have = str(record.get(field, ""))
        if op == "like":
            pattern = "^" + ".*".join(re.escape(p) for p in wanted.split("%")) + "$"
            ok = re.match(pattern, have, re.I) is not None
        else:
            a, b = have, wanted
            if re.fullmatch(r"-?\d+", a) and re.fullmatch(r"-?\d+", b):
                a, b = int(a), int(b)
            ok = {"=": a == b, "!=": a != b, "<>": a != b, "<": a < b, ">": a > b, "<=": a <= b, ">=": a >= b}[op]
        if not ok:
            return False
    return True


def header():
    print("ADR Home = %s:" % home_dir())
    print(STAR)


def columns(names, widths, rows):
    print(" ".join(n.ljust(w) for n, w in zip(names, widths)).rstrip())
    print(" ".join("-" * w for w in widths))
    for row in rows:
        print(" ".join(str(v).ljust(w) for v, w in zip(row, widths)).rstrip())
    print("%d rows fetched" % len(rows))


def options(words):
    """-flag value pairs after the command words; a value may be missing."""
    found, i = {}, 0
    while i < len(words):
        if words[i].startswith("-"):
            flag = words[i].lower()
            values = []
            i += 1
            while i < len(words) and not words[i].startswith("-"):
                values.append(words[i])
                i += 1
            found[flag] = values
        else:
            i += 1
    return found


def show_incident(words):
    opts = options(words)
    records = incidents()
    if "-p" in opts:
        records = [r for r in records if matches(r, " ".join(opts["-p"]))]
    if "-last" in opts:
        count = int(opts["-last"][0])
        newest = sorted(records, key=lambda r: (r.get("CREATE_TIME", ""), r["INCIDENT_ID"]))
        records = newest[-count:] if count > 0 else []
    order = opts.get("-orderby", ["INCIDENT_ID"])
    field = order[0].upper()
    descending = len(order) > 1 and order[1].lower() in ("desc", "dsc")
    records.sort(key=lambda r: (r.get(field, ""), r["INCIDENT_ID"]), reverse=descending)
    header()
    if "-mode" not in opts:
        columns(["INCIDENT_ID", "PROBLEM_KEY", "CREATE_TIME"], [20, 59, 40],
                [(r["INCIDENT_ID"], r.get("PROBLEM_KEY", ""), r.get("CREATE_TIME", "")) for r in records])
        return
    mode = opts["-mode"][0].upper() if opts["-mode"] else "BRIEF"
    keys = problems()
    for n, r in enumerate(records, 1):
        print("\n" + "*" * 58)
        print("INCIDENT INFO RECORD %d" % n)
        print("*" * 58)
        fields = [("INCIDENT_ID", r["INCIDENT_ID"]), ("STATUS", "ready"), ("CREATE_TIME", r.get("CREATE_TIME", "<NULL>")),
                  ("PROBLEM_ID", keys.index(r.get("PROBLEM_KEY")) + 1), ("PROBLEM_KEY", r.get("PROBLEM_KEY", "")),
                  ("ERROR_FACILITY", r.get("ERROR_FACILITY", "")), ("ERROR_NUMBER", r.get("ERROR_NUMBER", ""))]
        if mode in ("BASIC", "DETAIL"):
            fields.append(("ERROR_MESSAGE", r.get("ERROR_MESSAGE", "")))
        if mode == "DETAIL":
            for trace in sorted(glob.glob(os.path.join(r["DIR"], "*.trc"))):
                fields.append(("INCIDENT_FILE", trace))
        for name, value in fields:
            print("   %-29s %s" % (name, value))
    print("%d rows fetched" % len(records))


def show_problem(words):
    header()
    rows = []
    for n, key in enumerate(problems(), 1):
        last = [r for r in incidents() if r.get("PROBLEM_KEY") == key][-1]
        rows.append((n, key, last["INCIDENT_ID"], last.get("CREATE_TIME", "")))
    columns(["PROBLEM_ID", "PROBLEM_KEY", "LAST_INCIDENT", "LASTINC_TIME"], [20, 59, 20, 40], rows)


def alert_lines():
    logs = sorted(glob.glob(os.path.join(home_dir(), "trace", "alert_*.log")))
    lines = []
    for log in logs:
        with open(log, errors="replace") as f:
            lines += f.read().splitlines()
    return lines


def show_alert(words):
    opts = options(words)
    lines = alert_lines()
    if "-p" in opts:
        m = re.search(r"like\s+'([^']*)'", " ".join(opts["-p"]), re.I)
        text = m.group(1).strip("%") if m else " ".join(opts["-p"])
        lines = [l for l in lines if text.lower() in l.lower()]
    if "-tail" in opts:
        count = int(opts["-tail"][0]) if opts["-tail"] else 10
        lines = lines[-count:] if count > 0 else []
    header()
    for line in lines:
        print(line)


def trace_files(incident_id=None):
    if incident_id is not None:
        return glob.glob(os.path.join(home_dir(), "incident", "incdir_%s" % incident_id, "*.trc"))
    return glob.glob(os.path.join(home_dir(), "trace", "*.trc")) + glob.glob(os.path.join(home_dir(), "incident", "*", "*.trc"))


def show_tracefile(words):
    opts = options(words)
    files = trace_files(opts["-i"][0] if opts.get("-i") else None)
    pattern = [w for w in words if not w.startswith("-") and w not in opts.get("-i", [])]
    if pattern:
        like = "^" + ".*".join(re.escape(p) for p in pattern[0].split("%")) + "$"
        files = [f for f in files if re.match(like, os.path.basename(f))]
    files.sort(key=os.path.getmtime, reverse="-rt" in opts)
    for f in files:
        print("     " + os.path.relpath(f, state["base"]))


def show_incdir(words):
    ids = [int(w) for w in words if w.isdigit()]
    for r in incidents():
        if len(ids) == 2 and not ids[0] <= r["INCIDENT_ID"] <= ids[1]:
            continue
        for f in sorted(os.listdir(r["DIR"])):
            print(os.path.relpath(os.path.join(r["DIR"], f), state["base"]))


def homes():
    found = []
    for meta in glob.glob(os.path.join(state["base"], "diag", "*", "*", "*", "metadata")):
        found.append(os.path.relpath(os.path.dirname(meta), state["base"]))
    return sorted(found)


def show_control(words):
    header()
    meta = os.path.join(home_dir(), "metadata")
    control = read_pairs(os.path.join(meta, "control.txt")) if os.path.exists(os.path.join(meta, "control.txt")) else {}
    rows = [(abs(hash(home_dir())) % 4294967296, control.get("SHORTP_POLICY", "720"), control.get("LONGP_POLICY", "8760"),
             datetime.datetime.fromtimestamp(os.path.getmtime(meta)).strftime("%Y-%m-%d %H:%M:%S"),
             control.get("LAST_MANUPRG_TIME", "<NULL>"))]
    columns(["ADRID", "SHORTP_POLICY", "LONGP_POLICY", "LAST_MOD_TIME", "LAST_MANUPRG_TIME"], [20, 20, 20, 40, 40], rows)


def hm_runs():
    return [read_pairs(p) for p in sorted(glob.glob(os.path.join(home_dir(), "hm", "run_*.txt")))]


def show_hm_run(words):
    opts = options(words)
    runs = hm_runs()
    if "-p" in opts:
        runs = [r for r in runs if matches(r, " ".join(opts["-p"]))]
    header()
    for n, run in enumerate(runs, 1):
        print("\n" + "*" * 58)
        print("HM RUN RECORD %d" % n)
        print("*" * 58)
        for key, value in run.items():
            print("   %-29s %s" % (key, value))
    print("%d rows fetched" % len(runs))


def report(words, create):
    name = words[0] if words else ""
    path = os.path.join(home_dir(), "hm", "report_%s.txt" % name)
    run = [r for r in hm_runs() if r.get("RUN_NAME") == name]
    if not run:
        print("Error: no health monitor run named %s" % name)
    elif create:
        with open(path, "w") as f:
            f.write("Health monitor report of run %s\n" % name)
            for key, value in run[0].items():
                f.write("  %s: %s\n" % (key, value))
    elif os.path.exists(path):
        with open(path) as f:
            sys.stdout.write(f.read())
    else:
        print("Error: no report for run %s; create it first" % name)


def package_path(package_id):
    return os.path.join(home_dir(), "incpkg", "pkg_%s" % package_id, "package.txt")


def read_package(package_id):
    path = package_path(package_id)
    if not os.path.exists(path):
        print("Error: no package %s" % package_id)
        return None
    package = read_pairs(path)
    package["FILES"] = [f for f in package.get("FILES", "").split(",") if f]
    return package


def save_package(package_id, package):
    package = dict(package)
    package["FILES"] = ",".join(package["FILES"])
    os.makedirs(os.path.dirname(package_path(package_id)), exist_ok=True)
    write_pairs(package_path(package_id), package)


def incident_files(record):
    return [os.path.join(record["DIR"], f) for f in sorted(os.listdir(record["DIR"]))]


def ips(words):
    text = " ".join(words)
    m = re.match(r"create package incident (\d+)", text, re.I)
    if m:
        record = [r for r in incidents() if r["INCIDENT_ID"] == int(m.group(1))]
        if not record:
            print("DIA-49431: No such incident [%s]" % m.group(1))
            return
        existing = glob.glob(os.path.join(home_dir(), "incpkg", "pkg_*"))
        package_id = max([int(p.rsplit("_", 1)[1]) for p in existing] + [0]) + 1
        save_package(package_id, {"PACKAGE_ID": package_id, "INCIDENT_ID": m.group(1), "STATUS": "new",
                                  "FILES": incident_files(record[0])})
        print("Created package %d based on incident id %s, correlation level typical" % (package_id, m.group(1)))
        return
    m = re.match(r"add file (\S+) package (\d+)", text, re.I)
    if m:
        package = read_package(m.group(2))
        if package is not None:
            if not os.path.isfile(m.group(1)):
                print("Error: no file %s" % m.group(1))
                return
            package["FILES"].append(os.path.abspath(m.group(1)))
            save_package(m.group(2), package)
            print("Added file %s to package %s" % (m.group(1), m.group(2)))
        return
    m = re.match(r"add new incidents package (\d+)", text, re.I)
    if m:
        package = read_package(m.group(1))
        if package is not None:
            first = int(package["INCIDENT_ID"])
            key = [r for r in incidents() if r["INCIDENT_ID"] == first]
            added = [r for r in incidents() if r["INCIDENT_ID"] > first and key and r.get("PROBLEM_KEY") == key[0].get("PROBLEM_KEY")]
            for r in added:
                package["FILES"] += [f for f in incident_files(r) if f not in package["FILES"]]
            save_package(m.group(1), package)
            print("Added %d new incidents to package %s" % (len(added), m.group(1)))
        return
    m = re.match(r"generate package (\d+) in (\S+)", text, re.I)
    if m:
        package = read_package(m.group(1))
        if package is None:
            return
        record = [r for r in incidents() if r["INCIDENT_ID"] == int(package["INCIDENT_ID"])]
        error = record[0].get("ERROR_FACILITY", "ORA") + record[0].get("ERROR_NUMBER", "") if record else "ADR"
        os.makedirs(m.group(2), exist_ok=True)
        name = "%s_%s_COM_1.zip" % (error, time.strftime("%Y%m%d%H%M%S"))
        target = os.path.join(os.path.abspath(m.group(2)), name)
        with zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as z:
            for f in package["FILES"]:
                if os.path.isfile(f):
                    z.write(f, os.path.relpath(f, state["base"]) if f.startswith(state["base"]) else os.path.basename(f))
            z.writestr("metadata.xml", metadata(package, record))
        package["STATUS"] = "generated"
        save_package(m.group(1), package)
        print("Generated package %s in file %s, mode complete" % (m.group(1), target))
        return
    m = re.match(r"finalize package (\d+)", text, re.I)
    if m:
        package = read_package(m.group(1))
        if package is not None:
            package["STATUS"] = "finalized"
            save_package(m.group(1), package)
            print("Finalized package %s" % m.group(1))
        return
    m = re.match(r"delete package (\d+)", text, re.I)
    if m:
        if read_package(m.group(1)) is not None:
            shutil.rmtree(os.path.dirname(package_path(m.group(1))))
            print("Deleted package %s" % m.group(1))
        return
    m = re.match(r"get metadata from file (\S+)", text, re.I)
    if m:
        try:
            with zipfile.ZipFile(m.group(1)) as z:
                sys.stdout.write(z.read("metadata.xml").decode())
        except (OSError, KeyError, zipfile.BadZipFile) as e:
            print("Error: no package metadata in %s (%s)" % (m.group(1), e))
        return
    print("Error: unknown ips command [%s]" % text)


def metadata(package, record):
    incident = record[0] if record else {}
    return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PACKAGE>\n  <PACKAGE_ID>%s</PACKAGE_ID>\n"
            "  <ADR_HOME>%s</ADR_HOME>\n  <INCIDENT_ID>%s</INCIDENT_ID>\n  <PROBLEM_KEY>%s</PROBLEM_KEY>\n"
            "  <CREATE_TIME>%s</CREATE_TIME>\n  <FILE_COUNT>%d</FILE_COUNT>\n</PACKAGE>\n") % (
        package["PACKAGE_ID"], state["home"], package["INCIDENT_ID"], incident.get("PROBLEM_KEY", ""),
        incident.get("CREATE_TIME", ""), len(package["FILES"]))


def purge(words):
    opts = options(words)
    now = datetime.datetime.now()
    meta = os.path.join(home_dir(), "metadata", "control.txt")
    control = read_pairs(meta) if os.path.exists(meta) else {}
    age = int(opts["-age"][0]) if opts.get("-age") else int(control.get("SHORTP_POLICY", "720")) * 60
    kinds = [t.lower() for t in opts.get("-type", ["incident", "trace"])]
    for r in incidents():
        if "-i" in opts:
            ids = [int(i) for i in opts["-i"]]
            gone = ids[0] <= r["INCIDENT_ID"] <= ids[-1]
        else:
            created = datetime.datetime.strptime(r.get("CREATE_TIME", "1970-01-01 00:00:00")[:19], "%Y-%m-%d %H:%M:%S")
            gone = "incident" in kinds and created < now - datetime.timedelta(minutes=age)
        if gone:
            shutil.rmtree(r["DIR"])
            for f in glob.glob(os.path.join(home_dir(), "trace", "*_i%d.trc" % r["INCIDENT_ID"])):
                os.remove(f)
    if "-i" not in opts and "trace" in kinds:
        for f in glob.glob(os.path.join(home_dir(), "trace", "*.trc")):
            if os.path.getmtime(f) < time.time() - age * 60:
                os.remove(f)
    control["LAST_MANUPRG_TIME"] = now.strftime("%Y-%m-%d %H:%M:%S")
    write_pairs(meta, control)


HELP = {
    "SHOW": "  SHOW INCIDENT [-mode BRIEF|BASIC|DETAIL] [-p \"predicate\"] [-last N] [-orderby field [DESC]]\n"
            "  SHOW PROBLEM, SHOW ALERT [-tail N] [-p \"predicate\"], SHOW TRACEFILE [pattern] [-i id] [-rt],\n"
            "  SHOW INCDIR [id [id]], SHOW HOME[S] [-all], SHOW BASE, SHOW CONTROL, SHOW HM_RUN, SHOW REPORT",
    "IPS": "  IPS CREATE PACKAGE INCIDENT id, IPS ADD FILE path PACKAGE id, IPS ADD NEW INCIDENTS PACKAGE id,\n"
           "  IPS GENERATE PACKAGE id IN dir, IPS FINALIZE PACKAGE id, IPS DELETE PACKAGE id,\n"
           "  IPS GET METADATA FROM FILE zip",
    "PURGE": "  PURGE [-i id [id]] [-age minutes [-type INCIDENT|TRACE]]",
    "SET": "  SET BASE path, SET HOME[PATH] path",
    "CREATE": "  CREATE REPORT HM_RUN name",
}


def run(command):
    try:
        words = shlex.split(command)
    except ValueError:
        words = command.split()
    if not words:
        return
    verb = words[0].lower()
    rest = words[1:]
    noun = rest[0].lower() if rest else ""
    if verb == "set" and noun in ("base", "home", "homepath"):
        state["base" if noun == "base" else "home"] = rest[1] if len(rest) > 1 else ""
    elif verb == "show" and noun in ("incident", "incidents"):
        show_incident(rest[1:])
    elif verb == "show" and noun in ("problem", "problems"):
        show_problem(rest[1:])
    elif verb == "show" and noun == "alert":
        show_alert(rest[1:])
    elif verb == "show" and noun == "tracefile":
        show_tracefile(rest[1:])
    elif verb == "show" and noun == "incdir":
        show_incdir(rest[1:])
    elif verb == "show" and noun in ("home", "homes", "homepath"):
        print("ADR Homes: ")
        for h in homes():
            print(h)
    elif verb == "show" and noun == "base":
        print("ADR base is \"%s\"" % state["base"])
    elif verb == "show" and noun == "control":
        show_control(rest[1:])
    elif verb == "show" and noun == "hm_run":
        show_hm_run(rest[1:])
    elif verb in ("show", "create") and noun == "report" and len(rest) > 1 and rest[1].lower() == "hm_run":
        report(rest[2:], verb == "create")
    elif verb == "ips":
        ips(rest)
    elif verb == "purge":
        purge(rest)
    elif verb == "help":
        topic = noun.upper()
        if topic in HELP:
            print(HELP[topic])
        elif topic:
            print("Error: no help on %s; topics: %s" % (topic, ", ".join(sorted(HELP))))
        else:
            print(" HELP [topic]\n   Available Topics:\n" + "\n".join("        " + t for t in sorted(HELP)) + "\n        EXIT")
    else:
        print("Error: unknown command [%s]" % command)


def main():
    print("ADRCI: Release %s - Production on %s\n" % (version(), time.strftime("%a %b %d %H:%M:%S %Y")))
    for line in sys.stdin:
        for command in line.split(";"):
            command = command.strip()
            if command.lower() in ("exit", "quit"):
                sys.stdout.flush()
                return 0
            if command:
                try:
                    run(command)
                except (ValueError, OSError, IndexError) as e:
                    print("Error: %s [%s]" % (e, command))
                sys.stdout.flush()
    return 0


if __name__ == "__main__":
    sys.exit(main())
