#!/bin/sh
# Starts the Diagnostic Assistant shell (DaCli) from DA_HOME, the folder of this script.
# DaDiscovery writes the environment (DA_OUTPUT, ORACLE_HOME, PRODUCT_FAMILY, RDA_HOME, CCR_HOME,
# IS_OCM_SETUP, MW_HOME, WL_HOME, ...) to a file and prints its path; it is read here before the
# shell starts. Arguments go to DaCli (e.g. -version, -start_menus dynamic, -menu file.xml).
cd "$(dirname "$0")" || exit 1
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
ENV_FILE=$("$JAVA" -cp 'lib/*' oracle.sysman.da.discover.DaDiscovery -discover_menu | tail -1)
if [ ! -r "$ENV_FILE" ]; then
  echo "ERROR: environment discovery failed: $ENV_FILE" >&2
  exit 1
fi
. "$ENV_FILE"
rm -f "$ENV_FILE"
exec "$JAVA" $DA_JAVA_OPTS -DDA_OUTPUT="$DA_OUTPUT" -cp 'lib/*' oracle.sysman.da.cli.DaCli "$@"
