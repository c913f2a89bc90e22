#!/bin/sh
# Stand-in for the app's back end: compiles stubs/server into target/server and starts it on 127.0.0.1:${1:-8090}.
set -e
cd "$(dirname "$0")/../.."
FASTJSON="$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar"
mkdir -p target/server
javac -encoding UTF-8 -cp "$FASTJSON" -d target/server stubs/server/src/com/pridatra/server/*.java
exec java -Djava.awt.headless=true -Dpridatra.server.data=stubs/server/data.json \
    -cp "target/server:$FASTJSON" com.pridatra.server.Server "${1:-8090}"
