#!/usr/bin/env bash
# The start: builds if needed, then runs the app under Robolectric against the back-end stand-in
# (com.weltaza.buildingmaterialmall.StartApp on the test class path) and prints what each screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip
fi
if [ ! -f target/test-classes/com/weltaza/buildingmaterialmall/StartApp.class ] || [ ! -f target/test-cp.txt ] \
        || [ -n "$(find src stubs pom.xml -newer target/test-cp.txt -print -quit)" ]; then
    mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test
fi
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
    -Djdk.net.hosts.file=src/test/resources/hosts \
    -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" com.weltaza.buildingmaterialmall.StartApp
