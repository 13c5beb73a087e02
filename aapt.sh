set -e # Run by the pom after it listed the AARs in target/aars. Their classes go to target/classes, their res/ overlay the
# app's; aapt writes R.java for the app, its base module, the ad stand-in and every AAR package, and target/app.apk for Robolectric.
rm -rf target/aar target/r; mkdir -p target/aar target/r target/classes; cd target
S= P=; [ ! -d ../src/main/assets ] || S="-A ../src/main/assets"
for a in $(tr : ' ' < aars); do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d classes
  for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d classes; done
  [ ! -d "$d/res" ] || S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
grep -rl --include='*.xml' '<id ' aar | xargs -r sed -i 's/<id /<item type="id" /' # aapt1 knows no <id>
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res -S ../stubs/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk \
  --extra-packages "com.quavafen.base:com.xmiles.sceneadsdk.umengcore$P"
