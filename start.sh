#!/bin/sh
# Builds the stand-in game and the mod, then starts the stand-in game's console with the mod loaded.
# The world and config/ live under run/ (or the folder given as the first argument).
cd "$(dirname "$0")"
export JAVA_HOME="${JAVA_HOME:-$(echo /usr/lib/jvm/temurin-25-jdk-*)}"
mvn -q -DskipTests verify >&2 || exit 1
mkdir -p "${1:-run}"
exec "$JAVA_HOME/bin/java" -javaagent:stubs/target/stubs.jar \
    -cp "stubs/target/stubs.jar:target/classes:$(cat stubs/target/cp.txt)" \
    -Dzalnobex.runDir="${1:-run}" zalnobex.host.Console
