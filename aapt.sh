#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks every AAR that
# target/aars.txt lists, puts its classes on the class paths (target/classes), rewrites its res/ into
# what Debian's aapt reads, and makes R.java and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
A=$T/aars
mkdir -p "$A" "$T/classes/com/android/tools" "$T/generated-sources/r" "$T/ids/values"
dirs=(src/main/res)
pkgs=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
    d=$A/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        unzip -qo "$aar" -d "$d"
        [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$T/classes"
        for jar in "$d"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d "$T/classes"; done
        if [ -d "$d/res" ]; then
            find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v([3-9][0-9]|[1-9][0-9]{2})' -exec rm -rf {} +
            find "$d/res" -name '*.xml' -exec perl -0pi -e '
                s/<id name=/<item type="id" name=/g;
                s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
                s/<attr format="[^"]*" (name="android:)/<attr $1/g;
                s#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" name="$1">$2</item>#g;
                s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
            macros=$(find "$d/res" -name '*.xml' -exec perl -0ne 'while (/<macro name="([^"]*)">([^<]*)<\/macro>/g) { print "$1=$2\n" }' {} +)
            if [ -n "$macros" ]; then
                MACROS=$macros find "$d/res" -name '*.xml' -exec perl -0pi -e '
                    BEGIN { %m = map { split /=/, $_, 2 } split /\n/, $ENV{MACROS} }
                    s/\s*<macro name="[^"]*">[^<]*<\/macro>//g;
                    s/\@macro\/(\w+)/$m{$1}/g' {} +
            fi
        fi
    fi
    [ ! -d "$d/res" ] || dirs+=("$d/res")
    pkg=$(perl -ne 'print $1 if /package="([^"]*)"/' "$d/AndroidManifest.xml")
    if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
done
# Material uses some ids before it declares them: declare every @+id name up front.
{
    echo '<resources>'
    grep -rhoE '@\+id/\w+' "${dirs[@]}" | sort -u | sed -E 's#@\+id/(\w+)#<item type="id" name="\1"/>#'
    echo '</resources>'
} > "$T/ids/values/ids.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $(printf -- '-S %s ' "${dirs[@]}" "$T/ids") \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/appfoods.ap_"
find "$T/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/appfoods.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.renrevio.appfoods
EOF
