#!/bin/bash
# Android's build tools' part, run by Maven: build-android.sh <java.home> <aar>...
# Puts the aars' classes in target/classes, makes every R and target/resources.ap_ with aapt, builds native-lib.
set -e
java_home=$1
shift
rm -rf target/aar target/gen
mkdir -p target/aar target/gen target/classes
res=()
packages=()
for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d target/classes; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -J target/gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
"$java_home/bin/javac" -nowarn -d target/classes $(find target/gen -name R.java)
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" -o target/libnative-lib.so src/main/cpp/native-lib.c
