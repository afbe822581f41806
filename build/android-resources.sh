#!/usr/bin/env bash
# Build step for Maven (exec-maven-plugin, generate-sources): Maven knows no AAR, so this
# unpacks them, puts their classes on the class paths, runs Debian's aapt for R.java and the
# resource APK that Robolectric reads, and makes the backend stand-in's TLS keys.
set -euo pipefail
target=target
rm -rf "$target/aar/exploded" "$target/generated-sources/r"
mkdir -p "$target/aar/exploded" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for scope in compile test; do
    [ -d "$target/aar/$scope" ] || continue
    dest="$target/classes"; [ "$scope" = test ] && dest="$target/test-classes"
    for aar in "$target/aar/$scope"/*.aar; do
        dir="$target/aar/exploded/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        [ ! -f "$dir/classes.jar" ] || unzip -qqo "$dir/classes.jar" -d "$dest" -x "META-INF/*" 2>/dev/null
        for jar in "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qqo "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null; done
        [ ! -d "$dir/res" ] || res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.norvavio.vipin.villagemarket
PROPS

tls="$target/tls"
if [ ! -f "$tls/trust.p12" ]; then
    mkdir -p "$tls"
    keytool -genkeypair -alias market-api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=market-api.example \
        -ext SAN=dns:market-api.example,dns:api.market-server.example -storetype PKCS12 -keystore "$tls/server.p12" -storepass changeit -keypass changeit
    keytool -exportcert -alias market-api -keystore "$tls/server.p12" -storepass changeit -file "$tls/server.cer"
    keytool -importcert -noprompt -alias market-api -file "$tls/server.cer" -storetype PKCS12 \
        -keystore "$tls/trust.p12" -storepass changeit
fi >/dev/null 2>&1
