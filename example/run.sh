#!/usr/bin/env bash
# Builds the library and the example, then prints the resource found for a context and uri:
#   bash example/run.sh example greeting
set -e
cd "$(dirname "$0")/.."
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.includeScope=runtime \
   -Dmdep.outputFile=target/classpath.txt >&2
javac -d target/example -cp target/classes example/ReadResource.java
java -Dg1.server.modules.dir=example/modules \
   -cp "target/example:example/classpath:target/resourcelocator-1.0-SNAPSHOT.jar:$(cat target/classpath.txt)" \
   ReadResource "$@"
