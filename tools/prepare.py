#!/usr/bin/env python3
"""The generate-sources step of pom.xml.

1. Copies src/main/java less the files named in tools/excluded.txt to target/src, the tree that
   kotlinc and javac compile.
2. Unpacks each AAR (copied by maven-dependency-plugin to target/aar-files) under target/aars and
   puts its classes into target/classes, where both compilers and the tests find them.
3. Links the app's res with every library's res through Debian's aapt into target/resources.ap_,
   writes the R classes of the app's R packages (all ids) and of each library (the symbols of its
   R.txt, with the final ids) under target/generated-sources/r, and hands the compiled resources to
   Robolectric through com/android/tools/test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
OUT_SRC = os.path.join(TARGET, 'src')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
CLASSES = os.path.join(TARGET, 'classes')
AARS = os.path.join(TARGET, 'aars')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# The R packages that the app's own code imports beside its manifest package; each gets every id.
# com.brightcove.player(.appcompat) isn't served: the code reads the app's own white, content and
# image through those R classes.
APP_R_PACKAGES = ['velrato.virtuagym.client.android', 'velrato.android.features.heartrate',
                  'velrato.android.common', 'velrato.android.features.common',
                  'com.brightcove.player', 'com.brightcove.player.appcompat']


def excluded():
    path = os.path.join(ROOT, 'tools', 'excluded.txt')
    return {l.split('#')[0].strip() for l in open(path) if l.split('#')[0].strip()}


def copy_sources(generated_r):
    skip = excluded()
    shutil.rmtree(OUT_SRC, ignore_errors=True)
    os.makedirs(OUT_SRC)
    for dirpath, _, files in os.walk(SRC):
        for f in files:
            full = os.path.join(dirpath, f)
            rel = os.path.relpath(full, SRC)
            if rel in skip or any(rel.startswith(s) for s in skip if s.endswith('/')):
                continue
            if rel in generated_r:
                continue  # an empty R shell of the first commit: aapt's R of that package builds
            dest = os.path.join(OUT_SRC, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(full, dest)


def aar_dirs():
    return sorted(d for d in glob.glob(os.path.join(AARS, '*')) if os.path.isdir(d))


def unpack_classes():
    for aar in glob.glob(os.path.join(TARGET, 'aar-files', '*.aar')):
        d = os.path.join(AARS, os.path.basename(aar)[:-4])
        if not os.path.isdir(d):
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
    for d in aar_dirs():
        stamp = os.path.join(d, '.classes-unpacked')
        if os.path.exists(stamp):
            continue
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if not n.endswith('/') and not n.upper().startswith('META-INF/MANIFEST'):
                            z.extract(n, CLASSES)
        open(stamp, 'w').close()


def manifest_package(path):
    m = re.search(r'package\s*=\s*"([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


NEWER_API = re.compile(r'-v(3[0-9])$')
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>')


def rewrite_library_res(libs):
    """aapt 10 takes library values only after these rewrites: <id name/> as <item type="id"/>,
    material's <macro> values put in place of their @macro/ uses, a framework attr of a
    declare-styleable named without a format and kept once, a percentage dimen as a fraction item, and @id/ forward references in layouts written @+id/. Debian's
    framework-res is API 29, so the folders for API 31 and later (dynamic system colours) stay out,
    and android:lStar (API 31), which colour state lists may set, is dropped from them; its
    styleable entry becomes the app attr android_lStar, so that the library's R field
    ColorStateListItem_android_lStar stays and reads as unset."""
    macros = {}
    for _, res in libs:
        for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
            for name, value in MACRO.findall(open(f, encoding='utf-8').read()):
                macros[name] = value.strip()
    out = []
    for name, res in libs:
        dest, done = os.path.join(TARGET, 'libres', name), os.path.join(TARGET, 'libres', name + '.done')
        if not os.path.exists(done):
            shutil.rmtree(dest, ignore_errors=True)
            shutil.copytree(res, dest, ignore=lambda d, names: [n for n in names if NEWER_API.search(n)])
            for f in glob.glob(os.path.join(dest, '*', '*.xml')):
                text = open(f, encoding='utf-8').read()
                new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = MACRO.sub('', new)
                new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
                new = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
                new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"/>', r'<attr name="\1"/>', new)
                new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
                new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe_styleable, new, flags=re.S)
                if os.path.basename(os.path.dirname(f)).startswith('layout'):
                    new = re.sub(r'"@id/', '"@+id/', new)
                if new != text:
                    open(f, 'w', encoding='utf-8').write(new)
            open(done, 'w').close()
        out.append(dest)
    return out


def dedupe_styleable(m):
    seen, lines = set(), []
    for piece in re.split(r'(?=<attr\b)', m.group(0)):
        a = re.match(r'<attr\s+name="([^"]+)"\s*/>', piece.strip())
        if a and a.group(1) in seen:
            piece = piece[piece.index('/>') + 2:]
        elif a:
            seen.add(a.group(1))
        lines.append(piece)
    return ''.join(lines)


def read_symbols(path):
    """Reads an R.txt: {(type, name): (javatype, value)}."""
    symbols = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, symbols, final):
    by_type = {}
    for (t, name) in symbols:
        if (t, name) in final:
            by_type.setdefault(t, []).append((name,) + final[(t, name)])
    lines = [f'package {package};', '', 'public final class R {']
    for t in sorted(by_type):
        lines.append(f'  public static final class {t} {{')
        for name, jtype, value in sorted(by_type[t]):
            if jtype == 'int[]':
                lines.append(f'    public static final int[] {name} = {value};')
            else:
                lines.append(f'    public static final int {name} = {value};')
        lines.append('  }')
    lines.append('}')
    path = os.path.join(GEN, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
    return os.path.relpath(path, GEN)


def link_resources():
    libs, packages = [], []
    for d in aar_dirs():
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            libs.append((os.path.basename(d), os.path.join(d, 'res')))
        if os.path.exists(os.path.join(d, 'R.txt')):
            packages.append((manifest_package(os.path.join(d, 'AndroidManifest.xml')), os.path.join(d, 'R.txt')))
    lib_res = rewrite_library_res(libs)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    symbols_dir = os.path.join(TARGET, 'r-symbols')
    shutil.rmtree(symbols_dir, ignore_errors=True)
    os.makedirs(symbols_dir)
    os.makedirs(os.path.join(TARGET, 'aapt-r'), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', MANIFEST,
           '-I', FRAMEWORK, '-S', APP_RES]
    for r in lib_res:
        cmd += ['-S', r]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['-F', os.path.join(TARGET, 'resources.ap_'), '--output-text-symbols', symbols_dir,
            '-J', os.path.join(TARGET, 'aapt-r')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit('aapt failed')
    final = read_symbols(os.path.join(symbols_dir, 'R.txt'))
    written = set()
    app_package = manifest_package(MANIFEST)
    for p in [app_package] + APP_R_PACKAGES:
        written.add(write_r(p, final, final))
    for p, rtxt in packages:
        if p and p not in (app_package, *APP_R_PACKAGES):
            written.add(write_r(p, read_symbols(rtxt), final))
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write(f'android_resource_apk={os.path.join(TARGET, "resources.ap_")}\n')
        f.write(f'android_merged_manifest={MANIFEST}\n')
        f.write(f'android_merged_assets={ASSETS}\n')
        f.write(f'android_custom_package={app_package}\n')
    return written


def main():
    os.makedirs(CLASSES, exist_ok=True)
    unpack_classes()
    written = link_resources()
    copy_sources(written)


main()
