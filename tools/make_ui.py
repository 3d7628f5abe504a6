#!/usr/bin/env python3
# Writes the window layouts layouts/u<id>.txt as the binary files src/main/res/raw/u<id>
# that CtrlManager.loadData reads (DataInputStream, big-endian). Run from anywhere:
#   python3 tools/make_ui.py
# Line format (see layouts/*.txt): '#' starts a comment; words are split like a shell line.
#   screen ID TYPE L R U D X Y W H COLOUR POSY MODE FEAT focus=ID lsoft=ID rsoft=ID
#   ID     TYPE L R U D X Y W H COLOUR POSY MODE FEAT key=value...
# TYPE: btn(2) list(4) edit(7) text(11) grid(12); for the screen line, its name-flag number.
# L R U D: full ids of the focus neighbours, '-' for none (stored as offsets from id/1000*1000).
# POSY: '-' or NEXTID[+GAP|-GAP] (chain: next control and gap in px; -GAP overlaps).
# FEAT: letters v (visible at start, 0x08) and f (focusable, 0x04), or '-'.
# Type fields: btn text= img= frame= flip= ; edit limit= flags= ; text text= ;
#   list style= itemh= items="a|b" ; grid cols= rows= cellw= cellh=
import os, re, shlex, struct, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TYPES = {'btn': 2, 'list': 4, 'edit': 7, 'text': 11, 'grid': 12}

def utf(s):
	# Java modified UTF-8 (writeUTF): u16 length, NUL as 2 bytes, non-BMP as two 3-byte surrogates
	b = bytearray()
	for o in struct.unpack('>%dH' % (len(s.encode('utf-16-be')) // 2), s.encode('utf-16-be')):
		if 0 < o < 0x80: b.append(o)
		elif o < 0x800: b += bytes((0xC0 | o >> 6, 0x80 | o & 0x3F))
		else: b += bytes((0xE0 | o >> 12, 0x80 | o >> 6 & 0x3F, 0x80 | o & 0x3F))
	return struct.pack('>H', len(b)) + bytes(b)

def num(v):
	return int(v, 0)

def header(f, cid):
	# common header of ScreenBase.newCtrl
	base = cid // 1000 * 1000
	out = b''.join(struct.pack('>b', -1 if v == '-' else num(v) - base) for v in f[2:6])
	posy = 0
	if f[11] != '-':
		m = re.fullmatch(r'(\d+)([+-]\d+)?', f[11])
		g = int(m.group(2) or 0)
		posy = int(m.group(1)) * 100 + (g if g >= 0 else 50 - g)
	feat = (8 if 'v' in f[13] else 0) | (4 if 'f' in f[13] else 0)
	return out + struct.pack('>hhhhiihb', *(num(v) for v in f[6:10]), num(f[10]), posy, num(f[12]), feat)

def control(f, kv):
	cid, t = num(f[0]), TYPES[f[1]]
	out = struct.pack('>ib', cid, t) + header(f, cid)
	g = lambda k, d=0: num(kv.get(k, str(d)))
	if t == 2:
		out += utf(kv.get('text', '')) + struct.pack('>ibbb', g('img'), g('frame'), 0, g('flip'))
	elif t == 7:
		out += struct.pack('>b', g('limit', 10)) + utf('') + struct.pack('>b', g('flags'))
	elif t == 11:
		out += utf(kv.get('text', '').replace('\\n', '\n'))
	elif t == 4:
		items = [s for s in kv.get('items', '').split('|') if s]
		out += struct.pack('>bhb', g('style'), g('itemh'), len(items)) + b''.join(utf(s) for s in items)
	elif t == 12:
		out += struct.pack('>bbhh', g('cols', 1), g('rows', 1), g('cellw'), g('cellh'))
	return out

def build(path):
	scr, ctrls = None, []
	for n, line in enumerate(open(path, encoding='utf-8'), 1):
		f = shlex.split(line, comments=True)
		if not f:
			continue
		pos = [w for w in f if '=' not in w]
		kv = dict(w.split('=', 1) for w in f if '=' in w)
		isscr = pos[0] == 'screen'
		if isscr:
			pos = pos[1:]
		if len(pos) != 14:
			sys.exit('%s:%d: expected 14 columns, got %d' % (path, n, len(pos)))
		if isscr:
			sid = num(pos[0])
			off = lambda k: 0 if kv.get(k, '-') == '-' else num(kv[k]) - sid
			scr = struct.pack('>ib', sid, num(pos[1])) + header(pos, sid) \
				+ struct.pack('>bbb', off('focus'), off('lsoft'), off('rsoft'))
		else:
			ctrls.append(control(pos, kv))
	return scr + struct.pack('>b', len(ctrls)) + b''.join(ctrls)

def main():
	src, dst = os.path.join(ROOT, 'layouts'), os.path.join(ROOT, 'src/main/res/raw')
	os.makedirs(dst, exist_ok=True)
	for name in sorted(os.listdir(src)):
		if name.startswith('u') and name.endswith('.txt'):
			data = build(os.path.join(src, name))
			with open(os.path.join(dst, name[:-4].lower()), 'wb') as o:
				o.write(data)
			print(name[:-4], len(data), 'bytes')

main()
