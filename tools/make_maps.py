#!/usr/bin/env python3
"""Writes the map files src/main/res/raw/map<id> that MapEx.readMap reads (DataInputStream,
big-endian): short cols, short rows, byte cellWidth, byte cellHeight, int type, byte[cols*rows]
tile (colour index), byte[cols*rows] block (1 walk blocked, 3 all blocked), byte n, n*(byte x,
byte y) jump points. The stand-in (stubs/work/StandIn.java, MAPS/NPCS/MONSTERS) places its NPCs and
monsters on free cells of these maps and links the jump points; this script checks that.
Run from anywhere: python3 tools/make_maps.py"""
import os, re, struct, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
# legend: char -> (tile colour index of MapEx.TILE_COLOR, block)
LEGEND = {'.': (0, 0), ',': (1, 0), '=': (2, 0), 'J': (2, 0), '~': (3, 1), '#': (4, 3), 'H': (5, 3), 'T': (1, 3)}
CELL = 24
MAPS = {
    # 新手村 (type 1: no PK)
    1001: (1, '''
TTTTTTTTTTTTTTTTTTTTTTTTTTTTTT
T............,,,,,...........T
T..HHHH......,,,,,.....HHHH..T
T..HHHH......,,,,,.....HHHH..T
T..HHHH=================HHH..T
T......=.......,,......=.....T
T......=.......,,......=.....T
T......=...............=.....T
T......=...............=.....T
T..~~~.=....#######....=.....T
T.~~~~.=....#.....#....=.....T
T..~~~.=....#.....#....=.....T
T......==================....T
T......=...............=.....T
T......=...............=.....T
T......=...............======J
T......=...............=.....T
T..HHHH=...............=.....T
T..HHHH=...............=.....T
T..HHHH=...,,,,,,,.....=.....T
T......=...,,,,,,,...........T
T......=...,,,,,,,...........T
T......=.....................T
T......=.......~~~~..........T
T......=......~~~~~~.........T
T......=.......~~~~..........T
T......=.....................T
T............................T
T............................T
TTTTTTTTTTTTTTTTTTTTTTTTTTTTTT
'''),
    # 城外 (type 0: field)
    1002: (0, '''
TTTTTTTTTTTTTTTTTTTTTTTT
T......................T
T...TT.........TT......T
T...TT.........TT......T
T......................T
T..........~~~.........T
T.........~~~~~........T
T..........~~~.........T
T......................T
T......................T
T......................T
T......................T
J======================T
T......................T
T...TT.................T
T...TT.........TT......T
T..............TT......T
T......................T
T......................T
TTTTTTTTTTTTTTTTTTTTTTTT
'''),
}


def rows(text):
    r = [l for l in text.strip('\n').split('\n')]
    w = max(len(l) for l in r)
    return [l.ljust(w, '.') for l in r]


def stand_in_places():
    """(map, x, y, what) of the stand-in's NPCs and monsters and its jump targets."""
    src = open(os.path.join(ROOT, 'stubs/work/StandIn.java'), encoding='utf-8').read()
    out = []
    for name in ('NPCS', 'MONSTERS'):
        m = re.search(name + r'\s*=\s*\{(.*?)\};', src, re.S)
        for rec in re.findall(r'\{([-\d,\s]+)\}', m.group(1)) if m else []:
            v = [int(x) for x in rec.split(',')]
            out.append((v[1], v[2], v[3], '%s %d' % (name, v[0])))
    m = re.search(r'JUMPS\s*=\s*\{(.*?)\};', src, re.S)
    for rec in re.findall(r'\{([-\d,\s]+)\}', m.group(1)) if m else []:
        v = [int(x) for x in rec.split(',')]  # map, x, y -> map, x, y
        out.append((v[3], v[4], v[5], 'jump target of %d (%d,%d)' % (v[0], v[1], v[2])))
        out.append((v[0], v[1], v[2], 'jump point'))
    return out


def main():
    dst = os.path.join(ROOT, 'src/main/res/raw')
    grids = {}
    for mid, (mtype, text) in sorted(MAPS.items()):
        g = rows(text)
        grids[mid] = g
        cols, nrows = len(g[0]), len(g)
        tile = bytes(LEGEND[c][0] for l in g for c in l)
        block = bytes(LEGEND[c][1] for l in g for c in l)
        jumps = [(x, y) for y, l in enumerate(g) for x, c in enumerate(l) if c == 'J']
        data = struct.pack('>hhbbi', cols, nrows, CELL, CELL, mtype) + tile + block \
            + struct.pack('>b', len(jumps)) + b''.join(struct.pack('>bb', x, y) for x, y in jumps)
        with open(os.path.join(dst, 'map%d' % mid), 'wb') as o:
            o.write(data)
        print('map%d %dx%d, %d jump points, %d bytes' % (mid, cols, nrows, len(jumps), len(data)))
    bad = 0
    for mid, x, y, what in stand_in_places():
        g = grids.get(mid)
        if g is None or not (0 <= y < len(g) and 0 <= x < len(g[0])) or LEGEND[g[y][x]][1] \
                or (what == 'jump point') != (g[y][x] == 'J'):
            print('stand-in: %s at map %d (%d,%d) is not on a free cell' % (what, mid, x, y))
            bad = 1
    sys.exit(bad)


main()
