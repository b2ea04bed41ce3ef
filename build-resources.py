#!/usr/bin/env python3
"""Build step called by Maven in generate-sources (see pom.xml).

1. Unpacks the AAR dependencies that maven-dependency-plugin copied into target/aars/{main,test}:
   their classes.jar and libs/*.jar go into target/classes (test AARs into target/test-classes).
2. Runs Debian's aapt over the app's manifest, res/ and assets/ plus every library's res/, against
   framework-res.apk: R classes for the library packages go to target/generated-sources/r, the
   resource apk that Robolectric reads to target/resources.ap_.
3. Checks that aapt gave the app's resources the ids of the hand-written R.java (public.xml).
4. Lays out the Python runtime stand-in from stubs/native as an app's native library folder in
   target/native (libpython3.so, and the libpyroot3.so / libpywhls.so archives).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = 'com.melsanix.coding.py'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ROOT = os.path.dirname(os.path.abspath(__file__))


def unpack_aars(aar_dir, work_dir, classes_dir, skip=()):
    """Unzips each AAR and its jars; returns (res folders, library packages with resources)."""
    res_dirs, packages = [], []
    os.makedirs(classes_dir, exist_ok=True)
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar') or name in skip:
            continue
        dest = os.path.join(work_dir, name[:-4])
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            aar.extractall(dest)
        jars = [os.path.join(dest, 'classes.jar')]
        libs = os.path.join(dest, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith('.class'):
                            z.extract(entry, classes_dir)
        res = os.path.join(dest, 'res')
        r_txt = os.path.join(dest, 'R.txt')
        has_res = os.path.isdir(res) and any(files for _, _, files in os.walk(res))
        if has_res or (os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0):
            manifest = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if has_res:
            fix_aapt2_forms(res)
            res_dirs.append(res)
    return res_dirs, packages


def fix_aapt2_forms(res):
    """Rewrites the two aapt2-only forms that Debian's aapt (v1) rejects."""
    for folder, _, files in os.walk(res):
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(folder, f)
            text = open(path, encoding='utf-8').read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            fixed = fixed.replace('<attr name="android:lStar"/>',
                                  '<attr name="android_lStar" format="float"/>')
            if fixed != text:
                open(path, 'w', encoding='utf-8').write(fixed)


def read_ids(r_java):
    """Maps 'type/name' to the id for every entry of an R.java, nested or aapt-made."""
    ids, kind = {}, None
    for line in open(r_java, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind:
            ids[kind + '/' + m.group(1)] = int(m.group(2), 0)
    return ids


def build_native(target):
    """Makes the native library folder that the start command and tests hand to the app."""
    src = os.path.join(ROOT, 'stubs', 'native')
    out = os.path.join(target, 'native')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    shutil.copy(os.path.join(src, 'libpython3.so'), out)
    os.chmod(os.path.join(out, 'libpython3.so'), 0o755)
    for archive in ('libpyroot3', 'libpywhls'):
        base = os.path.join(src, archive)
        with zipfile.ZipFile(os.path.join(out, archive + '.so'), 'w') as z:
            for folder, dirs, files in os.walk(base):
                dirs.sort()
                rel = os.path.relpath(folder, base)
                if rel != '.':
                    z.write(folder, rel + '/')
                for f in sorted(files):
                    z.write(os.path.join(folder, f), os.path.join(rel, f) if rel != '.' else f)


def main():
    target = sys.argv[1]
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs, packages = unpack_aars(os.path.join(target, 'aars', 'main'),
                                     os.path.join(target, 'aar-unpacked'),
                                     os.path.join(target, 'classes'))
    # The test scope repeats the app's AARs; only the test-only ones (androidx.test) are new.
    unpack_aars(os.path.join(target, 'aars', 'test'), os.path.join(target, 'aar-unpacked-test'),
                os.path.join(target, 'test-classes'), os.listdir(os.path.join(target, 'aars', 'main')))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-A', os.path.join(ROOT, 'src/main/assets'), '-S', os.path.join(ROOT, 'src/main/res')]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['--extra-packages', ':'.join(sorted(set(packages))), '-J', gen,
            '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)

    # The app's own R is the hand-written one; aapt's copy only serves to check public.xml.
    app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    checked = os.path.join(target, 'aapt-app-R.java')
    shutil.move(app_r, checked)
    made = read_ids(checked)
    written = read_ids(os.path.join(ROOT, 'src/main/java', *APP_PACKAGE.split('.'), 'R.java'))
    wrong = [k for k, v in written.items() if k in made and made[k] != v]
    if wrong:
        sys.exit('R.java and public.xml disagree on: ' + ', '.join(sorted(wrong)))
    build_native(target)


if __name__ == '__main__':
    main()
