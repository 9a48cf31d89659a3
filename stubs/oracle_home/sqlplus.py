#!/usr/bin/env python3
"""Stand-in for SQL*Plus, the command-line client of a database, which this machine lacks. It runs
the SQL it is given for real with SQLite on the stand-in database of its ORACLE_HOME (laid out by
make_oracle_home.sh): each user's schema is the file oradata/SID/USER.db and the passwords are the
USER=password lines of oradata/SID/passwords ("/ as sysdba" connects as SYS without one).

  sqlplus -V                       the release, from ORACLE_HOME/install/version
  sqlplus -S /nolog                a script on standard input
  sqlplus -S user[/password] @file the file's statements; a missing password is asked for after an
                                   ORA-01005 line, and &name variables with "Enter value for name:"
Scripts hold SQL*Plus commands (connect, set, show user, prompt, help, exit) ended by a line end
or ';' and SQL statements ended by ';' or a '/' line. Rows come out in columns, errors as ORA-
lines. The dictionary views dual, user_tables, user_objects, v$version and v$instance exist.
"""
import os
import re
import sqlite3
import sys

HOME = os.environ.get("ORACLE_HOME", "")
SID = os.environ.get("ORACLE_SID") or "orcl"
DATA = os.path.join(HOME, "oradata", SID)
COMMANDS = ("connect", "conn", "set", "show", "prompt", "help", "exit", "quit", "spool", "define", "column", "whenever")
HELP = {
    "CONNECT": " CONNECT [user[/password][@service] | / AS SYSDBA]\n Connects to the database as the user.",
    "SET": " SET option value\n Sets a display option (accepted and ignored here).",
    "SHOW": " SHOW USER\n Shows the connected user.",
    "EXIT": " EXIT [code]\n Ends SQL*Plus.",
}
answered = set()


def version():
    try:
        with open(os.path.join(HOME, "install", "version")) as f:
            return f.read().strip()
    except OSError:
        return "0.0.0.0.0"


def passwords():
    found = {}
    try:
        with open(os.path.join(DATA, "passwords")) as f:
            for line in f:
                if "=" in line:
                    user, password = line.rstrip("\n").split("=", 1)
                    found[user.strip().upper()] = password
    except OSError:
        pass
    return found


def create_users():
    """Used by make_oracle_home.sh: SYSTEM/manager and SCOTT/TIGER with a DEPT table."""
    os.makedirs(DATA, exist_ok=True)
    users = passwords()
    users.setdefault("SYSTEM", "manager")
    users.setdefault("SCOTT", "TIGER")
    with open(os.path.join(DATA, "passwords"), "w") as f:
        for user, password in users.items():
            f.write("%s=%s\n" % (user, password))
    db = sqlite3.connect(os.path.join(DATA, "SCOTT.db"))
    db.execute("create table if not exists dept (deptno integer primary key, dname text, loc text)")
    db.executemany("insert or ignore into dept values (?, ?, ?)",
                   [(10, "ACCOUNTING", "NEW YORK"), (20, "RESEARCH", "DALLAS"), (30, "SALES", "CHICAGO")])
    db.commit()
    db.close()


class Session:
    def __init__(self, stdin):
        self.stdin = stdin
        self.db = None
        self.user = None
        self.defines = {}

    def read_answer(self):
        """The next line of standard input that is not a resent earlier answer."""
        while True:
            line = self.stdin.readline()
            if not line:
                return ""
            answer = line.strip()
            if answer and answer not in answered:
                answered.add(answer)
                return answer

    def connect(self, spec):
        spec = spec.strip().rstrip(";").strip()
        if re.match(r"^/\s+as\s+sysdba$", spec, re.I):
            user, password = "SYS", None
        else:
            m = re.match(r"^([^/@\s]+)(?:/([^@\s]*))?(?:@(\S+))?$", spec)
            if not m:
                print("SP2-0306: Invalid option.")
                return
            user, password = m.group(1).upper(), m.group(2)
            if password is None:
                print("ERROR:\nORA-01005: null password given; logon denied\n")
                sys.stdout.write("Enter password: ")
                sys.stdout.flush()
                password = self.read_answer()
            if passwords().get(user) != password:
                print("ERROR:\nORA-01017: invalid username/password; logon denied\n")
                self.db, self.user = None, None
                return
        os.makedirs(DATA, exist_ok=True)
        self.db = sqlite3.connect(os.path.join(DATA, user + ".db"))
        self.user = user
        self.db.executescript(
            "create temp view dual as select 'X' as dummy;"
            "create temp view user_tables as select upper(name) as table_name from main.sqlite_master where type = 'table';"
            "create temp view user_objects as select upper(name) as object_name, upper(type) as object_type"
            " from main.sqlite_master where type in ('table', 'view', 'index');"
            "create temp view v$version as select 'Stand-in database release %s' as banner;"
            "create temp view v$instance as select '%s' as instance_name, 'OPEN' as status, '%s' as version;"
            % (version(), SID, version()))

    def command(self, text):
        """Runs a SQL*Plus command; returns False at exit."""
        words = text.split(None, 1)
        verb = words[0].lower()
        rest = words[1] if len(words) > 1 else ""
        if verb in ("exit", "quit"):
            return False
        if verb in ("connect", "conn"):
            self.connect(rest)
        elif verb == "show" and rest.lower().startswith("user"):
            print('USER is "%s"' % (self.user or ""))
        elif verb == "prompt":
            print(rest)
        elif verb == "define" and "=" in rest:
            name, value = rest.split("=", 1)
            self.defines[name.strip().lower()] = value.strip().strip("'\"")
        elif verb == "help":
            topic = rest.strip().upper()
            print(HELP.get(topic, " No HELP matching this topic was found.\n Topics: " + ", ".join(sorted(HELP))))
        return True

    def substitute(self, sql):
        def value(m):
            name = m.group(1).lower()
            if name not in self.defines:
                sys.stdout.write("Enter value for %s: " % name)
                sys.stdout.flush()
                self.defines[name] = self.read_answer()
            return self.defines[name]
        return re.sub(r"&&?(\w+)", value, sql)

    def sql(self, text):
        if self.db is None:
            print("SP2-0640: Not connected")
            return
        text = re.sub(r"\bsysdate\b", "datetime('now')", self.substitute(text), flags=re.I)
        try:
            cursor = self.db.execute(text)
        except sqlite3.Error as e:
            print("ERROR at line 1:\n" + oracle_error(str(e)))
            return
        verb = text.split(None, 1)[0].lower()
        if cursor.description:
            show_rows(cursor)
        elif verb in ("insert", "update", "delete"):
            self.db.commit()
            n = cursor.rowcount
            print("\n%d row%s %s.\n" % (n, "" if n == 1 else "s", {"insert": "created", "update": "updated", "delete": "deleted"}[verb]))
        elif verb == "commit":
            print("\nCommit complete.\n")
        else:
            self.db.commit()
            m = re.match(r"\s*(create|drop|alter)\s+(\w+)", text, re.I)
            if m:
                print("\n%s %s.\n" % (m.group(2).capitalize(), {"create": "created", "drop": "dropped", "alter": "altered"}[m.group(1).lower()]))

    def run(self, source):
        """Runs the statements of a script; returns False at exit."""
        pending = ""
        for line in source:
            line = line.rstrip("\n")
            while True:
                if not pending and (not line.strip() or re.match(r"\s*(--|rem\b)", line, re.I)):
                    break
                if not pending and line.strip().split(None, 1)[0].lower().rstrip(";") in COMMANDS:
                    head, _, line = line.strip().partition(";")
                    if not self.command(head.strip()):
                        return False
                    continue
                if not pending and line.strip() == "/":
                    break
                if pending and line.strip() == "/":
                    self.sql(pending)
                    pending = ""
                    break
                end = statement_end(line)
                if end < 0:
                    pending += line + "\n"
                    break
                self.sql(pending + line[:end])
                pending, line = "", line[end + 1:]
        if pending.strip():
            self.sql(pending)
        return True


def statement_end(line):
    """Index of the first ';' outside quotes, or -1."""
    quoted = False
    for i, c in enumerate(line):
        if c == "'":
            quoted = not quoted
        elif c == ";" and not quoted:
            return i
    return -1


def oracle_error(message):
    if message.startswith("no such table"):
        return "ORA-00942: table or view does not exist"
    if message.startswith("no such column"):
        return "ORA-00904: \"%s\": invalid identifier" % message.split(":", 1)[1].strip().upper()
    if "UNIQUE constraint" in message:
        return "ORA-00001: unique constraint violated"
    if "already exists" in message:
        return "ORA-00955: name is already used by an existing object"
    return "ORA-00900: invalid SQL statement (%s)" % message


def show_rows(cursor):
    names = [d[0].upper() for d in cursor.description]
    rows = [["" if v is None else str(v) for v in row] for row in cursor.fetchall()]
    if not rows:
        print("\nno rows selected\n")
        return
    numeric = [all(re.fullmatch(r"-?\d+(\.\d+)?", r[i]) for r in rows) for i in range(len(names))]
    widths = [max([len(n)] + [len(r[i]) for r in rows]) for i, n in enumerate(names)]
    fit = lambda v, i: v.rjust(widths[i]) if numeric[i] else v.ljust(widths[i])
    print()
    print(" ".join(fit(n, i) for i, n in enumerate(names)).rstrip())
    print(" ".join("-" * w for w in widths))
    for r in rows:
        print(" ".join(fit(v, i) for i, v in enumerate(r)).rstrip())
    print("\n%d row%s selected.\n" % (len(rows), "" if len(rows) == 1 else "s"))


def main(args):
    if "-V" in args or "-v" in args:
        print("\nSQL*Plus: Release %s - Production\n" % version())
        return 0
    if "--create-users" in args:
        create_users()
        return 0
    session = Session(sys.stdin)
    positional = [a for a in args if not a.startswith("-")]
    files = [a[1:] for a in positional if a.startswith("@")]
    logon = [a for a in positional if not a.startswith("@")]
    if logon and logon[0].lower() != "/nolog":
        session.connect(logon[0])
    if files:
        try:
            with open(files[0]) as f:
                script = f.readlines()
        except OSError:
            print("SP2-0310: unable to open file \"%s\"" % files[0])
            script = []
        if not session.run(script):
            return 0
    session.run(sys.stdin)
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
