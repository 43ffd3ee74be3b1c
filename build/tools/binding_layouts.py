#!/usr/bin/env python3
"""Writes the plainest layout for each data-binding layout the mappers name, from its binding class:
the root carries the tag layout/NAME_0, each view the binding looks up by id carries that id, each
bound view without an id carries binding_N, each with the type the binding casts it to.
Usage: build/tools/binding_layouts.py  (from the repo root; writes src/main/res/layout/NAME.xml and
prints the layouts it skipped, with the reason)."""
import os, re, sys

J = 'src/main/java'
MAPPERS = {
    'net/brisavik/android/DataBinderMapperImpl.java': 'app/binding',
    'net/brisavik/android/rentacar/DataBinderMapperImpl.java': 'app/databinding',
    'net/brisavik/android/auth/DataBinderMapperImpl.java': 'net/brisavik/android/auth/databinding',
}
BARE = ('android.widget.', 'android.view.', 'android.webkit.')
NUMERIC_IDS = {int(v, 16): n for n, v in re.findall(
    r'<public type="id" name="(\w+)" id="0x([0-9a-f]+)"', open('src/main/res/values/binding_public.xml').read())}


def read(p):
    with open(p, encoding='utf-8') as f:
        return f.read()


def find_class(pkgdir, name):
    for d in (pkgdir, 'app/databinding', 'app/binding'):
        p = os.path.join(J, d, name + '.java')
        if os.path.exists(p):
            return p
    return None


def imports(src, pkg):
    m = {}
    for full in re.findall(r'^import ([\w.]+);', src, re.M):
        m[full.rsplit('.', 1)[1]] = full
    return m


def qualify(t, imp):
    if '.' in t:
        return t
    if t in imp:
        return imp[t]
    for p in ('android.widget.', 'android.view.'):
        try:
            __import__  # noqa
        except Exception:
            pass
    if t in ('View', 'ViewStub', 'ViewGroup'):
        return 'android.view.' + t
    if t == 'WebView':
        return 'android.webkit.WebView'
    return 'android.widget.' + t


def xml_name(full):
    for b in BARE:
        if full.startswith(b) and full.count('.') == 2:
            return full[len(b):]
    return full


def parse(path):
    src = read(path)
    imp = imports(src, None)
    # the parent's imports name the types of the fields it declares
    m = re.search(r'class\s+\w+\s+extends\s+([\w.]+)', src)
    if m:
        par = find_class(os.path.dirname(os.path.relpath(path, J)), m.group(1).rsplit('.', 1)[-1])
        if par:
            for k, v in imports(read(par), None).items():
                imp.setdefault(k, v)
    n = re.search(r'mapBindings\(\s*\w+\s*,\s*\w+\s*,\s*(\d+)\s*,', src)
    count = int(n.group(1)) if n else 1
    ids = {int(i): name for name, i in re.findall(r'\.put\(\s*(?:[\w.]*\.)?R\.id\.(\w+)\s*,\s*(\d+)\s*\)', src)}
    # ids the code writes as numbers: their names are fixed in values/binding_public.xml
    for num, i in re.findall(r'\.put\(\s*(21\d{8})\s*,\s*(\d+)\s*\)', src):
        ids[int(i)] = NUMERIC_IDS[int(num)]
    types = {}
    for t, i in re.findall(r'\(\s*([\w.]+)\s*\)\s*\w+\[(\d+)\]', src):
        types.setdefault(int(i), qualify(t, imp))
    incs = re.findall(r'setIncludes\(\s*(\d+)\s*,\s*new String\[\]\s*\{([^}]*)\}\s*,\s*new int\[\]\s*\{([^}]*)\}\s*,\s*new int\[\]\s*\{([^}]*)\}', src)
    merge = bool(re.search(r'View\[\]\s+roots?\b', src))
    return count, ids, types, incs, merge


def layout_xml(name, count, ids, types, incs, folder='layout'):
    root = types.get(0, 'android.widget.FrameLayout')
    included = {}
    for parent, names, idx, lays in incs:
        idx = [int(x) for x in idx.split(',') if x.strip()]
        names = [x.strip().strip('"') for x in names.split(',') if x.strip()]
        for i, l in zip(idx, names):
            included[i] = (int(parent), l)
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- %s: the views its binding looks up (written by build/tools/binding_layouts.py). -->' % name]
    attrs = ' xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n    android:layout_height="wrap_content"\n    android:tag="%s/%s_0"' % (folder, name)
    if count <= 1:
        lines.append('<%s%s />' % (xml_name(root), attrs))
        return '\n'.join(lines) + '\n'
    if root.endswith('LinearLayout'):
        attrs += '\n    android:orientation="vertical"'
    scroll = root.endswith('ScrollView')
    lines.append('<%s%s>' % (xml_name(root), attrs))
    if scroll:  # a scroll view holds one child: the views go into a plain vertical LinearLayout
        lines.append('<LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">')
    def include(i, pad):
        return '%s<include layout="@layout/%s"%s />' % (pad, included[i][1], (' android:id="@+id/%s"' % ids[i]) if i in ids else '')
    for i in range(1, count):
        if i in included:
            if included[i][0] == 0:
                lines.append(include(i, '    '))
            continue
        t = types.get(i, 'android.view.View')
        if t.endswith('Binding'):
            return None
        a = ['android:layout_width="wrap_content"', 'android:layout_height="wrap_content"']
        if i in ids:
            a.insert(0, 'android:id="@+id/%s"' % ids[i])
        else:
            a.append('android:tag="binding_%d"' % i)
        inner = [include(k, '        ') for k in sorted(included) if included[k][0] == i]
        if inner:
            lines.append('    <%s\n        %s>' % (xml_name(t), '\n        '.join(a)))
            lines.extend(inner)
            lines.append('    </%s>' % xml_name(t))
        else:
            lines.append('    <%s\n        %s />' % (xml_name(t), '\n        '.join(a)))
    if scroll:
        lines.append('</LinearLayout>')
    lines.append('</%s>' % xml_name(root))
    return '\n'.join(lines) + '\n'


def merge_xml(name, count, ids, types, incs, folder='layout'):
    """A <merge> layout (its binding takes the added views as View[]): every view at the top level,
    the first tagged layout/NAME_0."""
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- %s: the views its binding looks up (written by build/tools/binding_layouts.py). -->' % name,
             '<merge xmlns:android="http://schemas.android.com/apk/res/android">']
    for i in range(count):
        a = ['android:layout_width="wrap_content"', 'android:layout_height="wrap_content"']
        if i == 0:
            a.append('android:tag="%s/%s_0"' % (folder, name))
        elif i in ids:
            a.insert(0, 'android:id="@+id/%s"' % ids[i])
        else:
            a.append('android:tag="binding_%d"' % i)
        lines.append('    <%s\n        %s />' % (xml_name(types.get(i, 'android.view.View')), '\n        '.join(a)))
    lines.append('</merge>')
    return '\n'.join(lines) + '\n'


def main():
    out = 'src/main/res/layout'
    os.makedirs(out, exist_ok=True)
    done = {}
    for mapper, pkgdir in MAPPERS.items():
        src = read(os.path.join(J, mapper))
        for folder, lay, cls in re.findall(r'"(layout[\w-]*)/(\w+)_0"\.equals\(\w+\)\)\s*\{\s*return new (\w+)\(', src):
            path = find_class(pkgdir, cls)
            if not path:
                print('skip %s: no class %s' % (lay, cls))
                continue
            count, ids, types, incs, merge = parse(path)
            key = folder + '/' + lay
            if key in done:
                continue
            target = os.path.join('src/main/res', folder, lay + '.xml')
            os.makedirs(os.path.dirname(target), exist_ok=True)
            if os.path.exists(target) and 'binding_layouts.py' not in read(target):
                done[key] = cls  # written by hand
                continue
            x = (merge_xml if merge else layout_xml)(lay, count, ids, types, incs, folder)
            if x is None:
                print('skip %s: %s includes a binding this script does not lay out' % (lay, cls))
                continue
            done[key] = cls
            with open(target, 'w', encoding='utf-8') as f:
                f.write(x)
    print('%d layouts written' % len(done))


if __name__ == '__main__':
    main()
