#!/usr/bin/env python3
"""The Android build steps Maven lacks; pom.xml runs this in generate-sources with
(backend url, android-all jar), after copying the AARs to target/aar/{main,all}.
Unpacks each AAR's classes into target/classes (test-only AARs: target/test-classes),
merges the manifest, runs Debian's aapt (v1) for R (app and library packages) and the
resource APK Robolectric reads, and writes BuildConfig and test_config.properties."""
import os, re, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

url, android_all = sys.argv[1:3]
APP, T = 'in.garvitix.partners', os.path.abspath('target')
FW = '/usr/share/android-framework-res/framework-res.apk'
A, TOOLS = 'http://schemas.android.com/apk/res/android', 'http://schemas.android.com/tools'
ET.register_namespace('android', A)
X, GEN = f'{T}/aar/x', f'{T}/generated-sources/android'
main = set(os.listdir(f'{T}/aar/main'))
aars = sorted(os.listdir(f'{T}/aar/all'))


def run(*cmd):  # aapt's ResourceType warnings (sparse "android" types) are noise
    r = subprocess.run(cmd, stderr=subprocess.PIPE, text=True)
    sys.stderr.write(''.join(l for l in r.stderr.splitlines(True) if 'ResourceType W' not in l))
    r.check_returncode()


# 1. Unpack: classes and libs to the class paths, res (aapt-v1-safe copy) and manifest to X.
stamp = f'{X}/.done'
if not os.path.exists(stamp) or open(stamp).read() != str(aars):
    for f in aars:
        d = f'{X}/{f[:-4]}'
        out = f'{T}/classes' if f in main else f'{T}/test-classes'
        with zipfile.ZipFile(f'{T}/aar/all/{f}') as z:
            for n in z.namelist():
                if n.endswith('/'):
                    continue
                if n == 'classes.jar' or n.startswith('libs/') and n.endswith('.jar'):
                    with z.open(n) as j, zipfile.ZipFile(j) as jar:
                        jar.extractall(out, [e for e in jar.namelist() if not e.startswith('META-INF/MANIFEST')])
                    if n == 'classes.jar':
                        z.extract(n, d)
                elif n == 'AndroidManifest.xml' or n.startswith('res/'):
                    data = z.read(n)
                    if n.startswith('res/values'):
                        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', data.decode())
                        data = re.sub(r'<item name="android:windowLayoutInDisplayCutoutMode">always</item>', '', s).encode()
                    os.makedirs(os.path.dirname(f'{d}/{n}'), exist_ok=True)
                    open(f'{d}/{n}', 'wb').write(data)
    open(stamp, 'w').write(str(aars))

# 2. Merged manifest: the app's plus every library's permissions and components.
def parse(path):
    return ET.fromstring(open(path).read().replace('${applicationId}', APP))

N = lambda e: e.get(f'{{{A}}}name')
app = parse('src/main/AndroidManifest.xml')
app.set(f'{{{A}}}versionCode', '2')
app.set(f'{{{A}}}versionName', '1.1')
appl = app.find('application')
res, pkgs = ['src/main/res'], []
for f in aars:
    d = f'{X}/{f[:-4]}'
    if os.path.isdir(f'{d}/res'):
        res.append(f'{d}/res')
    lib = parse(f'{d}/AndroidManifest.xml')
    pkg = lib.get('package')
    jar = f'{d}/classes.jar'
    if os.path.exists(jar) and pkg not in pkgs:
        ref = (pkg.replace('.', '/') + '/R$').encode()
        with zipfile.ZipFile(jar) as z:
            if any(ref in z.read(n) for n in z.namelist() if n.endswith('.class')):
                pkgs.append(pkg)
    for parent, src in ((app, lib), (appl, lib.find('application'))):
        for e in [] if src is None else src:
            if e.tag not in ('uses-permission', 'permission', 'activity', 'service', 'receiver', 'provider') \
                    or e.get(f'{{{TOOLS}}}node') == 'remove':
                continue
            old = next((o for o in parent if o.tag == e.tag and N(o) == N(e)), None)
            if old is None:
                parent.append(e)
            else:
                old.extend(c for c in e if not any(N(o) == N(c) for o in old))
for e in app.iter():
    for k in [k for k in e.attrib if k.startswith(f'{{{TOOLS}}}')]:
        del e.attrib[k]
manifest = f'{T}/AndroidManifest.xml'
ET.ElementTree(app).write(manifest, encoding='utf-8', xml_declaration=True)

# 3. Package "android" with the API 30-35 public framework resources (framework-res.apk is API 29).
have = set(re.findall(rb'spec resource 0x\w+ android:(\w+/\S+):', subprocess.run(
    ['aapt', 'dump', 'resources', FW], capture_output=True, check=True).stdout))
fw = f'{T}/android'
os.makedirs(f'{fw}/res/values', exist_ok=True)
vals = {'attr': '<attr name="%s"/>', 'color': '<color name="%s">#000</color>',
        'dimen': '<dimen name="%s">0dp</dimen>', 'style': '<style name="%s"/>',
        'string': '<string name="%s"></string>', 'id': '<item type="id" name="%s"/>'}
javap = subprocess.run(['javap', '-constants', '-cp', android_all] + [f'android.R${t}' for t in vals],
                       capture_output=True, check=True, text=True).stdout
xml, t = [], None
for line in javap.splitlines():
    m = re.match(r'public final class android\.R\$(\w+)', line)
    if m:
        t = m.group(1)
    m = re.search(r'static final int (\w+) = (-?\d+);', line)
    if m:
        name = m.group(1).replace('_', '.') if t == 'style' else m.group(1)
        if f'{t}/{name}'.encode() not in have:
            xml += [vals[t] % name, f'<public type="{t}" name="{name}" id="0x{int(m.group(2)) & 0xffffffff:08x}"/>']
open(f'{fw}/res/values/public.xml', 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(xml))
open(f'{fw}/AndroidManifest.xml', 'w').write('<manifest package="android"/>\n')
run('aapt', 'package', '-f', '-x', '-M', f'{fw}/AndroidManifest.xml', '-S', f'{fw}/res', '-F', f'{fw}/android.apk')

# 4. R.java for the app and the library packages whose code reads its R; resource APK.
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', GEN, '-M', manifest,
       '-I', f'{fw}/android.apk', '-I', FW, '-F', f'{T}/resources.ap_', '--extra-packages', ':'.join(pkgs)]
for r in res:
    cmd += ['-S', r]
os.makedirs(f'{GEN}/in/garvitix/partners', exist_ok=True)
run(*cmd)

# 5. BuildConfig, compiled with the R classes into target/classes.
open(f'{GEN}/in/garvitix/partners/BuildConfig.java', 'w').write(f'''package {APP};

public final class BuildConfig {{
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "{APP}";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
  public static final String BACKEND_URL = "{url}";
}}
''')
srcs = [os.path.join(r, f) for r, _, fs in os.walk(GEN) for f in fs if f.endswith('.java')]
run('javac', '-nowarn', '-encoding', 'UTF-8', '-d', f'{T}/classes', *srcs)

# 6. What Robolectric reads from the test class path.
os.makedirs(f'{T}/test-classes/com/android/tools', exist_ok=True)
open(f'{T}/test-classes/com/android/tools/test_config.properties', 'w').write(
    f'android_merged_manifest={manifest}\nandroid_resource_apk={T}/resources.ap_\nandroid_custom_package={APP}\n')
