#!/bin/bash
# Android side of the Maven build, run by maven-antrun-plugin in generate-sources:
#  - unpacks the AARs that dependency:copy-dependencies put in $B/android-deps/{main,test}; their classes.jar
#    (and libs/*.jar) go into $B/classes resp. $B/test-classes, so they are on the compile and test class paths;
#  - unpacks the pull-to-refresh apklib (Java sources + res) into $B/android/apklib;
#  - compiles every library's res and src/main/res with aapt2 and links them against framework-res.apk into
#    $B/android/res.apk, writing R.java for the app and for each library package into $B/generated-sources/r;
#  - writes com/android/tools/test_config.properties (Robolectric's resource apk + manifest) into $B/test-classes.
# Usage: android.sh BASEDIR BUILDDIR AAPT2 FRAMEWORK_RES_APK
set -euo pipefail
BASE=$1 B=$2 AAPT2=$3 FW=$4
A=$B/android
mkdir -p "$A/aar" "$A/flat" "$B/classes" "$B/test-classes" "$B/generated-sources/r"
[ -x "$AAPT2" ] || { echo "aapt2 not found at $AAPT2 (apt-get install aapt)" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found (apt-get install android-framework-res)" >&2; exit 1; }

: > "$A/pkgs.txt"; FLATS=()
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
for f in "$B"/android-deps/main/*.aar "$B"/android-deps/test/*.aar; do
	[ -f "$f" ] || continue
	n=$(basename "$f" .aar); d=$A/aar/$n
	case "$f" in */android-deps/test/*) out=$B/test-classes ;; *) out=$B/classes ;; esac
	if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
		rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
		for j in "$d"/classes.jar "$d"/libs/*.jar; do
			[ -f "$j" ] || continue
			unzip -q -o "$j" -x 'META-INF/*' -d "$out" || [ $? = 11 ]  # 11: nothing but META-INF
		done
		rm -f "$A/flat/$n.zip"
		if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then "$AAPT2" compile --dir "$d/res" -o "$A/flat/$n.zip"; fi
		touch "$d/.done"
	fi
	case "$f" in */android-deps/test/*) continue ;; esac
	p=$(pkg "$d/AndroidManifest.xml"); [ -n "$p" ] && echo "$p" >> "$A/pkgs.txt"
	[ -f "$A/flat/$n.zip" ] && FLATS+=(-R "$A/flat/$n.zip")
done
for f in "$B"/android-deps/main/*.apklib; do
	[ -f "$f" ] || continue
	d=$A/apklib
	if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
		rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
		"$AAPT2" compile --dir "$d/res" -o "$A/flat/apklib.zip"
		touch "$d/.done"
	fi
	p=$(pkg "$d/AndroidManifest.xml"); [ -n "$p" ] && echo "$p" >> "$A/pkgs.txt"
	FLATS+=(-R "$A/flat/apklib.zip")
done

# the app's res: base input (a name defined twice fails), the libraries as overlays, the app again on top
rm -f "$A/app.zip"; APP=()
if [ -d "$BASE/src/main/res" ]; then
	"$AAPT2" compile --dir "$BASE/src/main/res" -o "$A/app.zip"; APP=("$A/app.zip" "${FLATS[@]}" -R "$A/app.zip")
else
	APP=("${FLATS[@]}")
fi
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
"$AAPT2" link -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" --auto-add-overlay \
	--java "$B/generated-sources/r" --extra-packages "$(sort -u "$A/pkgs.txt" | paste -sd:)" \
	-o "$A/res.apk" "${APP[@]}"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$A/res.apk
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.lanrovo.soccer
EOF
