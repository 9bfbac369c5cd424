#!/usr/bin/env bash
# Unpacks target/aars/*.aar: merges every classes.jar into aar-classes.jar, compiles each res/
# with aapt2 into res/<name>.zip and lists the AARs' packages in packages.txt (for R).
set -euo pipefail
out=$1
cd "$out"
[ -f aar-classes.jar ] && [ aar-classes.jar -nt aars ] && exit 0
rm -rf unpacked classes res packages.txt && mkdir -p unpacked classes res
packages=()
for aar in aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "unpacked/$name"
    [ -f "unpacked/$name/classes.jar" ] && unzip -q -o "unpacked/$name/classes.jar" -d classes -x 'META-INF/*'
    if [ -d "unpacked/$name/res" ] && [ -n "$(ls -A "unpacked/$name/res")" ]; then
        aapt2 compile --dir "unpacked/$name/res" -o "res/$name.zip"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "unpacked/$name/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
done
(IFS=:; echo "${packages[*]}") > packages.txt
rm -f aar-classes.jar
(cd classes && jar cf ../aar-classes.jar .)
