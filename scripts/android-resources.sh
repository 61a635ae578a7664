#!/bin/sh
# Does the Android Gradle plugin's part for Maven: unpacks the AARs that Maven copied into
# target/aar (their classes into the class folders), then links the app's and the AARs'
# resources with aapt into target/resources.apk and R sources for every package that uses R.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
packages=com.quanevo.dominiclub:com.quanevo.abtests
resdirs=""
for scope in main test; do
	out=$T/classes
	[ $scope = test ] && out=$T/test-classes
	for aar in $T/aar/$scope/*.aar; do
		[ -e "$aar" ] || continue
		dir=$T/aar-x/$scope/$(basename "$aar" .aar)
		mkdir -p "$dir"
		unzip -qo "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
		for jar in "$dir"/libs/*.jar; do
			[ -e "$jar" ] && unzip -qo "$jar" -d $out
		done
		if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
			# aapt v1 reads no <id name="x"/>, which aapt2 writes in AAR values files
			find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g' {} +
			resdirs="$resdirs -S $dir/res"
			package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
			packages="$packages:$package"
		fi
	done
	find $out -name module-info.class -delete
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
	-I $FRAMEWORK $assets -J $T/generated-sources/r --extra-packages $packages -F $T/resources.apk
