#!/usr/bin/env bash
# Starts the WebDAV server (Debian's apache2 with mod_dav) for the app's jobs and tests.
# Settings, all optional: DAV_LISTEN (default 127.0.0.1:8282), DAV_ROOT (the folder it serves,
# default /tmp/webdav-root), DAV_RUN (pid, log, lock and password files, default /tmp/webdav-run),
# DAV_LOGIN and DAV_PASSWORD (the test user, default tester / secret).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
export DAV_LISTEN=${DAV_LISTEN:-127.0.0.1:8282}
export DAV_ROOT=${DAV_ROOT:-/tmp/webdav-root}
export DAV_RUN=${DAV_RUN:-/tmp/webdav-run}
export DAV_USER=${DAV_USER:-www-data}
mkdir -p "$DAV_ROOT" "$DAV_RUN"
chown "$DAV_USER:$DAV_USER" "$DAV_ROOT" "$DAV_RUN"
htpasswd -bc "$DAV_RUN/htpasswd" "${DAV_LOGIN:-tester}" "${DAV_PASSWORD:-secret}" 2>/dev/null
/usr/sbin/apache2 -f "$here/httpd.conf" -k start
for _ in $(seq 50); do
  curl -sf -o /dev/null "http://$DAV_LISTEN/" && exit 0
  sleep 0.1
done
echo "WebDAV server did not start" >&2
cat "$DAV_RUN/error.log" >&2
exit 1
