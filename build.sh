#!/bin/sh
# Run by Maven at generate-sources (argument: the local repository). Maven puts no AAR on a class
# path: unzip each AAR's classes, make R with Debian's aapt, and make the game's server stand-in's key.
set -e
repo=$1
mkdir -p target/classes target/test-classes target/gen target/aar
res=""
for aar in "$repo"/cn/pedant/sweetalert/library/1.3/library-1.3.aar \
           "$repo"/com/pnikosis/materialish-progress/1.0/materialish-progress-1.0.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d target/classes
    res="$res -S $dir/res"
done
for aar in "$repo"/androidx/test/monitor/*/monitor-*.aar; do
    unzip -qo "$aar" classes.jar -d target/aar/monitor
    unzip -qo target/aar/monitor/classes.jar -d target/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages cn.pedant.SweetAlert:com.pnikosis.materialishprogress -J target/gen -F target/app.apk
javac -nowarn -source 1.8 -target 1.8 -d target/classes $(find target/gen -name R.java)
[ -f target/server.p12 ] || keytool -genkeypair -keystore target/server.p12 -storetype PKCS12 \
    -storepass stand-in -alias server -keyalg RSA -validity 3650 -dname CN=login-api.example \
    -ext SAN=dns:login-api.example,dns:pay-api.example
