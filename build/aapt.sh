#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs Maven resolved (target/aars.txt), puts their classes on the class
# path, compiles src/main/res with every AAR's res/ into target/resources.ap_ with Debian's aapt, and writes R.java for
# the app (com.sm.applock), the task-center module (com.jalbedor.sm_fl) and each library package.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $gen

res_dirs=()
libs=()
for aar in $(tr ':' ' ' < $t/aars.txt); do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    case "$aar" in */androidx/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        if [ -d "$dir/res" ]; then
            # aapt1 does not know the <id name=.../> shorthand nor forward @id/ references of newer AARs
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then libs+=("$dir"); fi
done

stamp=$t/resources.ap_
if [ -f $stamp ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $t/aars.txt -newer $stamp -print -quit)" ]; then
    exit 0
fi
rm -rf $gen/*; mkdir -p $t/rtxt
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors --no-crunch \
    -M src/main/AndroidManifest.xml -I "$framework" -J $gen -F $stamp "${assets[@]}" \
    -S src/main/res "${res_dirs[@]}" --extra-packages com.jalbedor.sm_fl --output-text-symbols $t/rtxt

# One R per library package, holding only that library's symbols, with the ids of the final table.
for dir in "${libs[@]}"; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] || continue
    file=$gen/${pkg//.//}/R.java
    [ -f "$file" ] && continue
    mkdir -p "$(dirname "$file")"
    awk -v pkg="$pkg" '
        FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; isarr[$2 " " $3] = ($1 == "int[]"); next }
        ($2 " " $3) in val {
            k = $2 " " $3
            body[$2] = body[$2] "    public static final " (isarr[k] ? "int[]" : "int") " " $3 " = " val[k] ";\n"
        }
        END {
            print "package " pkg ";\npublic final class R {"
            for (type in body) print "  public static final class " type " {\n" body[type] "  }"
            print "}"
        }' $t/rtxt/R.txt "$dir/R.txt" > "$file"
done
