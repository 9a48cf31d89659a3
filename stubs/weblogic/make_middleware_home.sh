#!/bin/sh
# Stand-in for a WebLogic middleware home (MW_HOME), a host program this machine lacks: lays out
# the files the collector looks for, with a stand-in wlst.sh that runs WLST scripts under Jython
# (the jython-standalone jar of the built lib/) with the functions of wlst_functions.py.
#
# Usage: make_middleware_home.sh FOLDER [--domain NAME] [--server NAME:PORT]...
#   default: domain base_domain with server AdminServer:7001
#
# Layout (paths written inside are absolute):
#   registry.xml, domain-registry.xml (the domain locations)
#   oracle_common/        the ORACLE_HOME of the install (DaDiscovery: PRODUCT_FAMILY 2), with the
#                         OCM stand-in ccr/ and the RDA stand-in rda/rda.sh, rda/rda.pl (so
#                         RDA_HOME is oracle_common/rda) of stubs/oracle_home
#   wlserver_10.3/        WL_HOME: server/bin/setWLSEnv.sh, common/bin/wlst.sh, server/adr/,
#                         bin/emCCR (the OCM stand-in)
#   user_projects/domains/NAME/config/config.xml (servers: name, listen address and port) and
#                         servers/SERVER/logs/SERVER.log
set -e
[ -n "$1" ] || { sed -n '6,8p' "$0"; exit 1; }
mkdir -p "$1"
MW=$(cd "$1" && pwd)
shift
STUBS=$(cd "$(dirname "$0")" && pwd)
DA_LIB=$(cd "$STUBS/../.." && pwd)/lib
JYTHON=$(ls "$DA_LIB"/jython-standalone-*.jar 2>/dev/null | head -1)
[ -n "$JYTHON" ] || { echo "build the program first: no jython jar in $DA_LIB" >&2; exit 1; }
JAVA=$(readlink -f "$(command -v java)")
PYTHON=$(python3 -c 'import sys; print(sys.executable)')
DOMAIN=base_domain
SERVERS=""
while [ $# -gt 0 ]; do
  case "$1" in
    --domain) DOMAIN=$2; shift 2 ;;
    --server) SERVERS="$SERVERS $2"; shift 2 ;;
    *) echo "unknown option: $1" >&2; exit 1 ;;
  esac
done
[ -n "$SERVERS" ] || SERVERS="AdminServer:7001"
WL=$MW/wlserver_10.3
OH=$MW/oracle_common
DOMAIN_DIR=$MW/user_projects/domains/$DOMAIN

mkdir -p "$WL/server/bin" "$WL/common/bin" "$WL/server/adr" "$WL/bin" "$OH" "$DOMAIN_DIR/config"
printf '<?xml version="1.0" encoding="UTF-8"?>\n<registry home="%s"/>\n' "$MW" > "$MW/registry.xml"
printf '<?xml version="1.0" encoding="UTF-8"?>\n<domain-registry>\n  <domain location="%s"/>\n</domain-registry>\n' "$DOMAIN_DIR" > "$MW/domain-registry.xml"
{
  printf '<?xml version="1.0" encoding="UTF-8"?>\n<domain xmlns="http://xmlns.oracle.com/weblogic/domain">\n  <name>%s</name>\n' "$DOMAIN"
  for s in $SERVERS; do
    NAME=${s%%:*}; PORT=${s#*:}
    printf '  <server>\n    <name>%s</name>\n    <listen-port>%s</listen-port>\n    <listen-address>localhost</listen-address>\n  </server>\n' "$NAME" "$PORT"
    mkdir -p "$DOMAIN_DIR/servers/$NAME/logs"
    echo "<$(date '+%b %d, %Y %H:%M:%S')> <Notice> <WebLogicServer> <Server $NAME of domain $DOMAIN created>" > "$DOMAIN_DIR/servers/$NAME/logs/$NAME.log"
  done
  printf '</domain>\n'
} > "$DOMAIN_DIR/config/config.xml"

printf '#!/bin/sh\n# Stand-in setWLSEnv.sh: the environment of the WebLogic tools.\nWL_HOME="%s"; MW_HOME="%s"; CLASSPATH="%s"\nexport WL_HOME MW_HOME CLASSPATH\necho "WL_HOME=$WL_HOME"\n' \
  "$WL" "$MW" "$JYTHON" > "$WL/server/bin/setWLSEnv.sh"
printf '#!/bin/sh\n# Stand-in wlst.sh (see %s/wlst.py): WLST scripts under Jython.\nMW_HOME="%s" exec "%s" -cp "%s" org.python.util.jython "%s/wlst.py" "$@"\n' \
  "$STUBS" "$MW" "$JAVA" "$JYTHON" "$STUBS" > "$WL/common/bin/wlst.sh"
OCM_STUBS=$(cd "$STUBS/../oracle_home" && pwd)
mkdir -p "$OH/ccr/bin" "$OH/ccr/config/default" "$OH/ccr/hosts/$(hostname)/config/default" "$OH/rda"
printf '#!/bin/sh\n# Stand-in rda.sh of this home (see %s/rda.py).\nORACLE_HOME="%s" RDA_HOME="%s" exec "%s" "%s/rda.py" "$@"\n' \
  "$OCM_STUBS" "$OH" "$OH/rda" "$PYTHON" "$OCM_STUBS" > "$OH/rda/rda.sh"
printf '#!/usr/bin/perl\n# Stand-in RDA engine of this home (see %s/rda.py).\n$ENV{RDA_HOME} = "%s";\nexec("%s", "%s/rda.py", @ARGV);\n' \
  "$OCM_STUBS" "$OH/rda" "$PYTHON" "$OCM_STUBS" > "$OH/rda/rda.pl"
for EMCCR in "$OH/ccr/bin/emCCR" "$WL/bin/emCCR"; do
  printf '#!/bin/sh\n# Stand-in emCCR of this home (see %s/emccr.py).\nORACLE_HOME="%s" exec "%s" "%s/emccr.py" "$@"\n' \
    "$OCM_STUBS" "$OH" "$PYTHON" "$OCM_STUBS" > "$EMCCR"
done
SERVICE=$(dirname "$MW")/support_service
mkdir -p "$SERVICE"
[ -f "$OH/ccr/config/default/ccr.properties" ] || \
  printf '# OCM settings of this home\nccr.endpoint=file://%s\nccr.disconnected=false\n' "$SERVICE" > "$OH/ccr/config/default/ccr.properties"
touch "$OH/ccr/hosts/$(hostname)/config/default/ccr.properties"
chmod +x "$WL/server/bin/setWLSEnv.sh" "$WL/common/bin/wlst.sh" "$OH/ccr/bin/emCCR" "$WL/bin/emCCR" "$OH/rda/rda.sh" "$OH/rda/rda.pl"
"$OH/ccr/bin/emCCR" collect > /dev/null
echo "MW_HOME=$MW"
