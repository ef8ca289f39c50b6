#!/usr/bin/env bash
# Builds the game and starts it in the MicroEmulator window at 240x320.
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "$(cat target/classpath.txt):target/classes" org.microemu.app.Main \
	--resizableDevice 240 320 --quit Gmidlet
