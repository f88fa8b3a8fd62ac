#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, compiles
# src/main/res with the AARs' resources through Debian's aapt (v1), generates the libraries' R
# classes, and fails when an id pinned in res/values/public.xml differs from the given R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/native

resdirs=()
packages=()
unpack() { # $1 = aar, $2 = classes dir
  local aar=$1 dir=$T/aar-unpacked/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  # Kotlin finds top-level functions (lifecycleScope, viewModelScope) through these module files.
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    # aapt v1 does not know aapt2's short id form.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in $T/aar/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.belvarex.readCare$' | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -0 mp3 \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  "${assets[@]}" --extra-packages "$extra" -I $FRAMEWORK -F $T/resources.ap_

generated=$T/generated-sources/r/com/belvarex/readCare/R.java
cp "$generated" $T/aapt-R.java
python3 - "$generated" src/main/java/com/belvarex/readCare/R.java src/main/java/com/lannezo/readdooba/R.java <<'PY'
import re, sys
def ids(path):
    out, cls = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m: cls = m.group(1)
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
        if m and cls: out[(cls, m.group(1))] = int(m.group(2), 16)
    return out
made = ids(sys.argv[1])
bad = []
for given in sys.argv[2:]:
    for key, value in ids(given).items():
        if key[0] not in ("anim", "raw", "xml") and key in made and made[key] != value:
            bad.append(f"{given}: R.{key[0]}.{key[1]} is 0x{value:08x}, aapt gave 0x{made[key]:08x}")
if bad:
    print("\n".join(bad)); sys.exit(1)
PY
# The given R classes stay the ids the code uses.
rm -f "$generated" $T/generated-sources/r/com/lannezo/readdooba/R.java

# The ImgFun matcher stand-in.
if [ -f stubs/imgfun/imgfun.c ]; then
  JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" stubs/imgfun/imgfun.c -o $T/native/libImgFun.so
fi
