#!/usr/bin/env bash
# Generates R.java (app package + every R package the code and the AARs read) and target/resources.ap_
# with Debian's aapt. Called by the pom in generate-sources; args: <basedir> <aar dir> <r dir> <apk> <framework-res.apk> <extra own packages>
set -euo pipefail
base=$1 aar=$2 rdir=$3 apk=$4 fw=$5 own=$6
sup=$aar/com/android/support
# first -S wins: app, stand-ins, then libraries (dependents before their dependencies)
dirs=("$base/src/main/res")
[ -d "$base/stubs/res" ] && dirs+=("$base/stubs/res")
first=(design/28.0.0 appcompat-v7/28.0.0 cardview-v7/28.0.0 recyclerview-v7/28.0.0 coordinatorlayout/28.0.0
       transition/28.0.0 support-media-compat/28.0.0 support-compat/28.0.0 constraint/constraint-layout/1.1.3)
for d in "${first[@]}"; do dirs+=("$sup/$d/res"); done
pkgs=$own
# every other AAR with resources, and every AAR whose classes read their own R
while IFS= read -r man; do
  d=$(dirname "$man")
  pkg=$(grep -o 'package="[^"]*"' "$man" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    case " ${dirs[*]} " in *" $d/res "*) ;; *) dirs+=("$d/res");; esac
  fi
  if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" 2>/dev/null | grep -ac "$(echo "$pkg" | tr . /)/R\\$")" != 0 ]; then
    pkgs="$pkgs:$pkg"
  fi
done < <(find "$aar" -name AndroidManifest.xml | sort)
args=()
for d in "${dirs[@]}"; do [ -d "$d" ] && args+=(-S "$d"); done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${assets[@]}" \
  "${args[@]}" --extra-packages "$pkgs" -J "$rdir" -F "$apk"
# the project keeps its own Manifest.java (permission names): drop aapt's copy of it
for m in $(cd "$rdir" && find . -name Manifest.java); do
  [ -f "$base/src/main/java/$m" ] && rm "$rdir/$m"
done
exit 0
