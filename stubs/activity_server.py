#!/usr/bin/env python3
"""Stand-in for the activity server push.service.example, which can't be had here.

Serves /interface/activity.php and /interface/postPhoneNum.php as the SDK calls them, on
127.0.0.1 (port given as the first argument, 8765 by default), both to plain paths and to the
absolute URLs that a proxy receives. Activities come from activities.json beside this file.
Usage: python3 stubs/activity_server.py [port]
"""
import hashlib, json, os, re, sys, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

SALT = "SIGN_SALT_PLACEHOLDER"  # the salt that GalrovelHDsdk signs with
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "activities.json")
phones = {}  # device -> registered number, while the server runs


def activities(data, game):
    now = time.strftime("%Y-%m-%d %H:%M")
    out = {}
    for kind in ("login", "level", "mission", "phonenum"):
        started = [a for a in game.get(kind, []) if a["startdate"] <= now]
        if started:
            out[kind] = started
    if data.get("versionID") != game["latest"]["versionID"]:
        out["url"] = [{"url": game["latest"]["url"]}]
    return out


def answer(path, request):
    data = request.get("data", {})
    with open(DATA, encoding="utf-8") as f:
        game = json.load(f).get(f"{data.get('gameID')}/{data.get('channelID')}")
    sign = hashlib.md5(f"{data.get('gameID')}{data.get('channelID')}{data.get('device')}{SALT}".encode()).hexdigest()
    if request.get("sign") != sign:
        return {"msg": {"text": "SIGN ERROR"}}
    if game is None:
        return {"msg": {"text": "UNKNOWN GAME"}}
    if path == "/interface/activity.php":
        return {"msg": {"text": "OK"}, "data": activities(data, game)}
    if not re.fullmatch(r"1[3-9]\d{9}", str(data.get("phonenum"))):
        return {"msg": {"text": "NOT A MOBILE NUMBER"}}
    if data.get("device") in phones:
        return {"msg": {"text": "ALREADY REGISTERED"}}
    phones[data.get("device")] = data["phonenum"]
    return {"msg": {"text": "OK"}}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path = urlsplit(self.path).path
        if path not in ("/interface/activity.php", "/interface/postPhoneNum.php"):
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            reply = answer(path, json.loads(body))
        except ValueError:
            reply = {"msg": {"text": "BAD REQUEST"}}
        out = json.dumps(reply, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print(f"activity server stand-in on 127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
