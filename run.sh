#!/usr/bin/env bash
# Builds the game and starts it in the MicroEmulator window at 240x320, with the stand-in
# scorecard server (stubs/) on port 8765 of this machine, where Gmidlet.jad points.
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/ScorecardServer.java 8765 stubs/scores.txt &
server=$!
trap 'kill $server' EXIT
java -cp "$(cat target/classpath.txt):target/classes" org.microemu.app.Main \
	--propertiesjad Gmidlet.jad --resizableDevice 240 320 --quit Gmidlet
