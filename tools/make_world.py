#!/usr/bin/env python3
"""World-map and mini-map placeholder art: the world map image (40023), the city star (4651010) and
the mini-map direction arrow (4411910) and the skill icon of the shortcut slots (9000000+skill), each
plain solid shapes. Run from anywhere:
python3 tools/make_world.py"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'raw')


def png(name, w, h, shapes):
    """shapes: (x, y, w, h, rgb) solid rectangles drawn in order on a transparent image"""
    px = [[(0, 0, 0, 0)] * w for _ in range(h)]
    for x0, y0, sw, sh, c in shapes:
        for y in range(max(0, y0), min(h, y0 + sh)):
            for x in range(max(0, x0), min(w, x0 + sw)):
                px[y][x] = (c >> 16 & 255, c >> 8 & 255, c & 255, 255)
    raw = b''.join(b'\0' + bytes(v for p in row for v in p) for row in px)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    with open(os.path.join(OUT, name + '.png'), 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


# 40023 world map: land, a river and the road between the two cities (60,80) and (200,150)
png('i40023', 360, 560, [(0, 0, 360, 560, 0x5A7A3A), (0, 300, 360, 40, 0x3A6EA5), (66, 86, 140, 6, 0xB09060),
                         (200, 86, 6, 70, 0xB09060)])
# 4651010: city star, 2 frames of 10x10 (normal yellow, focused white)
png('i465', 20, 10, [(1, 1, 8, 8, 0xFFDC00), (11, 1, 8, 8, 0xFFFFFF)])
# 4411910: mini-map direction arrow, one 19x10 bar (flipped by the draw transform)
png('i441', 19, 10, [(0, 3, 19, 4, 0xFFFFFF), (7, 0, 5, 10, 0xFFFFFF)])
# 9000000+n: a skill in a shortcut slot (file i900, drawn whole): blue square, light centre
png('i900', 36, 36, [(0, 0, 36, 36, 0x1F4E9A), (2, 2, 32, 32, 0x3A78D8), (12, 12, 12, 12, 0xCFE3FF)])
