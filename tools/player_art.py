#!/usr/bin/env python3
"""Placeholder art of the player screen: one solid shape per PNG, colours that tell them apart.

  python3 tools/player_art.py     writes src/main/res/mipmap-mdpi/<name>.png
"""
import os
import struct
import zlib

ART = {  # name: (width, height, shape, colour)
    "icon_hm_microphone": (48, 48, "circle", 0x4FC3F7), "icon_hm_definition": (48, 48, "square", 0x9575CD),
    "icon_touch_mode": (48, 48, "circle", 0xF06292), "icon_keyboard": (48, 48, "square", 0x4DB6AC),
    "icon_vitrual_key": (48, 48, "triangle", 0xFFB74D), "icon_hm_standby": (48, 48, "circle", 0xA1887F),
    "icon_hm_operating_manual": (48, 48, "square", 0x90A4AE), "icon_hm_shutdown": (48, 48, "circle", 0xE57373),
    "icon_hm_ping_green": (24, 24, "circle", 0x31C291), "icon_hm_ping_yellow": (24, 24, "circle", 0xF29E0E),
    "icon_hm_ping_red": (24, 24, "circle", 0xEA361C), "icon_hm_speed_green": (64, 64, "circle", 0x31C291),
    "icon_hm_speed_yellow": (64, 64, "circle", 0xF29E0E), "icon_hm_speed_red": (64, 64, "circle", 0xEA361C),
    "icon_default_model": (64, 64, "square", 0x7986CB), "icon_yuanshen": (64, 64, "square", 0x81C784),
    "icon_benghuai3": (64, 64, "square", 0xBA68C8), "icon_yongjiewujian": (64, 64, "square", 0xFF8A65),
    "icon_juequling": (64, 64, "square", 0x4DD0E1), "icon_mingchao": (64, 64, "square", 0xDCE775),
    "icon_hm_connecting": (64, 64, "ring", 0x3C7BFF), "img_hm_connecting": (320, 180, "square", 0x1B2233),
    "icon_mouse": (24, 24, "triangle", 0xFFFFFF), "icon_copy": (24, 24, "square", 0xB0BEC5),
    "icon_hm_right_arrow": (24, 24, "arrow", 0x8C8C8C), "icon_hm_secondary_menu_selected": (24, 24, "circle", 0xFFFFFF),
    "dark_user_center_bg": (120, 270, "square", 0x202634),
}


def inside(shape, x, y, w, h):
    u, v = (x + 0.5) / w * 2 - 1, (y + 0.5) / h * 2 - 1
    if shape == "circle":
        return u * u + v * v <= 1
    if shape == "ring":
        return 0.45 <= u * u + v * v <= 1
    if shape == "triangle":
        return abs(u) <= (v + 1) / 2
    if shape == "arrow":
        return abs(v) <= (1 - u) / 2
    return True


def png(w, h, shape, colour):
    rgb = bytes([(colour >> 16) & 255, (colour >> 8) & 255, colour & 255])
    rows = b"".join(b"\0" + b"".join(rgb + (b"\xff" if inside(shape, x, y, w, h) else b"\0")
                                     for x in range(w)) for y in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


if __name__ == "__main__":
    out = os.path.join(os.path.dirname(__file__), "..", "src", "main", "res", "mipmap-mdpi")
    os.makedirs(out, exist_ok=True)
    for name, spec in ART.items():
        with open(os.path.join(out, name + ".png"), "wb") as f:
            f.write(png(*spec))
