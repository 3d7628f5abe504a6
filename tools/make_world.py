#!/usr/bin/env python3
"""Placeholder maps: writes src/main/res/raw/map<id> in the format MapEx.readMap reads (cols, rows,
cell w/h, type, tiles, block bits, jump points). The stand-in (StandInWorld) knows the same jump
points and blocked cells. Run from anywhere: python3 tools/make_maps.py"""
import os, struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'raw')
W = H = 40
GRASS, FIELD, ROAD, WATER, STONE = 0, 1, 2, 3, 4


def build(name, base, roads, blocks, jumps):
    tile = [base] * (W * H)
    block = [0] * (W * H)
    for x0, y0, x1, y1 in roads:
        for y in range(y0, y1 + 1):
            for x in range(x0, x1 + 1):
                tile[y * W + x] = ROAD
    for x0, y0, x1, y1, t in blocks:
        for y in range(y0, y1 + 1):
            for x in range(x0, x1 + 1):
                tile[y * W + x], block[y * W + x] = t, 1
    data = struct.pack('>hhbbi', W, H, 16, 16, 0) + bytes(tile) + bytes(block)
    data += struct.pack('>b', len(jumps)) + b''.join(struct.pack('>bb', x, y) for x, y in jumps)
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# 1001 village: a road along y=12, a stone wall x=15 y=9..15, a pond; jump point (8,12) to 1101
build('map1001', GRASS, [(0, 12, 39, 12)], [(15, 9, 15, 15, STONE), (20, 18, 23, 21, WATER)], [(8, 12)])
# 1101 field: a road along y=12, rocks; jump point (35,12) back to 1001
build('map1101', FIELD, [(0, 12, 39, 12)], [(22, 6, 24, 8, STONE)], [(35, 12)])
