#!/usr/bin/env bash
# Developer aid: compiles the given Java files (with whatever they reference from src/main/java, stubs and the
# generated R) into a private temporary folder, to see their errors without a whole Maven build.
# Needs one `mvn generate-sources` run first (target/cp.txt, target/classes, target/generated-sources/r).
# Usage: scripts/check.sh path/to/A.java [more files]
cd "$(dirname "$0")/.." || exit 2
out=$(mktemp -d)
javac -nowarn -Xmaxerrs 2000 -encoding UTF-8 -proc:none -implicit:none -d "$out" \
  -cp "$(cat target/cp.txt):target/classes" \
  -sourcepath src/main/java:stubs:target/generated-sources/r "$@" 2>&1
rc=$?
rm -rf "$out"
exit $rc
