#!/usr/bin/env python3
"""Stand-in for the remote media host that the app's sample data points at.

Serves on 127.0.0.1 (port from argv[1], default 8765), generating media with the machine's ffmpeg:
  GET /ring/<name>.mp3  -> a 3-second sine tone (frequency derived from <name>), audio/mpeg
  GET /img/<colour>.png -> a 360x640 solid-colour PNG of the named colour, image/png
Anything else is 404. Generated files are cached in memory.
"""
import re
import subprocess
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

RING = re.compile(r"^/ring/([A-Za-z0-9_\-]+)\.mp3$")
IMG = re.compile(r"^/img/([A-Za-z0-9]+)\.png$")

_cache = {}
_lock = threading.Lock()


def _ffmpeg(args):
    """Runs ffmpeg writing to stdout; returns the bytes, or None on failure."""
    try:
        done = subprocess.run(["ffmpeg", "-hide_banner", "-loglevel", "error"] + args,
                              stdin=subprocess.DEVNULL, stdout=subprocess.PIPE,
                              stderr=subprocess.DEVNULL, timeout=60)
    except (OSError, subprocess.TimeoutExpired):
        return None
    return done.stdout if done.returncode == 0 and done.stdout else None


def tone(name):
    frequency = 220 + zlib.crc32(name.encode("utf-8")) % 660
    return _ffmpeg(["-f", "lavfi", "-i", "sine=frequency=%d:duration=3" % frequency,
                    "-f", "mp3", "pipe:1"])


def colour_png(colour):
    return _ffmpeg(["-f", "lavfi", "-i", "color=c=%s:s=360x640" % colour,
                    "-frames:v", "1", "-f", "image2", "-c:v", "png", "pipe:1"])


def generated(key, make, arg):
    with _lock:
        if key in _cache:
            return _cache[key]
    data = make(arg)
    if data is not None:
        with _lock:
            _cache[key] = data
    return data


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = unquote(urlsplit(self.path).path)
        body, ctype = None, None
        match = RING.match(path)
        if match:
            body, ctype = generated(path, tone, match.group(1)), "audio/mpeg"
        else:
            match = IMG.match(path)
            if match:
                body, ctype = generated(path, colour_png, match.group(1)), "image/png"
        if body is None:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("media server on http://127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
