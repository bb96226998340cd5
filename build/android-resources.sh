#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar-files: their classes go to
# target/classes (androidx.test:monitor's to target/test-classes), their res to target/aar/NAME/res.
# Then Debian's aapt builds R for the app and every AAR package, and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

stamp=$T/aar/.stamp
list=$(cd $T/aar-files && ls -l *.aar | md5sum)
if [ ! -f $stamp ] || [ "$(cat $stamp)" != "$list" ]; then
  rm -rf $T/aar && mkdir -p $T/aar
  for f in $T/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    mkdir -p $T/aar/$n
    unzip -qo "$f" -d $T/aar/$n
    dest=$T/classes
    case $n in monitor|espresso-idling-resource) dest=$T/test-classes;; esac
    for jar in $T/aar/$n/classes.jar $T/aar/$n/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $dest -x 'META-INF/*' 2>/dev/null || true
    done
    # Only parse-android's NotificationCompat classes are wanted from the old support library; its
    # resources repeat androidx.core's.
    [ "$n" = support-compat ] && rm -rf $T/aar/$n/res
    # aapt1 knows no <id name="x"/> tag.
    if [ -d $T/aar/$n/res ]; then
      find $T/aar/$n/res -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
  done
  echo "$list" > $stamp
fi

args=() pkgs=()
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
