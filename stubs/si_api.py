#!/usr/bin/env python3
"""Stand-in for the SI API server, for local runs and tests; it is not the real server.

Serves the calls the app makes under /siapi/api/ on 127.0.0.1, from the seed data in seed.json,
and prints its base address on its first line. Every reply is
{"ReponseCode": int, "ResponseMessage": str, "ResponseValue": ...}; 200 means success.

InteractionsList/Get builds its sections from the stored interactions, the seed ones and those
posted to Interaction/Post: "Forward Employee Approval" holds the requestor's saved ones (Action
"I-D"), "Area Incharge Approval" the requestor's submitted ones ("I-S"), "Interactor Approval" all
the requestor's own, and "CC Employees" those naming the requestor among their partners. An
interaction's Status is "Open" when any of its details is Open, else "Closed".

Usage: python3 stubs/si_api.py [--port N] [--files DIR]   (port 0 picks a free one)
"""
import argparse
import base64
import datetime
import itertools
import json
import os
import tempfile
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PREFIX = "/siapi/api/"
DATE = "%Y-%m-%dT%H:%M:%S"


class Store:
    def __init__(self, seed, files):
        self.seed = seed
        self.files = files
        self.sessions = {}
        self.interactions = list(seed["interactions"])
        self.ids = itertools.count(len(self.interactions) + 1)
        self.transactions = itertools.count(1)
        self.lock = threading.Lock()

    def user(self, code):
        return next((u for u in self.seed["users"] if u["EmployeeCode"] == code), None)

    def schedules(self, code):
        today = datetime.date.today()
        for s in self.seed["schedules"]:
            if s["EmployeeCode"] == code:
                day = today + datetime.timedelta(days=s["DayOffset"])
                yield day, s


def reply(code, message, value):
    return {"ReponseCode": code, "ResponseMessage": message, "ResponseValue": value}


def login(store, body):
    user = store.user(body.get("LoginID"))
    if user is None or user["Password"] != body.get("LoginPassword"):
        return reply(401, "Invalid credentials", "")
    session = uuid.uuid4().hex
    store.sessions[session] = user["EmployeeCode"]
    value = {k: user[k] for k in ("EmployeeCode", "EmployeeName", "RoleID", "FinYear")}
    value["UserSessionCode"] = session
    return reply(200, "Success", json.dumps(value))


def forgot_password(store, body):
    user = store.user(body.get("EmployeeCode"))
    if user is None or user["email"].lower() != str(body.get("EmailID", "")).lower():
        return reply(404, "Invalid UserId", "")
    return reply(200, "Success", "Your Password has been emailed to " + user["email"])


def employee(store, body):
    user = store.user(body.get("EmployeeCode"))
    if user is None:
        return reply(404, "Employee not found", "")
    keys = ("email", "mobile", "Zone", "Unit", "Role", "Designation")
    return reply(200, "Success", json.dumps({k: user[k] for k in keys}))


def transaction(store, body):
    if body.get("UserSessionCode") not in store.sessions:
        return reply(401, "Unknown session", "")
    return reply(200, "Success", "TXN-%s-%d" % (body.get("ProcessID", ""), next(store.transactions)))


def select(rows, keys, **match):
    return [{k: r[k] for k in keys} for r in rows if all(str(r[f]) == str(v) for f, v in match.items())]


def categories(store, body):
    rows = store.seed["categories"]
    if "ParentId" in body:
        found = select(rows, ("Id", "Category"), Parent=body["ParentId"], Group="C")
    else:
        found = select(rows, ("Id", "Category"), Parent=body.get("Parent"), Group=body.get("ParentGroup"))
    return reply(200, "Success", found)


def partners(store, body):
    text = str(body.get("PartnerName", "")).lower()
    return reply(200, "Success", [p for p in store.seed["partners"] if text in p["PartnerName"].lower()])


def calendar(store, body):
    status = body.get("Status")
    if status == "week":
        first, last = (datetime.date.fromisoformat(body[k]) for k in ("StartDate", "EndDate"))
    elif status == "date":
        first = last = datetime.date.fromisoformat(body["startDate"])
    else:
        first, last = datetime.date.min, datetime.date.max
    found = [{"SISchedulerID": s["SISchedulerID"], "ScheduledDate": day.strftime(DATE),
              "Zone": s["Zone"], "Unit": s["Unit"], "Area": s["Area"]}
             for day, s in sorted(store.schedules(body.get("EmployeeCode")), key=lambda d: d[0])
             if first <= day <= last]
    return reply(200, "Success", found)


def scheduler(store, body):
    keys = ("SISchedulerID", "ZoneId", "Zone", "UnitId", "Unit", "AreaId", "Area", "StartTime", "EndTime")
    found = [dict({k: s[k] for k in keys}, ScheduledDate=day.strftime(DATE))
             for day, s in store.schedules(body.get("EmployeeCode"))
             if s["SISchedulerID"] == str(body.get("SISchedulerID"))]
    if not found:
        return reply(404, "Schedule not found", [])
    return reply(200, "Success", found)


def post_interaction(store, body):
    if body.get("Action") not in ("I-D", "I-S") or not body.get("InteractionDetailList"):
        return reply(400, "Interaction needs details and an Action", "")
    with store.lock:
        code = "INT-%04d" % next(store.ids)
        store.interactions.append(dict(body, InteractionCode=code))
    verb = "saved" if body["Action"] == "I-D" else "submitted"
    message = "Interaction %s %s successfully" % (code, verb)
    return reply(200, message, message)


def summary(store, interaction, accordion):
    user = store.user(interaction["RequestorCode"]) or {}
    date = str(interaction.get("SIDate") or "")
    details = interaction.get("InteractionDetailList", [])
    return {"InteractionCode": interaction["InteractionCode"], "RequestorCode": interaction["RequestorCode"],
            "RequestorName": user.get("EmployeeName", ""), "Zone": interaction.get("Zone", ""),
            "Unit": interaction.get("Unit", ""), "Area": interaction.get("Area", ""),
            "Status": "Open" if any(d.get("Status") == "Open" for d in details) else "Closed",
            "Accordion": accordion, "SIDate": date if "T" in date else date + "T00:00:00"}


def interactions_list(store, body):
    me = body.get("RequestorCode")
    own = [i for i in store.interactions if i["RequestorCode"] == me]
    sections = [
        ("Forward Employee Approval", [i for i in own if i.get("Action") == "I-D"]),
        ("Area Incharge Approval", [i for i in own if i.get("Action") == "I-S"]),
        ("Interactor Approval", own),
        ("CC Employees", [i for i in store.interactions
                          if any(p.get("PartnerCode") == me for p in i.get("PartnerDetailList", []))]),
    ]
    return reply(200, "Success", [{"Accordion": name, "FilteredInteractionsList": [summary(store, i, name) for i in rows]}
                                  for name, rows in sections])


def upload(store, body):
    try:
        data = base64.b64decode(body.get("ImageString", ""), validate=False)
    except ValueError:
        return reply(400, "ImageString is not Base64", "")
    if not data:
        return reply(400, "Empty file", "")
    name = os.path.basename(str(body.get("FileName", ""))) + str(body.get("FileExt", ""))
    with open(os.path.join(store.files, name), "wb") as f:
        f.write(data)
    return reply(200, "Success", name)


GET = {
    "Zone/Get": lambda store: reply(200, "Success", store.seed["zones"]),
    "RiskPotential/Get": lambda store: reply(200, "Success", store.seed["riskPotentials"]),
    "Situation/Get": lambda store: reply(200, "Success", store.seed["situations"]),
}
POST = {
    "Common/GetUserSession": login,
    "Common/GetUserDeatilsForgotPassword": forgot_password,
    "Employee/Get": employee,
    "Common/GetUserTransaction": transaction,
    "Unit/GetUnitByZone": lambda s, b: reply(200, "Success", select(s.seed["units"], ("Id", "UnitName"), ZoneId=b.get("ZoneId"))),
    "Area/GetAreaByUnit": lambda s, b: reply(200, "Success", select(s.seed["areas"], ("Id", "AreaName"), UnitId=b.get("UnitId"))),
    "SubArea/Get": lambda s, b: reply(200, "Success", select(s.seed["subAreas"], ("Id", "AreaName"), ParentId=b.get("ParentId"))),
    "Category/GetCategoryByParent": categories,
    "Partner/Get": partners,
    "SIScheduler/GetSICalendar": calendar,
    "SIScheduler/GetSIScheduler": scheduler,
    "Interaction/Post": post_interaction,
    "InteractionsList/Get": interactions_list,
    "Common/UploadFile": upload,
}


class Handler(BaseHTTPRequestHandler):
    store = None

    def route(self, table):
        path = self.path.split("?")[0]
        return table.get(path[len(PREFIX):]) if path.startswith(PREFIX) else None

    def send(self, status, payload):
        data = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        handler = self.route(GET)
        if handler is None:
            return self.send(404, reply(404, "Not found", ""))
        self.send(200, handler(self.store))

    def do_POST(self):
        handler = self.route(POST)
        length = int(self.headers.get("Content-Length") or 0)
        if handler is None:
            return self.send(404, reply(404, "Not found", ""))
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.send(400, reply(400, "Body is not JSON", ""))
        self.send(200, handler(self.store, body))

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--files", default=os.path.join(tempfile.gettempdir(), "si-api-files"))
    args = parser.parse_args()
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")) as f:
        seed = json.load(f)
    os.makedirs(args.files, exist_ok=True)
    Handler.store = Store(seed, args.files)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("http://127.0.0.1:%d%s" % (server.server_address[1], PREFIX), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
