#!/usr/bin/env python3
"""Placeholder art: writes solid-shape PNGs (i<N>.png, t<N>.png) and sprite data (s<N>.txt) into
src/main/res/raw. Naming rules are in ImagePointer / ISpriteEx. Run once from the project root."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'raw')
# 5x7 glyphs, one hex byte per row (bit 4 = left column)
FONT = {c: bytes.fromhex(h) for c, h in {
    '0': '0E11131519110E', '1': '040C040404040E', '2': '0E11010204081F', '3': '1F02040201110E',
    '4': '02060A121F0202', '5': '1F101E0101110E', '6': '0608101E11110E', '7': '1F010204080808',
    '8': '0E11110E11110E', '9': '0E11110F01020C', 'A': '0E11111F111111', 'B': '1E11111E11111E',
    'C': '0E11101010110E', 'D': '1C12111111121C', 'E': '1F10101E10101F', 'F': '1F10101E101010',
    'G': '0E11101711110F', 'H': '1111111F111111', 'I': '0E04040404040E', 'J': '0702020202120C',
    'K': '11121418141211', 'L': '1010101010101F', 'M': '111B1515111111', 'N': '11111915131111',
    'O': '0E11111111110E', 'P': '1E11111E101010', 'Q': '0E11111115120D', 'R': '1E11111E141211',
    'S': '0F10100E01011E', 'T': '1F040404040404', 'U': '1111111111110E', 'V': '11111111110A04',
    'W': '1111111515150A', 'X': '11110A040A1111', 'Y': '1111110A040404', 'Z': '1F01020408101F',
    '+': '0004041F040400', '-': '0000001F000000', '/': '01010204081010', '%': '18190204081303',
    '!': '04040404040004', '?': '0E110102040004', ' ': '00000000000000'}.items()}


class Img:
    def __init__(s, w, h, bg=None):
        s.w, s.h = w, h
        s.px = [[bg or (0, 0, 0, 0)] * w for _ in range(h)]

    def rect(s, x, y, w, h, c, fill=True):
        for j in range(max(0, y), min(s.h, y + h)):
            for i in range(max(0, x), min(s.w, x + w)):
                if fill or i in (x, x + w - 1) or j in (y, y + h - 1):
                    s.px[j][i] = c

    def tri(s, x, y, w, h, c, up=True):  # isosceles triangle in box
        for j in range(h):
            k = j if up else h - 1 - j
            half = (k + 1) * w // (2 * h)
            s.rect(x + w // 2 - half, y + j, max(1, 2 * half), 1, c)

    def disc(s, cx, cy, r, c):
        for j in range(cy - r, cy + r + 1):
            for i in range(cx - r, cx + r + 1):
                if (i - cx) ** 2 + (j - cy) ** 2 <= r * r and 0 <= i < s.w and 0 <= j < s.h:
                    s.px[j][i] = c

    def text(s, t, x, y, c, k=1):
        for n, ch in enumerate(t):
            for r, bits in enumerate(FONT[ch]):
                for b in range(5):
                    if bits & (16 >> b):
                        s.rect(x + (n * 6 + b) * k, y + r * k, k, k, c)

    def ctext(s, t, x, y, w, h, c, k):  # centred in box
        s.text(t, x + (w - (6 * len(t) - 1) * k) // 2, y + (h - 7 * k) // 2, c, k)

    def save(s, name):
        raw = b''.join(b'\0' + bytes(v for p in row for v in p) for row in s.px)
        chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
        with open(os.path.join(OUT, name + '.png'), 'wb') as f:
            f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', s.w, s.h, 8, 6, 0, 0, 0))
                    + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def rgb(v, a=255):
    return (v >> 16 & 255, v >> 8 & 255, v & 255, a)


def sprite(name, text):
    with open(os.path.join(OUT, name + '.txt'), 'w') as f:
        f.write(text.strip() + '\n')


def box(w, h, fill, edge, word=None, k=2, fg=0xFFFFFF):
    im = Img(w, h, rgb(fill))
    im.rect(0, 0, w, h, rgb(edge), False)
    if word:
        im.ctext(word, 0, 0, w, h, rgb(fg), k)
    return im


WHITE, NORMAL, NEDGE, FOCUS, FEDGE = 0xFFFFFF, 0x2A5CAA, 0x9EC5FF, 0xC85A00, 0xFFE0A0
os.makedirs(OUT, exist_ok=True)
# loading screen (MyGameCanvas.drawLoading): logo, bar fill, bar empty part, marker
box(96, 48, 0x1E3C78, 0xFFD700, 'LOGO', 3, 0xFFD700).save('i5000')
box(240, 14, 0x2ECC40, 0x145A1C).save('i5001')
box(240, 14, 0x333333, 0x888888).save('i5002')
box(14, 14, 0xFFDC00, 0x806E00).save('i5003')
box(200, 80, 0x7A1F1F, 0xFFFFFF, 'WELCOME', 3).save('i5999')          # splash after the logo
bg = Img(360, 640, rgb(0x0F2340)); bg.rect(0, 60, 360, 120, rgb(0x1B3A63)); bg.save('i501')  # 5010000
box(160, 20, 0x8A5A00, 0xFFD27F, 'NOTICE').save('i6002')             # message-box header
# login buttons 2007..2014: offsets 0..8, normal 655xxxx, focused 664xxxx; no word (caption beside)
for n in range(9):
    box(110, 28, NORMAL, NEDGE).save('i%d' % (655 + n))
    box(110, 28, FOCUS, FEDGE).save('i%d' % (664 + n))
im = Img(86, 43)                                                        # 4554343: drop-down arrow, 2 frames
for f, (c, e) in enumerate([(NORMAL, NEDGE), (FOCUS, FEDGE)]):
    im.rect(f * 43, 0, 43, 43, rgb(c)); im.rect(f * 43, 0, 43, 43, rgb(e), False)
    im.tri(f * 43 + 10, 14, 23, 15, rgb(WHITE), False)
im.save('i455')
im = Img(38, 16)                                                        # 4521916: message icon
for f, c in enumerate([0xF0F0F0, 0xFFDC00]):
    im.rect(f * 19 + 1, 2, 17, 12, rgb(c)); im.rect(f * 19 + 1, 2, 17, 12, rgb(0x404040), False)
    im.tri(f * 19 + 1, 3, 17, 6, rgb(0x404040), False)
im.save('i452')
box(16, 16, 0x2E8B57, 0xFFFFFF, 'T', 1).save('i30014')                 # team icon
im = Img(20, 16); im.tri(0, 0, 20, 16, rgb(0xFF3030)); im.save('i699')  # Utils guide arrow (points up)
box(16, 16, 0x555555, 0xAAAAAA).save('i622')                           # role slot marker / selected
box(16, 16, 0x2ECC40, 0xFFFFFF).save('i623')
im = Img(120, 150); im.rect(0, 0, 120, 150, rgb(0x9EC5FF), False); im.rect(1, 1, 118, 148, rgb(0x2A5CAA), False)
im.save('i607')                                                         # role preview frame
# digit strips: cells 0-9 + - / %
for name, (w, h, k, c) in {'i460': (18, 24, 3, 0xFFDC00), 'i463': (7, 8, 1, WHITE),
                           'i462': (5, 7, 1, WHITE), 'i609': (11, 16, 2, 0xFFD27F)}.items():
    im = Img(14 * w, h)
    for n, ch in enumerate('0123456789+-/%'):
        im.ctext(ch, n * w, 0, w, h, rgb(c), k)
    im.save(name)

# item icons (ItemEx.getItemTypeImageIndex: 70000 + typeID/1000*10 + typeID%10) and skill icons (BusinessOne.skillImg),
# one solid shape each: discs potions, triangles weapons and attack skills, squares armour, diamond gem
ICONS = {72011: ('disc', 0xE02020), 72012: ('disc', 0x2060E0), 71091: ('tri', 0xD0D0D0), 71031: ('rect', 0x2E8B57),
         71011: ('rect', 0x8B5A2B), 73021: ('gem', 0xC0308F), 79011: ('tri', 0xFF5030), 79012: ('tri', 0xFFB000),
         79013: ('rect', 0x9090A0), 79014: ('disc', 0x40D070), 79021: ('rect', 0x707070), 79022: ('disc', 0x208020),
         79023: ('tri', 0xE07020), 79024: ('gem', 0xD04040)}
for n, (shape, c) in ICONS.items():
    im = Img(28, 28)
    if shape == 'disc': im.disc(14, 14, 12, rgb(c))
    elif shape == 'tri': im.tri(2, 2, 24, 24, rgb(c))
    elif shape == 'rect': im.rect(3, 3, 22, 22, rgb(c))
    else:
        for j in range(24): im.rect(14 - min(j, 23 - j), 2 + j, 2 * min(j, 23 - j) + 1, 1, rgb(c))
    im.save('i%d' % n)
box(20, 20, NORMAL, NEDGE).save('i40025')                                # skill category button, normal
box(20, 20, FOCUS, FEDGE).save('i40026')                                 # skill category button, focused

# sprites: image + data
im = Img(384, 64)                                                       # 5020000 logo, 3 frames
for f, c in enumerate([0x1E3C78, 0x3C1E78, 0x781E3C]):
    im.rect(f * 128, 0, 128, 64, rgb(c)); im.rect(f * 128, 0, 128, 64, rgb(0xFFD700), False)
    im.ctext('LOGO', f * 128, 0, 128, 64, rgb(WHITE), 4)
im.save('i502')
sprite('s502', '# login logo\ncell 128 64 64 32\ntime 1000\nimg 5020000\nact 0 1 2')
im = Img(64, 32); im.disc(16, 16, 14, rgb(0xFFDC00)); im.disc(48, 16, 10, rgb(0xFF8C00)); im.save('i30016')
sprite('s30016', '# login decoration\ncell 32 32\ntime 500\nimg 30016\nact 0 1')
im = Img(112, 16)                                                       # 2020000 npc flags, actions 0..6
for n, (ch, c) in enumerate(zip('!?!?+-%', [0xFFDC00, 0xFFDC00, 0xAAAAAA, 0xAAAAAA, 0x2ECC40, 0xFF3030, 0x9EC5FF])):
    im.ctext(ch, n * 16, 0, 16, 16, rgb(c), 2)
im.save('i202')
sprite('s202', '# status icons\ncell 16 16\nimg 2020000\n' + '\n'.join('act %d' % n for n in range(7)))
im = Img(256, 32)                                                       # 6040000 waiting spinner, 8 frames
for f in range(8):
    for d, (dx, dy) in enumerate([(0, -12), (8, -8), (12, 0), (8, 8), (0, 12), (-8, 8), (-12, 0), (-8, -8)]):
        im.disc(f * 32 + 16 + dx, 16 + dy, 3, rgb(0xFFDC00 if d == f else 0x606060))
im.save('i604')
sprite('s604', '# connecting spinner\ncell 32 32 16 16\ntime 100\nimg 6040000\nact 0 1 2 3 4 5 6 7')
im = Img(48, 24); im.rect(2, 8, 20, 14, rgb(0x8B5A2B)); im.rect(26, 4, 20, 18, rgb(0xC08040)); im.save('i207')
sprite('s207', '# mining\ncell 24 24\ntime 300\nimg 2070000\nact 0 1')
im = Img(96, 64)                                                        # 6080000 empty role slot
for f, c in enumerate([0x555555, 0x777777]):
    im.disc(f * 48 + 24, 14, 10, rgb(c)); im.rect(f * 48 + 10, 26, 28, 38, rgb(c))
    im.ctext('?', f * 48, 26, 48, 38, rgb(WHITE), 3)
im.save('i608')
sprite('s608', '# empty role slot\ncell 48 64\ntime 400\nimg 6080000\nact 0 1\nact 1 0')
im = Img(400, 400)                                                      # 2000000 role intro, roles 0..9
for r in range(10):
    for f in range(2):
        n = r * 2 + f; x, y = n % 5 * 80, n // 5 * 100
        c = [0xC0392B, 0x2980B9, 0x27AE60, 0x8E44AD, 0xD35400, 0x16A085, 0x7F8C8D, 0xB7950B, 0x1F618D, 0x943126][r]
        im.rect(x + 8 + 4 * f, y + 10, 64 - 8 * f, 90, rgb(c)); im.ctext('R%d' % (r + 1), x, y + 10, 80, 90, rgb(WHITE), 3)
im.save('i200')
sprite('s200', '# role intro, action = role\ncell 80 100\ntime 500\nimg 2000000\n' +
       '\n'.join('act %d %d' % (2 * r, 2 * r + 1) for r in range(10)))
im = Img(1600, 40)                                                      # 40010 HUD portrait frame, anger 0..7 x camp
for n in range(16):                                                     # bars at (26,9)/(26,15), icon (3,9), level (4,31)
    base = (0x2A5CAA, 0xAA2A2A)[n // 8]; k = 60 + (n % 8) * 25
    c = tuple(min(255, v * k // 100) for v in rgb(base)[:3]) + (200,)
    im.rect(n * 100, 0, 100, 40, c); im.rect(n * 100, 0, 100, 40, rgb(WHITE), False)
    im.rect(n * 100 + 25, 8, 74, 6, rgb(0x202020)); im.rect(n * 100 + 25, 14, 74, 6, rgb(0x202020))
im.save('i40010')
sprite('s40010', '# HUD portrait frame, action = anger (+8 other camp)\ncell 100 40 0 0\nimg 40010\n' +
       '\n'.join('act %d' % n for n in range(16)))
im = Img(64, 160)                                                       # 2030000 item quality frames 5..9
for q, c in enumerate([0xFFFFFF, 0x2ECC40, 0x3498DB, 0x9B59B6, 0xFF8C00]):
    for f in range(2):
        im.rect(f * 32, q * 32, 32, 32, rgb(c, 255 - 120 * f), False); im.rect(f * 32 + 1, q * 32 + 1, 30, 30, rgb(c, 255 - 120 * f), False)
im.save('i203')
sprite('s203', '# item quality frame, action = quality-5\ncell 32 32\ntime 300\nimg 2030000\n' +
       '\n'.join('act %d %d' % (2 * q, 2 * q + 1) for q in range(5)))
im = Img(128, 32)                                                       # 2050000 skill ready flash
for f in range(4):
    im.rect(f * 32 + f, f, 32 - 2 * f, 32 - 2 * f, rgb(0xFFFF66, 255 - 50 * f), False)
im.save('i205')
sprite('s205', '# skill ready flash\ncell 32 32\ntime 100\nimg 2050000\nact 0 1 2 3')
im = Img(120, 40)                                                       # 2100001 window effect
for f in range(3):
    im.disc(f * 40 + 20, 20, 8 + 5 * f, rgb(0x40E0FF, 220 - 60 * f))
im.save('i210')
sprite('s2100001', '# window style effect\ncell 40 40 20 20\ntime 150\nimg 2100000\nact 0 1 2')

# ---- roles, NPCs, monsters (MapObject.checkBody / Button.createSpriteImage) ----
JOB_COLOR = [0xC0392B, 0x2980B9, 0x27AE60, 0x8E44AD, 0xD35400, 0x16A085, 0x7F8C8D, 0xB7950B]


def figure(im, x, c, pose, female=False):
    """48x64 cell at x: 0 stand, 1/2 walk, 3 attack, 4 lying (dead)."""
    if pose == 4:
        im.rect(x + 4, 50, 34, 12, rgb(c)); im.disc(x + 41, 55, 6, rgb(0xF0C8A0)); return
    dx = (0, -3, 3, 4)[pose]
    im.disc(x + 24 + dx, 14, 8, rgb(0xF0C8A0))                          # head
    if female:
        im.tri(x + 10 + dx, 22, 28, 40, rgb(c))                          # dress (triangle)
    else:
        im.rect(x + 14 + dx, 22, 20, 40, rgb(c))                         # body (block)
    if pose == 3:
        im.rect(x + 34 + dx, 24, 12, 4, rgb(0xE0E0E0))                   # weapon out


# role bodies: look (face+1)*100000 + job*10000 -> sprite 1000000 + look/10000*10000 ("s1<fj>")
for face in (1, 2):
    for job in range(1, 9):
        fj = face * 10 + job
        im = Img(240, 64)
        for pose in range(5):
            figure(im, pose * 48, JOB_COLOR[job - 1], pose, face == 2)
        im.save('i1%d' % fj)
        sprite('s1%d' % fj, '# role body job %d face %d: 0 stand 1 walk 2 show 3 attack 4 dead\ncell 48 64 24 62\n'
               'time 250\nimg 1%d0000\nact 0\nact 1 2\nact 3 0\nact 3\nact 4\n'
               'key 0 0\nkey 1 1\nkey 600 0\nkey 1700 2\nkey 1800 2\nkey 21 3\nkey 4 4' % (job, face - 1, fj))
# NPCs (look 3xxxxx: sprite (look%100000/100)*10000, 300100 -> s1): elder, apothecary, smith
for n, c in zip((1, 2, 3), (0x8E44AD, 0x27AE60, 0x8B5A2B)):
    im = Img(48, 64); im.disc(24, 14, 8, rgb(0xF0C8A0)); im.rect(12, 22, 24, 40, rgb(c))
    im.rect(12, 22, 24, 40, rgb(0xFFDC00), False); im.save('i%d0000' % n)   # img id n*10000 < 100000: file i<id>
    sprite('s%d' % n, '# NPC %d\ncell 48 64 24 62\nimg %d0000\nact 0\nact 0\nkey 0 0' % (n, n))
# monsters (look 4xxxxx, 400600 -> s6): wolf-like grey blob, boar-like red blob; 0 stand 1 walk 2 attack 3 dead
for n, c in zip((6, 7), (0x7F8C8D, 0xA93226)):
    im = Img(192, 48)
    for f, (dy, r) in enumerate([(0, 14), (-3, 14), (0, 17), (8, 0)]):
        if r:
            im.disc(f * 48 + 24, 30 + dy, r, rgb(c)); im.disc(f * 48 + 30, 26 + dy, 3, rgb(0xFFFF00))
        else:
            im.rect(f * 48 + 6, 36, 36, 10, rgb(0x505050))
    im.save('i%d0000' % n)
    sprite('s%d' % n, '# monster %d\ncell 48 48 24 46\ntime 250\nimg %d0000\nact 0\nact 0 1\nact 2\nact 3\n'
           'key 0 0\nkey 1 1\nkey 21 2\nkey 4 3' % (n, n))
# camps (role list 11010) and school emblems (role list 11011/11012, HUD scan icon)
box(32, 32, 0x1F4E9A, 0xFFFFFF, 'A').save('i652'); box(32, 32, 0x9A1F1F, 0xFFFFFF, 'B').save('i653')
for j, (a, b) in enumerate([(645, 632), (633, 638), (644, 637), (634, 631), (642, 646), (635, 640), (639, 636), (641, 643)]):
    box(32, 32, JOB_COLOR[j], 0xFFFFFF, 'J%d' % (j + 1)).save('i%d' % a)
    im = Img(32, 32); im.disc(16, 16, 14, rgb(JOB_COLOR[j])); im.ctext('%d' % (j + 1), 0, 0, 32, 32, rgb(WHITE), 2)
    im.save('i%d' % b)

# ---- game screen HUD (GameScreen) ----
box(72, 4, 0xE02020, 0xE02020).save('i40011')                          # life bar
box(72, 4, 0x2060E0, 0x2060E0).save('i40012')                          # mana bar
im = Img(360, 12, rgb(0x202020)); im.rect(0, 0, 360, 12, rgb(0x9EC5FF), False); im.rect(17, 5, 326, 4, rgb(0x404040))
im.save('i40008')                                                       # experience bar (fill drawn at +17,+6, 326 px)
im = Img(64, 64, rgb(0x1B2A3A)); im.rect(0, 0, 64, 1, rgb(0x2A3E52)); im.save('i40014')  # HUD strip tile
box(40, 40, 0x26384C, 0x6A8AAA).save('i444')                            # 4440000 shortcut slot background
box(80, 72, 0x102018, 0x9EC5FF).save('i552')                            # 5520000 mini map frame
box(80, 30, 0x302018, 0xFFD27F).save('i553')                            # 5530000 target frame
box(50, 30, 0x203020, 0x9EC5FF).save('i558')                            # 5580000 team member frame
box(40, 24, 0x302030, 0x9EC5FF).save('i557')                            # 5570000 pet frame
box(16, 16, 0xFF8C00, 0xFFFFFF, 'P', 1).save('i673')                   # 6730000 pet mark
box(24, 24, 0xFFFFFF, 0x404040, 'M', 2, 0x404040).save('i4005')       # mouse icon
for n, (c, w) in {40006: (0x606060, 'ACT'), 40005: (0x2E8B57, 'TALK'), 40002: (0xC0392B, 'ATK')}.items():
    box(50, 50, c, WHITE, w, 2).save('i%d' % n)                        # 3008: act on target (none/talk/attack)
# ---- shops, trade, auction (issue 8) ----
# NPC looks 300400, 300500, 300800, 300900, 301200, 301300 (sprites s4 s5 s8 s9 s12 s13; 6 and 7 are monsters):
# merchant, warehouse keeper, auctioneer, artisan, lottery seller, bargain seller; a colour and letter each
for n, c, ch in zip((4, 5, 8, 9, 12, 13), (0xE67E22, 0x5D6D7E, 0xC0392B, 0x7B7D7D, 0xF1C40F, 0x1ABC9C), 'SWACLD'):
    im = Img(48, 64); im.disc(24, 14, 8, rgb(0xF0C8A0)); im.rect(12, 22, 24, 40, rgb(c))
    im.rect(12, 22, 24, 40, rgb(0xFFFFFF), False); im.ctext(ch, 12, 22, 24, 40, rgb(WHITE), 2)
    im.save('i%d' % (n * 10000) if n < 10 else 'i%d' % n)         # img id n*10000: file i<id> below 100000, else i<n>
    sprite('s%d' % n, '# NPC %d\ncell 48 64 24 62\nimg %d0000\nact 0\nact 0\nkey 0 0' % (n, n))
box(24, 24, 0xD4AC0D, 0x7D6608, 'S', 2).save('i3200')                  # money icon (ItemEx.getImage(3200))
box(24, 24, 0x6E4B2A, 0xD2B48C, 'B', 2).save('i4200')                  # bag icon (ItemEx.getImage(4200))
for n, c in {72013: 0xFF8C00, 72021: 0xFFD700}.items():                  # shop potions: 金创药, 双倍经验丹 (discs)
    im = Img(28, 28); im.disc(14, 14, 12, rgb(c)); im.save('i%d' % n)
im = Img(28, 28); im.rect(3, 3, 22, 22, rgb(0x707070)); im.save('i73011')   # 铁矿石 (material, grey square)
# ---- manor buildings (window 48 view 1): looks 301400 凉亭, 301500 木屋 (sprites s14 s15), a roof over a wall
for n, roof, wall in ((14, 0xC0392B, 0xF5DEB3), (15, 0x6E4B2A, 0xD2B48C)):
    im = Img(48, 64); im.tri(2, 8, 44, 24, rgb(roof)); im.rect(8, 32, 32, 30, rgb(wall)); im.rect(20, 44, 8, 18, rgb(0x5D4037))
    im.save('i%d' % n)
    sprite('s%d' % n, '# manor building %d\ncell 48 64 24 62\nimg %d0000\nact 0\nact 0\nkey 0 0' % (n, n))
print('art written to', os.path.normpath(OUT))
