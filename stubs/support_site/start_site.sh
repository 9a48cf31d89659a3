#!/bin/sh
# Stand-in for the vendor's support site, a sign-in service this machine cannot reach: serves
# the notes of FOLDER over HTTPS on this machine (see SupportSite.java for the layout).
#
# Usage: start_site.sh FOLDER USER PASSWORD [PORT]
#   PORT defaults to 443, the port the collector's DaDownload uses (binding it needs root).
# A keystore made at each start gives the site its certificate (CN and SAN localhost); the
# collector trusts it through FOLDER/.site/truststore.p12, for example:
#   DA_JAVA_OPTS="-Djavax.net.ssl.trustStore=FOLDER/.site/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit" ./da.sh
# with mos.url=localhost in config/da.properties and DA.mos_userid / DA.mos_password set to USER
# and PASSWORD. The site runs until it is stopped.
set -e
[ -n "$3" ] || { sed -n '5,6p' "$0"; exit 1; }
FOLDER=$(cd "$1" && pwd)
STATE=$FOLDER/.site
mkdir -p "$STATE"
rm -f "$STATE/site.p12" "$STATE/truststore.p12" "$STATE/site.crt"
keytool -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 30 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 -keystore "$STATE/site.p12" -storetype PKCS12 -storepass changeit 2>/dev/null
keytool -exportcert -alias site -rfc -keystore "$STATE/site.p12" -storepass changeit -file "$STATE/site.crt" 2>/dev/null
keytool -importcert -noprompt -alias site -file "$STATE/site.crt" -keystore "$STATE/truststore.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
exec java "$(dirname "$0")/SupportSite.java" "${4:-443}" "$FOLDER" "$2" "$3" "$STATE/site.p12" changeit
