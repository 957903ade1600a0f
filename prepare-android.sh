#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar-main and
# target/aar-test onto the class paths, has Debian's aapt write R for the app and every library
# package plus target/resources.ap_ (read by Robolectric), and makes the hosts file and TLS stores
# that send the tests' https://maps.googleapis.com calls to the stand-in in stubs/.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=()
packages=()
for aar in $t/aar-main/*.aar $t/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  [ -d $t/aar/"$name" ] && continue
  case $aar in */aar-main/*) out=$t/classes ;; *) out=$t/test-classes ;; esac
  dir=$t/aar/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  if [ -d "$dir"/res ]; then
    find "$dir"/res -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir"/res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"/AndroidManifest.xml | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_

printf '127.0.0.1 localhost\n127.0.0.1 maps.googleapis.com\n' > $t/hosts
if [ ! -f $t/stub-trust.p12 ]; then
  keytool -genkeypair -storetype PKCS12 -keystore $t/stub-server.p12 -storepass changeit -alias stub \
    -keyalg RSA -validity 3650 -dname CN=maps.googleapis.com -ext SAN=dns:maps.googleapis.com
  keytool -exportcert -keystore $t/stub-server.p12 -storepass changeit -alias stub -file $t/stub.cer
  keytool -importcert -noprompt -storetype PKCS12 -keystore $t/stub-trust.p12 -storepass changeit \
    -alias stub -file $t/stub.cer
fi
