#!/usr/bin/env bash
# Compiles the whole tree (profile whole-tree: every source file but the pieces A.N.java) and lists
# the compile errors by file, most first. A path given as $1 narrows the list, e.g. `scripts/errors-by-file.sh utils/`.
cd "$(dirname "$0")/.."
mvn -B -Pwhole-tree compile > target/whole-tree.log 2>&1
grep -E '^\[ERROR\] /.*\.java:\[' target/whole-tree.log | sed -E 's#^\[ERROR\] '"$PWD"'/##; s#:\[[0-9,]+\].*##' \
  | grep -- "${1:-}" | sort | uniq -c | sort -rn
echo "details: target/whole-tree.log"
