#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource defined under src/main/res, or by a
library, that the given R classes name keeps the given id (anim, raw and xml stay unpinned: aapt v1
puts attr at type 0x01 and no code reads them); each pinned id is declared too. Run it after adding
resources and a build (python3 build/pin-ids.py [build dir]); the build fails on an id that differs."""
import os, re, sys
top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
given = {}
for r in ('com/belvarex/readCare/R.java', 'com/lannezo/readdooba/R.java'):
    cls = None
    for line in open(os.path.join(top, 'src/main/java', r), encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m: cls = m.group(1)
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
        if m: given[(cls, m.group(1))] = m.group(2).lower()
defined = set()
for d in os.listdir(res):
    kind = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        text = open(os.path.join(res, d, f), encoding='utf-8', errors='replace').read()
        if kind == 'values':
            if f == 'public.xml': continue
            for t, n in re.findall(r'<(color|dimen|string|style|drawable|array|string-array|integer|bool)\s+name="([^"]+)"', text):
                defined.add(({'string-array': 'array'}.get(t, t), n.replace('.', '_')))
            for n in re.findall(r'<item\s+type="id"\s+name="([^"]+)"', text) + re.findall(r'<item\s+name="([^"]+)"\s+type="id"', text):
                defined.add(('id', n))
        else:
            defined.add((kind, f.split('.')[0]))
        for n in re.findall(r'@\+id/(\w+)', text):
            defined.add(('id', n))
# Names the libraries define come from the table of the last build (target/aapt-R.java).
built = os.path.join(sys.argv[1] if len(sys.argv) > 1 else os.path.join(top, 'target'), 'aapt-R.java')
if os.path.exists(built):
    cls = None
    for line in open(built, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m: cls = m.group(1)
        m = re.search(r'static final int (\w+)\s*=', line)
        if m: defined.add((cls, m.group(1)))
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for kind, name in sorted(defined):
    if kind in ('anim', 'raw', 'xml') or (kind, name) not in given: continue
    if kind == 'id':
        lines.append(f'    <item type="id" name="{name}"/>')
    lines.append(f'    <public type="{kind}" name="{name}" id="{given[(kind, name)]}"/>')
lines.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w').write('\n'.join(lines) + '\n')
