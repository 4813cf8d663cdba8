#!/usr/bin/env python3
"""Lists the compiled Activity/Service/BroadcastReceiver classes (concrete, top-level or static
nested) that src/main/AndroidManifest.xml does not name.
Usage: scripts/manifest_components.py [CLASSES_DIR] [CLASSPATH]   (defaults: target/classes, /work/tools/cp.txt)"""
import io, os, re, struct, sys, zipfile

classes = sys.argv[1] if len(sys.argv) > 1 else 'target/classes'
cp = sys.argv[2] if len(sys.argv) > 2 else open('/work/tools/cp.txt').read().strip()
BASES = {'android/app/Activity': 'activity', 'android/app/Service': 'service',
         'android/content/BroadcastReceiver': 'receiver'}


def parse(data):
    """(access flags, this name, super name, static-nested flag) of a class file."""
    n = struct.unpack('>H', data[8:10])[0]
    pool, i, k = [None] * n, 10, 1
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack('>H', data[i + 1:i + 3])[0]
            pool[k] = data[i + 3:i + 3 + ln].decode('utf-8', 'replace'); i += 3 + ln
        elif tag in (7, 8, 16, 19, 20):
            pool[k] = ('ref', struct.unpack('>H', data[i + 1:i + 3])[0]); i += 3
        elif tag == 15:
            i += 4
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            i += 5
        elif tag in (5, 6):
            i += 9; k += 1
        k += 1
    name = lambda idx: pool[pool[idx][1]] if idx else None
    acc, this, sup = struct.unpack('>HHH', data[i:i + 6])
    this_name = name(this)
    static_nested = True
    if '$' in this_name:
        static_nested = False
        # InnerClasses attribute: find the flags of this class
        j = i + 6
        ic = struct.unpack('>H', data[j:j + 2])[0]; j += 2 + 2 * ic
        for _ in range(2):  # fields, methods
            cnt = struct.unpack('>H', data[j:j + 2])[0]; j += 2
            for _ in range(cnt):
                j += 6
                ac = struct.unpack('>H', data[j:j + 2])[0]; j += 2
                for _ in range(ac):
                    j += 2 + 4 + struct.unpack('>I', data[j + 2:j + 6])[0]
        ac = struct.unpack('>H', data[j:j + 2])[0]; j += 2
        for _ in range(ac):
            an, ln = pool[struct.unpack('>H', data[j:j + 2])[0]], struct.unpack('>I', data[j + 2:j + 6])[0]
            if an == 'InnerClasses':
                q = j + 6
                for _ in range(struct.unpack('>H', data[q:q + 2])[0]):
                    inner, outer, _n, fl = struct.unpack('>HHHH', data[q + 2:q + 10]); q += 8
                    if name(inner) == this_name:
                        static_nested = bool(fl & 0x0008) and bool(fl & 0x0001) and outer != 0
            j += 6 + ln
    return acc, this_name, name(sup), static_nested


libs = {}
for p in cp.split(':'):
    if not os.path.isfile(p):
        continue
    z = zipfile.ZipFile(p)
    if p.endswith('.aar'):
        if 'classes.jar' not in z.namelist():
            continue
        z = zipfile.ZipFile(io.BytesIO(z.read('classes.jar')))
    for n in z.namelist():
        if n.endswith('.class'):
            libs.setdefault(n[:-6], z)

own = {}
for d, _, fs in os.walk(classes):
    for f in fs:
        if f.endswith('.class'):
            acc, this, sup, st = parse(open(os.path.join(d, f), 'rb').read())
            own[this] = (acc, sup, st)

supers = {}
def super_of(c):
    if c in own:
        return own[c][1]
    if c not in supers:
        supers[c] = parse(libs[c].read(c + '.class'))[2] if c in libs else None
    return supers[c]

def kind(c):
    while c:
        if c in BASES:
            return BASES[c]
        c = super_of(c)

subclassed = set(v[1] for v in own.values())
manifest = open('src/main/AndroidManifest.xml').read()
named = set(re.findall(r'<(?:activity|service|receiver)\s[^>]*android:name="([^"]+)"', manifest))
for c, (acc, sup, st) in sorted(own.items()):
    k = kind(c)
    if not k or acc & 0x0400 or not acc & 0x0001 or not st or c.startswith('android/'):
        continue  # abstract, not public, inner, or a library's own class
    fq = c.replace('/', '.')
    if fq not in named:
        print(k, fq, '(base of others: add it only if something starts it)' if c in subclassed else '')
for fq in sorted(named):
    if fq.replace('.', '/') not in own:
        print('named in the manifest but not compiled:', fq)
