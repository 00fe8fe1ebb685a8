#!/usr/bin/env python3
"""Builds the plain placeholder skin of the capture widget (src/main/assets/<zip>) from widget.xml,
strings.en.xml and solid-shape PNGs drawn here: a grey square (exit button) and a blue triangle pointing
up (movement arrow). Run from this folder."""
import struct, zipfile, zlib

ZIP = '../../src/main/assets/fphi-widget-resources-SelphiLive-1.2.zip'
DPI = 'resources/160dpi/'


def png(size, pixel):
    rows = b''.join(b'\0' + b''.join(bytes(pixel(x, y)) for x in range(size)) for y in range(size))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def exit_icon(x, y):
    return (96, 96, 96, 255)


def arrow(x, y):
    return (21, 101, 192, 255) if abs(x - 64) * 2 < y else (0, 0, 0, 0)


with zipfile.ZipFile(ZIP, 'w', zipfile.ZIP_DEFLATED) as z:
    z.write('widget.xml', 'widget.xml')
    z.write('strings.en.xml', 'strings/strings.en.xml')
    z.writestr('resources/', b'')
    z.writestr(DPI, b'')
    z.writestr(DPI + 'exit.png', png(48, exit_icon))
    z.writestr(DPI + 'arrow0.png', png(128, arrow))
