#!/bin/sh
# Stand-in for an Oracle Database home, which this machine lacks: lays out the files the
# collector looks for, with stand-in programs (adrci, sqlplus) that work on what is laid out here.
#
# Usage: make_oracle_home.sh FOLDER [SID] [--incident "ORA-600 [key]"]...
#   FOLDER   the ORACLE_HOME to make (its path must not contain "diag")
#   SID      database and instance name, default orcl
#   --incident adds an incident to the ADR home (repeatable)
#
# Layout (paths written inside are absolute; the stand-ins run with this machine's python3):
#   bin/oracle, bin/adrci, bin/sqlplus   (oracle marks a database home: PRODUCT_FAMILY 3)
#   rda/rda.sh, rda/rda.pl                RDA (rda.py), so RDA_HOME is FOLDER/rda
#   ccr/bin/emCCR, ccr/config/default/ccr.properties, ccr/hosts/HOST/   OCM (emccr.py); its
#                                          ccr.endpoint is the support service stand-in, the
#                                          folder support_service beside FOLDER; a first
#                                          collection records the targets; admin/security/certca
#                                          is the key store of its certificates
#   install/version                       the release the stand-ins report
#   log/diag/adrci_dir.mif                first line: the ADR base, FOLDER/base
#   base/diag/rdbms/SID/SID/               the ADR home: metadata/, trace/ (alert_SID.log, *.trc),
#                                          incident/incdir_N/ (incident.txt and a trace file)
#   oradata/SID/passwords, oradata/SID/USER.db   the database of the sqlplus stand-in: one
#                                          SQLite file per user; SYSTEM/manager and SCOTT/TIGER
# incident.txt holds KEY=VALUE lines: INCIDENT_ID, PROBLEM_KEY, CREATE_TIME (YYYY-MM-DD HH:MM:SS),
# ERROR_FACILITY, ERROR_NUMBER, ERROR_MESSAGE.
set -e
[ -n "$1" ] || { sed -n '4,8p' "$0"; exit 1; }
mkdir -p "$1"
HOME_DIR=$(cd "$1" && pwd)
shift
SID=orcl
if [ -n "$1" ] && [ "${1#--}" = "$1" ]; then SID=$1; shift; fi
STUBS=$(cd "$(dirname "$0")" && pwd)
ADR_BASE=$HOME_DIR/base
ADR_HOME=$ADR_BASE/diag/rdbms/$SID/$SID

mkdir -p "$HOME_DIR/bin" "$HOME_DIR/install" "$HOME_DIR/log/diag" "$HOME_DIR/oradata/$SID" \
         "$ADR_HOME/metadata" "$ADR_HOME/trace" "$ADR_HOME/incident" "$ADR_HOME/hm"
[ -f "$HOME_DIR/install/version" ] || echo "19.3.0.0.0" > "$HOME_DIR/install/version"
echo "$ADR_BASE" > "$HOME_DIR/log/diag/adrci_dir.mif"
printf '#!/bin/sh\n# Stand-in for the database server program: marks this folder as a database home.\necho "oracle: stand-in database home %s, nothing to run"\n' "$HOME_DIR" > "$HOME_DIR/bin/oracle"
PYTHON=$(python3 -c 'import sys; print(sys.executable)')
wrap() { # wrapper script, stand-in program
  printf '#!/bin/sh\n# Stand-in %s of this home (see %s/%s.py).\nORACLE_HOME="%s" ORACLE_SID="${ORACLE_SID:-%s}" RDA_HOME="%s" exec "%s" "%s/%s.py" "$@"\n' \
    "$(basename "$1")" "$STUBS" "$2" "$HOME_DIR" "$SID" "$HOME_DIR/rda" "$PYTHON" "$STUBS" "$2" > "$1"
  chmod +x "$1"
}
mkdir -p "$HOME_DIR/rda" "$HOME_DIR/ccr/bin" "$HOME_DIR/ccr/config/default" "$HOME_DIR/ccr/hosts/$(hostname)/config/default"
wrap "$HOME_DIR/bin/adrci" adrci
wrap "$HOME_DIR/bin/sqlplus" sqlplus
wrap "$HOME_DIR/rda/rda.sh" rda
wrap "$HOME_DIR/ccr/bin/emCCR" emccr
printf '#!/usr/bin/perl\n# Stand-in RDA engine of this home (see %s/rda.py).\n$ENV{RDA_HOME} = "%s";\nexec("%s", "%s/rda.py", @ARGV);\n' \
  "$STUBS" "$HOME_DIR/rda" "$PYTHON" "$STUBS" > "$HOME_DIR/rda/rda.pl"
chmod +x "$HOME_DIR/bin/oracle" "$HOME_DIR/rda/rda.pl"
SERVICE=$(dirname "$HOME_DIR")/support_service
mkdir -p "$SERVICE"
[ -f "$HOME_DIR/ccr/config/default/ccr.properties" ] || \
  printf '# OCM settings of this home\nccr.endpoint=file://%s\nccr.disconnected=false\n' "$SERVICE" > "$HOME_DIR/ccr/config/default/ccr.properties"
touch "$HOME_DIR/ccr/hosts/$(hostname)/config/default/ccr.properties"
mkdir -p "$HOME_DIR/ccr/admin/security"
[ -f "$HOME_DIR/ccr/admin/security/certca" ] || keytool -genkeypair -alias ccr -keyalg RSA -dname CN=ccr -validity 365 \
  -keystore "$HOME_DIR/ccr/admin/security/certca" -storetype PKCS12 -storepass changeit > /dev/null 2>&1
ORACLE_HOME="$HOME_DIR" ORACLE_SID="$SID" "$PYTHON" "$STUBS/sqlplus.py" --create-users
"$HOME_DIR/ccr/bin/emCCR" collect > /dev/null   # the first collection records the targets

ALERT=$ADR_HOME/trace/alert_$SID.log
[ -f "$ALERT" ] || printf '%s\nStarting ORACLE instance (normal)\nDatabase mounted.\nDatabase opened.\n' "$(date '+%Y-%m-%dT%H:%M:%S')" > "$ALERT"

while [ $# -gt 0 ]; do
  [ "$1" = "--incident" ] || { echo "unknown option: $1" >&2; exit 1; }
  ERROR=$2; shift 2
  LAST=$(ls "$ADR_HOME/incident" | sed -n 's/^incdir_//p' | sort -n | tail -1)
  ID=$(( ${LAST:-0} + 1 ))
  DIR=$ADR_HOME/incident/incdir_$ID
  mkdir -p "$DIR"
  FACILITY=${ERROR%%-*}
  NUMBER=$(echo "$ERROR" | sed 's/^[A-Z]*-\([0-9]*\).*/\1/')
  KEY="$FACILITY $NUMBER${ERROR#*-$NUMBER}"
  NOW=$(date '+%Y-%m-%d %H:%M:%S')
  printf 'INCIDENT_ID=%s\nPROBLEM_KEY=%s\nCREATE_TIME=%s\nERROR_FACILITY=%s\nERROR_NUMBER=%s\nERROR_MESSAGE=%s\n' \
    "$ID" "$KEY" "$NOW" "$FACILITY" "$NUMBER" "$ERROR" > "$DIR/incident.txt"
  TRACE=${SID}_ora_$$_i$ID.trc
  printf 'Trace file %s\nIncident %s created: %s\n' "$DIR/$TRACE" "$ID" "$ERROR" > "$DIR/$TRACE"
  cp "$DIR/$TRACE" "$ADR_HOME/trace/$TRACE"
  printf '%s\nErrors in file %s (incident=%s):\n%s\n' "$(date '+%Y-%m-%dT%H:%M:%S')" "$ADR_HOME/trace/$TRACE" "$ID" "$ERROR" >> "$ALERT"
  echo "incident $ID: $ERROR"
done
echo "ORACLE_HOME=$HOME_DIR ORACLE_SID=$SID"
