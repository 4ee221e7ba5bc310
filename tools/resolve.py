#!/usr/bin/env python3
"""Works out the whole dependency closure of the roots in tools/roots.txt from Maven Central's POMs
(newest version asked for wins, exact ranges taken as their version) and prints it as the flat
<dependency> list that pom.xml holds between its DEPENDENCIES markers. Maven then resolves each one
with no transitive walk, since AndroidX POMs name AAR dependencies in ways Maven can't follow."""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = 'https://repo1.maven.org/maven2'
CACHE = os.path.expanduser('~/.cache/pomcache')
os.makedirs(CACHE, exist_ok=True)

def fetch(g, a, v, ext='pom'):
    path = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
    local = os.path.join(CACHE, path.replace('/', '_'))
    if os.path.exists(local):
        return open(local, 'rb').read() or None
    try:
        data = urllib.request.urlopen(f'{REPO}/{path}', timeout=30).read()
    except Exception:
        data = b''
    open(local, 'wb').write(data)
    return data or None

def vkey(v):
    parts = re.split(r'[.\-]', v)
    return [(0, int(p), '') if p.isdigit() else (-1, 0, p) for p in parts]

def text(e, tag, ns):
    x = e.find(ns + tag)
    return x.text.strip() if x is not None and x.text else None

def parse(g, a, v):
    data = fetch(g, a, v)
    if data is None:
        return None
    root = ET.fromstring(data)
    ns = re.match(r'\{.*\}', root.tag).group(0) if root.tag.startswith('{') else ''
    props = {'project.version': v, 'project.groupId': g, 'pom.version': v}
    parent = root.find(ns + 'parent')
    managed = {}
    if parent is not None:
        pg, pa, pv = text(parent, 'groupId', ns), text(parent, 'artifactId', ns), text(parent, 'version', ns)
        p = parse(pg, pa, pv)
        if p:
            props.update(p['props']); managed.update(p['managed'])
        props['project.parent.version'] = pv
    pr = root.find(ns + 'properties')
    if pr is not None:
        for c in pr:
            props[c.tag[len(ns):]] = (c.text or '').strip()
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s) if s else s
    dm = root.find(ns + 'dependencyManagement/' + ns + 'dependencies')
    if dm is not None:
        for d in dm:
            managed[(sub(text(d, 'groupId', ns)), text(d, 'artifactId', ns))] = sub(text(d, 'version', ns))
    deps = []
    ds = root.find(ns + 'dependencies')
    if ds is not None:
        for d in ds:
            scope = text(d, 'scope', ns) or 'compile'
            if scope not in ('compile', 'runtime') or text(d, 'optional', ns) == 'true':
                continue
            dg, da = sub(text(d, 'groupId', ns)), sub(text(d, 'artifactId', ns))
            dv = sub(text(d, 'version', ns)) or managed.get((dg, da))
            if dv is None:
                print(f'warning: no version for {dg}:{da} in {g}:{a}:{v}', file=sys.stderr); continue
            dv = dv.strip('[]()').split(',')[0]
            deps.append((dg, da, dv))
    packaging = text(root, 'packaging', ns) or 'jar'
    return {'props': props, 'managed': managed, 'deps': deps, 'packaging': packaging}

def main():
    roots = [l.split()[0] for l in open(os.path.join(os.path.dirname(__file__), 'roots.txt')) if l.strip() and not l.startswith('#')]
    pinned = {}
    for r in roots:
        g, a, v = r.split(':')
        pinned[(g, a)] = v
    wanted = dict(pinned)  # the newest version asked for of each group:artifact, roots pinned
    while True:
        chosen, queue, grew = {}, [tuple(r.split(':')) for r in roots], False
        while queue:
            g, a, v = queue.pop()
            if (g, a) not in pinned and ((g, a) not in wanted or vkey(v) > vkey(wanted[(g, a)])):
                if parse(g, a, v) is not None:
                    wanted[(g, a)], grew = v, True
                else:
                    print(f'missing: {g}:{a}:{v}', file=sys.stderr)
            v = wanted.get((g, a), v)
            if (g, a) in chosen:
                continue
            info = parse(g, a, v)
            if info is None:
                continue
            chosen[(g, a)] = (v, info['packaging'])
            queue.extend(info['deps'])
        if not grew:
            break
    out = []
    for (g, a), (v, packaging) in sorted(chosen.items()):
        if a == 'kotlin-stdlib-common':
            continue  # metadata only; kotlin-stdlib holds the classes
        if packaging in ('pom',) and fetch(g, a, v, 'jar') is None:
            continue
        t = '<type>aar</type>' if packaging == 'aar' else ''
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    print('\n'.join(out))

main()
