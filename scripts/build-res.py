#!/usr/bin/env python3
"""Build step run by Maven (generate-sources; arguments: the project folder and the build folder): puts the AAR libraries on the class path, makes R with
Debian's aapt from src/main/res and each AAR's res, and tells Robolectric where the resources are.

Maven copies every AAR dependency into target/aar/<artifact>/ first (maven-dependency-plugin)."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(base, "target")
unpacked = os.path.join(target, "aar-x")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"


def patch_res(res):
    """Newer AARs are written for aapt2; rewrite what Debian's aapt (v1) can't read."""
    for d in glob.glob(os.path.join(res, "*")):
        if re.search(r"-v3\d", os.path.basename(d)):
            shutil.rmtree(d)
    for f in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(f, encoding="utf-8").read()
        new = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        new = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', new)
        new = re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", new)
        new = re.sub(r"(<attr name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", new)
        new = re.sub(r"<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>",
                     r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)
    for f in glob.glob(os.path.join(res, "layout*", "*.xml")):
        text = open(f, encoding="utf-8").read()
        new = text.replace('"@id/', '"@+id/')
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def unpack_aars():
    aars = sorted(glob.glob(os.path.join(target, "aar", "*", "*.aar")))
    stamp = os.path.join(unpacked, ".stamp")
    listing = "\n".join(aars)
    fresh = not (os.path.exists(stamp) and open(stamp).read() == listing
                 and os.path.exists(os.path.join(classes, ".aar-classes")))
    if fresh:
        shutil.rmtree(unpacked, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        out = os.path.join(unpacked, name)
        if fresh:
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if member.endswith(".class") and not member.endswith("module-info.class"):
                                z.extract(member, classes)
            if os.path.isdir(os.path.join(out, "res")):
                patch_res(os.path.join(out, "res"))
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    if fresh:
        os.makedirs(unpacked, exist_ok=True)
        open(stamp, "w").write(listing)
        os.makedirs(classes, exist_ok=True)
        open(os.path.join(classes, ".aar-classes"), "w").write(listing)
    return res_dirs, packages


def main():
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = unpack_aars()
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-I", framework, "-M", manifest,
           "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    extra = [p for p in dict.fromkeys(packages) if p != "es.sydenor.app"]
    cmd += ["-J", gen, "-F", apk, "--extra-packages", ":".join(extra)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=es.sydenor.app\n"
                % (manifest, apk))


main()
