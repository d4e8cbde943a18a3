#!/usr/bin/env bash
# The start: builds the app and runs it under Robolectric (its host here) with the stand-in server
# on 127.0.0.1:8080; prints what the launcher screen shows and writes target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false
