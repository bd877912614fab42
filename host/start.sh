#!/usr/bin/env bash
# Starts an Eclipse IDE, assembled from Maven Central, with the plug-in and its example caller
# installed, on the workspace folder given as the argument and the X display in $DISPLAY.
set -eu
workspace=$(realpath -m "${1:?usage: bash host/start.sh <workspace folder>}")
cd "$(dirname "$0")/.."
mvn -q -B package -DskipTests
mvn -q -B -f host/pom.xml package
out=$PWD/host/target
plugins=$out/plugins
cp target/pum.simuref.configuration-1.0.0.jar "$plugins/"

# Packs jars of the plugins folder as one bundle that exports all their packages at its version:
# bundle NAME VERSION EXTRA-HEADER JAR...
bundle() {
	local name=$1 version=$2 header=$3 dir=$out/$1
	shift 3
	rm -rf "$dir" && mkdir -p "$dir"
	for jar in "$@"; do
		(cd "$dir" && jar xf "$plugins/$jar") && rm "$plugins/$jar"
	done
	rm -f "$dir/META-INF/MANIFEST.MF"
	local packages
	packages=$(cd "$dir" && find . -name '*.class' ! -name module-info.class ! -path './META-INF/*' -printf '%h\n' |
		sort -u | sed "s|^\./||; s|/|.|g; s|\$|;version=\"$version\"|" | paste -sd,)
	# manifest lines are folded at 72 bytes, each continuation line starting with one space
	printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: %s\n%s\n' \
		"$name" "$version" "$packages" "$header" | grep -v '^$' |
		awk '{ print substr($0, 1, 70); for (i = 71; i <= length($0); i += 69) print " " substr($0, i, 69) }' > "$dir.mf"
	jar cfm "$plugins/$name.jar" "$dir.mf" -C "$dir" .
}
bundle org.apache.batik.css 1.17.0 "" batik-css-1.17.jar batik-util-1.17.jar batik-i18n-1.17.jar \
	batik-constants-1.17.jar batik-shared-resources-1.17.jar xmlgraphics-commons-2.9.jar commons-logging-1.0.4.jar
bundle org.w3c.css.sac 1.3.0 "" xml-apis-ext-1.3.04.jar
bundle org.apache.commons.jxpath 1.3.0 "DynamicImport-Package: *" commons-jxpath-1.3.jar

# the example caller of the plug-in's API
rm -rf "$out/example" && mkdir -p "$out/example"
javac -d "$out/example" -cp "$plugins/*" $(find example/src -name '*.java')
jar cfm "$plugins/pum.simuref.configuration.example.jar" example/META-INF/MANIFEST.MF -C "$out/example" . \
	-C example plugin.xml

bundles=
for jar in "$plugins"/*.jar; do
	case ${jar##*/} in
	org.eclipse.osgi-*) continue ;;
	org.apache.felix.scr-* | org.eclipse.equinox.common-* | org.eclipse.equinox.event-*) start=@2:start ;;
	org.eclipse.core.runtime-*) start=@start ;;
	*) start= ;;
	esac
	bundles=$bundles,reference:file:$jar$start
done
mkdir -p "$out/configuration"
cat > "$out/configuration/config.ini" <<INI
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
org.osgi.framework.bootdelegation=*
INI
exec java -jar "$plugins"/org.eclipse.osgi-*.jar -configuration "$out/configuration" -data "$workspace" -clean -consoleLog
