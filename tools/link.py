#!/usr/bin/env python3
"""Build step: unpacks the AARs, fetches pdf.js (npm pack), links the resources with Debian's aapt, and tells Robolectric where they are.

  link.py <project dir>        run by the pom in generate-sources
  link.py <project dir> pin    rewrites src/main/res/values/public.xml: every resource that exists is
                               pinned to the id that the first commit's R classes give it

aapt 1 insists that attr is the package's first type (0x7f01), while the R classes give anim 0x7f01
and attr 0x7f04. So public.xml pins anim to type 04 and attr to type 01, and after linking swap()
exchanges the two type ids everywhere they occur: in resources.arsc, in every compiled XML file and
in the libraries' R classes.
"""
import glob
import os
import re
import shutil
import struct
import subprocess
import sys
import tarfile
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
R_FILES = ["src/main/java/com/lenovo/hybridworkspace/R.java",
           "src/main/java/com/lenovo/hybridworkspace/keyboardlibrary/R.java"]
SWAPPED = {1: 4, 4: 1}
REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)
FILE_TYPES = ("anim", "animator", "drawable", "layout", "mipmap", "raw", "xml", "font", "menu")
PDFJS_FILES = ("build/pdf.min.mjs", "build/pdf.worker.min.mjs")


def unpack(target):
    packages = []
    res_dirs = []
    for aar in sorted(glob.glob(os.path.join(target, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(target, "aar", name)
        if not os.path.isdir(out) or os.path.getmtime(out) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                with open(values, encoding="utf-8") as f:
                    text = f.read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    with open(values, "w", encoding="utf-8") as f:
                        f.write(fixed)
        classes = os.path.join(target, "test-classes" if name.startswith("androidx.test") else "classes")
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
    return packages, res_dirs


def pdfjs(target):
    """pdf.js of npm's pdfjs-dist 4.0.379 under target/assets, beside the viewer.html in src/main/assets."""
    out = os.path.join(target, "assets", "pdfjs-4.0.379-dist")
    if not all(os.path.isfile(os.path.join(out, f)) for f in PDFJS_FILES):
        subprocess.run(["npm", "pack", "pdfjs-dist@4.0.379", "--loglevel=error"], cwd=target, check=True,
                       stdout=subprocess.DEVNULL)
        with tarfile.open(os.path.join(target, "pdfjs-dist-4.0.379.tgz")) as t:
            for f in PDFJS_FILES:
                os.makedirs(os.path.dirname(os.path.join(out, f)), exist_ok=True)
                with open(os.path.join(out, f), "wb") as o:
                    o.write(t.extractfile("package/" + f).read())
        os.remove(os.path.join(target, "pdfjs-dist-4.0.379.tgz"))
    return os.path.join(target, "assets")


def link(base):
    target = os.path.join(base, "target")
    packages, res_dirs = unpack(target)
    gen = os.path.join(target, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
               "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    command += ["-A", pdfjs(target)]
    command += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(sorted(set(packages))),
                "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(command, check=True)
    os.remove(os.path.join(gen, "com", "lenovo", "hybridworkspace", "R.java"))
    swap_apk(os.path.join(target, "resources.ap_"))
    for r in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        with open(r, encoding="utf-8") as f:
            text = f.read()
        with open(r, "w", encoding="utf-8") as f:
            f.write(re.sub(r"0x7f0([14])", lambda m: "0x7f0" + str(SWAPPED[int(m.group(1))]), text))
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
                % (os.path.join(target, "resources.ap_"), manifest, "com.lenovo.hybridworkspace"))


def swap_id(value):
    if value >> 24 == 0x7f and (value >> 16) & 0xff in SWAPPED:
        return (value & 0xff00ffff) | (SWAPPED[(value >> 16) & 0xff] << 16)
    return value


def swap_value(data, at):
    """A Res_value at offset at: size, res0, dataType, data."""
    if data[at + 3] in REFERENCE_TYPES:
        struct.pack_into("<I", data, at + 4, swap_id(struct.unpack_from("<I", data, at + 4)[0]))


def swap_table(data):
    header_size = struct.unpack_from("<H", data, 2)[0]
    at = header_size
    while at < len(data):
        kind, head, size = struct.unpack_from("<HHI", data, at)
        if kind == 0x0200:
            swap_package(data, at, head, size)
        at += size


def swap_package(data, start, head, size):
    type_strings = start + struct.unpack_from("<I", data, start + 268)[0]
    strings_head = struct.unpack_from("<H", data, type_strings + 2)[0]
    offsets = type_strings + strings_head
    first, fourth = struct.unpack_from("<I", data, offsets)[0], struct.unpack_from("<I", data, offsets + 12)[0]
    struct.pack_into("<I", data, offsets, fourth)
    struct.pack_into("<I", data, offsets + 12, first)
    at = start + head
    while at < start + size:
        kind, chunk_head, chunk_size = struct.unpack_from("<HHI", data, at)
        if kind in (0x0201, 0x0202):
            data[at + 8] = SWAPPED.get(data[at + 8], data[at + 8])
        if kind == 0x0201:
            swap_entries(data, at, chunk_head)
        at += chunk_size


def swap_entries(data, at, head):
    flags = data[at + 9]
    count, entries_start = struct.unpack_from("<II", data, at + 12)
    for i in range(count):
        if flags & 0x01:
            offset = struct.unpack_from("<H", data, at + head + 4 * i + 2)[0] * 4
        else:
            offset = struct.unpack_from("<I", data, at + head + 4 * i)[0]
            if offset == 0xffffffff:
                continue
        entry = at + entries_start + offset
        entry_size, entry_flags = struct.unpack_from("<HH", data, entry)
        if entry_flags & 0x0001:
            parent, map_count = struct.unpack_from("<II", data, entry + 8)
            struct.pack_into("<I", data, entry + 8, swap_id(parent))
            item = entry + entry_size
            for _ in range(map_count):
                struct.pack_into("<I", data, item, swap_id(struct.unpack_from("<I", data, item)[0]))
                swap_value(data, item + 4)
                item += 12
        else:
            swap_value(data, entry + entry_size)


def swap_xml(data):
    at = struct.unpack_from("<H", data, 2)[0]
    while at < len(data):
        kind, head, size = struct.unpack_from("<HHI", data, at)
        if kind == 0x0180:
            for i in range(at + head, at + size, 4):
                struct.pack_into("<I", data, i, swap_id(struct.unpack_from("<I", data, i)[0]))
        elif kind == 0x0102:
            ext = at + head
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", data, ext + 8)
            for i in range(attr_count):
                swap_value(data, ext + attr_start + i * attr_size + 12)
        elif kind == 0x0104:
            swap_value(data, at + head + 4)
        at += size


def swap_apk(apk):
    with zipfile.ZipFile(apk) as z:
        entries = [(info, z.read(info)) for info in z.infolist()]
    with zipfile.ZipFile(apk, "w") as z:
        for info, content in entries:
            if info.filename == "resources.arsc" or (content[:4] == b"\x03\x00\x08\x00"):
                content = bytearray(content)
                (swap_table if info.filename == "resources.arsc" else swap_xml)(content)
                content = bytes(content)
            z.writestr(info, content)


def r_ids(base):
    ids = {}
    for path in R_FILES:
        kind = None
        for line in open(os.path.join(base, path), encoding="utf-8"):
            m = re.search(r"class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"int (\w+) = (\w+);", line)
            if m and kind != "styleable":
                ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def existing(res):
    found = set()
    for d in os.listdir(res):
        kind = d.split("-")[0]
        for name in os.listdir(os.path.join(res, d)):
            if kind in FILE_TYPES:
                found.add((kind, name.split(".")[0]))
                if kind == "layout" or kind == "menu" or kind == "xml":
                    with open(os.path.join(res, d, name), encoding="utf-8") as f:
                        for m in re.finditer(r'@\+id/(\w+)', f.read()):
                            found.add(("id", m.group(1)))
            elif kind == "values" and name != "public.xml":
                with open(os.path.join(res, d, name), encoding="utf-8") as f:
                    text = f.read()
                for m in re.finditer(r'<(string|color|dimen|integer|bool|style|attr|array|string-array|'
                                     r'integer-array|item)\b([^>]*?)name="([^"]+)"', text):
                    tag, attrs, name_ = m.groups()
                    if tag == "item":
                        t = re.search(r'type="(\w+)"', attrs)
                        if not t:
                            continue
                        tag = t.group(1)
                    tag = "array" if tag.endswith("array") else tag
                    found.add((tag, name_.replace(".", "_")))
    return found


def pin(base):
    res = os.path.join(base, "src", "main", "res")
    ids = r_ids(base)
    found = existing(res)
    styles = {}
    for values in glob.glob(os.path.join(res, "values*", "*.xml")):
        for m in re.finditer(r'<style name="([^"]+)"', open(values, encoding="utf-8").read()):
            styles[m.group(1).replace(".", "_")] = m.group(1)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- written by tools/link.py pin: the ids of the R classes, anim and attr swapped (see link.py) -->",
             "<resources>"]
    for kind, name in sorted(k for k in ids if k[0] == "id" and k in found):
        lines.append('    <item type="id" name="%s"/>' % name)
    for (kind, name), value in sorted(ids.items(), key=lambda e: e[1]):
        if (kind, name) in found:
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, styles.get(name, name), swap_id(value)))
    lines.append("</resources>")
    with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


if __name__ == "__main__":
    if len(sys.argv) > 2 and sys.argv[2] == "pin":
        pin(sys.argv[1])
    else:
        link(sys.argv[1])
