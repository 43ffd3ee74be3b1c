#!/usr/bin/env python3
"""Writes the plainest layout for each data-binding layout the mappers name, from its binding class:
the root carries the tag layout/NAME_0, each view the binding looks up by id carries that id, each
bound view without an id carries binding_N, each with the type the binding casts it to. Under a
ConstraintLayout root the views stand in rows (see constraints()).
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


def field_names(path):
    """The binding's field name for each view index: its own fields, then those its constructor hands
    to the parent's (in the order of the parent's constructor parameters)."""
    src = read(path)
    out = {int(i): f for f, i in re.findall(r'(\w+)\s*=\s*\(\s*[\w.]+\s*\)\s*\w+\[(\d+)\]', src)}
    call = re.search(r'super\(\s*\w+\s*,\s*\w+\s*,\s*\w+\s*,(.*?)\);', src, re.S)
    m = re.search(r'class\s+\w+\s+extends\s+([\w.]+)', src)
    par = m and find_class(os.path.dirname(os.path.relpath(path, J)), m.group(1).rsplit('.', 1)[-1])
    init = par and call and re.search(r'\b%s\s*\(([^)]*)\)\s*\{(.*?)\n    \}' % m.group(1).rsplit('.', 1)[-1], read(par), re.S)
    if init:
        given = {v: f for f, v in re.findall(r'this\.(\w+)\s*=\s*(\w+)\s*;', init.group(2))}
        params = [a.split()[-1] for a in init.group(1).split(',')][3:]
        for i, a in zip(re.findall(r'\w+\[(\d+)\]', call.group(1)), params):
            out.setdefault(int(i), given.get(a, a))
    return out


def label_value(count, ids, names):
    """A row's label and its value, where the binding's names tell them (one of each)."""
    name = lambda i: names.get(i, ids.get(i, '')).lower()
    label = [i for i in range(1, count) if re.search('title|label', name(i))]
    value = [i for i in range(1, count) if 'value' in name(i)]
    return (label[0], value[0]) if len(label) == len(value) == 1 else None


def ids_and_size(i, ids, size):
    a = ['android:layout_width="%s"' % size, 'android:layout_height="%s"' % size]
    return ['android:id="@+id/%s"' % ids[i]] + a if i in ids else a + ['android:tag="binding_%d"' % i]


def layout_xml(name, count, ids, types, incs, folder='layout', fields={}):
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
    # a pull-to-refresh layout holds the layout's one list, which it refreshes and which fills it
    lists = [i for i in range(1, count) if types.get(i, '').endswith(('RecyclerView', 'ViewPager', 'ViewPager2'))]
    held = {lists[0]: k for k in range(1, count) if types.get(k, '').endswith('SwipeRefreshLayout')} if len(lists) == 1 else {}
    laid = dict(types)  # the types as laid out: a holder fills as its list
    for j, k in held.items():
        laid[k], laid[j] = types[j], 'Group'
    place = constraints(name, count, ids, laid, included, fields) if root.endswith('ConstraintLayout') else {}
    row = place.pop('row', None)
    if place:
        lines[-1] = lines[-1].replace('\n', '\n    xmlns:app="http://schemas.android.com/apk/res-auto"\n', 1)
        if screen(name, laid, included):
            lines[-1] = lines[-1].replace('layout_height="wrap_content"', 'layout_height="match_parent"', 1)
    def include(i, pad):
        if i in place:
            return '%s<include layout="@layout/%s"\n%s    %s />' % (pad, included[i][1], pad, ('\n%s    ' % pad).join(place[i]))
        return '%s<include layout="@layout/%s"%s />' % (pad, included[i][1], (' android:id="@+id/%s"' % ids[i]) if i in ids else '')
    for i in range(1, count):
        if i in included:
            if included[i][0] == 0:
                lines.append(include(i, '    '))
            continue
        t = types.get(i, 'android.view.View')
        if t.endswith('Binding'):
            return None
        if i in held:
            continue
        a = ids_and_size(i, ids, 'wrap_content')
        if i in place:
            a = place[i][:3] + [x for x in a if x.startswith('android:tag')] + place[i][3:]
        inner = [include(k, '        ') for k in sorted(included) if included[k][0] == i]
        inner += ['        <%s\n            %s />' % (xml_name(types[j]), '\n            '.join(ids_and_size(j, ids, 'match_parent')))
                  for j, k in held.items() if k == i]
        if inner:
            lines.append('    <%s\n        %s>' % (xml_name(t), '\n        '.join(a)))
            lines.extend(inner)
            lines.append('    </%s>' % xml_name(t))
        else:
            lines.append('    <%s\n        %s />' % (xml_name(t), '\n        '.join(a)))
        if row and i == row[1]:
            lines.append('    <androidx.constraintlayout.widget.Barrier\n        android:id="@+id/label_value_bottom"\n        android:layout_width="wrap_content"\n        android:layout_height="wrap_content"\n        app:barrierDirection="bottom"\n        app:constraint_referenced_ids="%s" />' % ','.join(ids.get(k, 'binding_%d' % k) for k in row))
    if scroll:
        lines.append('</LinearLayout>')
    lines.append('</%s>' % xml_name(root))
    return '\n'.join(lines) + '\n'


HELPERS = ('Group', 'Barrier', 'Guideline')
FILLS = ('RecyclerView', 'ScrollView', 'ViewPager', 'ViewPager2', 'WebView', 'FragmentContainerView')


def screen(name, types, included):
    """A screen (fragment, dialog, activity) whose list, pager or scroll view fills what its bars leave."""
    return any(w in name.split('_') for w in ('fragment', 'dialog', 'activity')) and any(fills(i, types, included) for i in types)


def fills(i, types, included):
    t = types.get(i, '').rsplit('.', 1)[-1]
    # a scroll view that holds nothing here shows nothing
    return t.endswith(FILLS) and not (t.endswith('ScrollView') and not any(p == i for p, _ in included.values()))


def constraints(name, count, ids, types, included, names={}):
    """Constraints for the root's children: bars on top, then each view below the one before it, a
    bottom bar last; a screen's list or scroll view takes the height left. Each view gets an id
    (binding_N where the binding finds it by tag) so that the next can stand below it. Nothing hangs on
    a stub (it is replaced when inflated); a screen's stub takes the place of its filling views. In a
    row of a label and its value, the value stands beside the label and the next view below both."""
    kids = [i for i in range(1, count) if (included[i][0] == 0 if i in included else True)]
    short = lambda i: types.get(i, 'android.view.View').rsplit('.', 1)[-1]
    rank = lambda i: (0 if short(i).endswith(('Toolbar', 'ActionBar')) else 1 if short(i) == 'TabLayout'
                      else 3 if short(i) == 'BottomBarLayout' else 2)
    kids = sorted((i for i in kids if i in included or not short(i).endswith(HELPERS)), key=rank)
    fill = screen(name, types, included)
    row = None if fill else label_value(count, ids, names)
    if row and all(i in kids for i in row):  # the label where the first of the two stood, its value next
        at = min(kids.index(row[0]), kids.index(row[1]))
        kids = [k for k in kids if k not in row]
        kids[at:at] = list(row)
    else:
        row = None
    chain = [i for i in kids if short(i) != 'ViewStub' and not (row and i == row[1])]
    if len(kids) < 2:
        return {}
    ref = lambda i: '@+id/' + ids.get(i, 'binding_%d' % i)
    fillers = [k for k, i in enumerate(chain) if fill and fills(i, types, included)]
    place = {}
    prev = None
    for i in kids:
        stub = fill and short(i) == 'ViewStub'  # what a screen's stub shows takes the list's place
        line = types.get(i, 'android.view.View') == 'android.view.View'  # a plain view (a divider) would take all it is given
        wide = fills(i, types, included) or rank(i) != 2 or i in included or stub or line
        a = ['android:id="@+id/%s"' % ids.get(i, 'binding_%d' % i),
             'android:layout_width="%s"' % ('0dp' if wide else 'wrap_content'),
             'android:layout_height="%s"' % ('0dp' if fill and fills(i, types, included) or stub else '1dp' if line else 'wrap_content'),
             'app:layout_constraintStart_to%s' % ('EndOf="%s"' % ref(row[0]) if row and i == row[1] else 'StartOf="parent"'),
             'app:layout_constraintEnd_toEndOf="parent"']
        if row and i == row[1]:
            a.insert(3, 'android:layout_marginStart="8dp"')
        if not wide:
            a += ['app:layout_constrainedWidth="true"', 'app:layout_constraintHorizontal_bias="0"']
        above = (chain[fillers[0] - 1] if fillers[0] else None) if stub else prev  # a stub stands over the filling views
        if row and i == row[1]:
            a.append('app:layout_constraintTop_toTopOf="%s"' % ref(row[0]))
        else:
            a.append('app:layout_constraintTop_to%s' % ('BottomOf="%s"' % ('@+id/label_value_bottom' if row and above == row[0] else ref(above)) if above else 'TopOf="parent"'))
        if i in chain:
            k = chain.index(i)
            if fill:  # one chain from top to bottom: the filling views take what the others leave
                a.append('app:layout_constraintBottom_to%s' % ('TopOf="%s"' % ref(chain[k + 1]) if k + 1 < len(chain) else 'BottomOf="parent"'))
            prev = i
        elif stub:
            k = fillers[-1] + 1
            a.append('app:layout_constraintBottom_to%s' % ('TopOf="%s"' % ref(chain[k]) if k < len(chain) else 'BottomOf="parent"'))
        place[i] = a
    if row:
        place['row'] = row
    return place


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
            x = merge_xml(lay, count, ids, types, incs, folder) if merge else layout_xml(lay, count, ids, types, incs, folder, field_names(path))
            if x is None:
                print('skip %s: %s includes a binding this script does not lay out' % (lay, cls))
                continue
            done[key] = cls
            with open(target, 'w', encoding='utf-8') as f:
                f.write(x)
    print('%d layouts written' % len(done))


if __name__ == '__main__':
    main()
