#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, jetifies the
# support-era AARs, builds the viewpagerindicator sources, and runs Debian's aapt to make R and the
# resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/test-classes $T/aars $T/jetified $T/generated-sources/r $T/generated-sources/vpi $T/generated-test-resources/com/android/tools $T/android

# AARs built against the old support library: rewrite them to androidx.
JETIFY="drag-sort-listview-1.0 library-5.4.3 quickreturn-0.0.3 changelog-2.1.0 rfab-2.0.0 library-0.0.2"
todo=()
for n in $JETIFY; do
  [ -f $T/jetified/$n.aar ] || todo+=("$T/deps/aar/$n.aar" "$T/jetified/$n.aar")
done
if [ ${#todo[@]} -gt 0 ]; then
  CP=$(ls $T/deps/jetifier/*.jar | tr '\n' ':')
  java -cp "$CP" build/Jetify.java "${todo[@]}"
fi

unpack() { # $1 aar, $2 classes dir
  local name; name=$(basename "$1" .aar)
  local d=$T/aars/$name
  if [ ! -f $d/.done ]; then
    rm -rf $d; mkdir -p $d; unzip -q -o "$1" -d $d
    [ -f $d/classes.jar ] && unzip -qq -o $d/classes.jar -d "$2" -x 'META-INF/*' 2>/dev/null || true
    for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
    touch $d/.done
  fi
}
for a in $T/deps/aar/*.aar; do
  n=$(basename "$a" .aar)
  case " $JETIFY " in *" $n "*) a=$T/jetified/$n.aar;; esac
  unpack "$a" $T/classes
done
for a in $T/deps/test-aar/*.aar; do unpack "$a" $T/test-classes; done

# viewpagerindicator 2.4.1 ships as an apklib (sources + res): take the two classes the app uses.
V=$T/aars/viewpagerindicator
if [ ! -f $V/.done ]; then
  rm -rf $V; mkdir -p $V; unzip -q -o $T/deps/apklib/library-2.4.1.apklib 'src/*' 'res/*' -d $V
  mkdir -p $T/generated-sources/vpi/com/viewpagerindicator
  for f in CirclePageIndicator PageIndicator; do
    sed -e 's/android\.support\.v4\.view\.ViewPager/androidx.viewpager.widget.ViewPager/; s/android\.support\.v4\.view\.PagerAdapter/androidx.viewpager.widget.PagerAdapter/; s/android\.support\.v4\.view\.\(MotionEventCompat\|ViewConfigurationCompat\)/androidx.core.view.\1/' \
      $V/src/com/viewpagerindicator/$f.java > $T/generated-sources/vpi/com/viewpagerindicator/$f.java
  done
  echo '<manifest package="com.viewpagerindicator"/>' > $V/AndroidManifest.xml
  printf 'package=com.viewpagerindicator\n' > $V/R.txt
  touch $V/.done
fi

# aapt: one R for the app, with the same ids for every library package and every other R package the files import.
RES=(-S src/main/res)
PKGS=(com.viewpagerindicator)
for d in $T/aars/*/; do
  [ -d $d/res ] && RES+=(-S $d/res)
  if [ -s $d/R.txt ] && [ -f $d/AndroidManifest.xml ]; then
    p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != com.viewpagerindicator ] && PKGS+=("$p")
  fi
done
PKGS+=(com.obbemex.coloriconpicker com.obbemex.cloud.dropbox com.devspark.robototextview com.obbemex.libraries.promo
       com.obbemex.promotionboard com.obbemex.houseads2 com.echo.holographlibrary net.londatiga.android)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | tr '\n' ':' | sed 's/:$//')
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW \
  "${RES[@]}" "${ASSETS[@]}" --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/android/resources.ap_

B=$(pwd)
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/android/resources.ap_
android_custom_package=com.obbemex.expenseiq
PROPS
