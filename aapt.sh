# Makes R and the resource APK with Debian's aapt, and puts the AARs' classes on the class path:
# main AARs into target/classes (their res/ linked for R), test-only AARs into target/test-classes.
# The manifest's ${applicationId} is filled with its package, as a library's manifest is merged into an app.
set -e
T=$PWD/target; M=001_com/src/main
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/classes
sed "s/\${applicationId}/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $M/AndroidManifest.xml)/g" $M/AndroidManifest.xml > $T/AndroidManifest.xml
RES=""; PK=""
for a in $T/aar/*.aar; do d=${a%.aar}; mkdir -p $d; (cd $d && jar xf $a); (cd $T/classes && jar xf $d/classes.jar); rm -rf $T/classes/META-INF
  [ -d $d/res ] && RES="$RES -S $d/res"; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && PK="$PK:$p"; done
for a in $T/aar-test/*.aar; do [ -e $T/aar/$(basename $a) ] && continue; d=${a%.aar}; mkdir -p $d; (cd $d && jar xf $a); (cd $T/test-classes && jar xf $d/classes.jar); rm -rf $T/test-classes/META-INF; done
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -S $M/res $RES -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${PK#:}
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ss.union.game.sdk\n' $T/resources.ap_ $T/AndroidManifest.xml > $T/test-classes/com/android/tools/test_config.properties
