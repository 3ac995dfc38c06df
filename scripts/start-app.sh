#!/usr/bin/env bash
# Starts the backend's replacement (stubs/server) on 127.0.0.1:443, then the app from its launcher under Robolectric
# (the LaunchApp runner), and stops the server afterwards. Arguments go to Maven, e.g. -Dapp.taps=Skip.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
java stubs/server/ClassmateServer.java 443 target/otp-outbox.txt > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do
  grep -q listening target/server.log 2>/dev/null && break
  kill -0 $server 2>/dev/null || { cat target/server.log; exit 1; }
  sleep 0.2
done
mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false -Dmaven.test.redirectTestOutputToFile=false "$@"
echo "== server log (target/server.log)"
cat target/server.log
