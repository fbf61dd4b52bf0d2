#!/usr/bin/env bash
# Stops the WebDAV server that start.sh started (same DAV_RUN).
DAV_RUN=${DAV_RUN:-/tmp/webdav-run}
[ -f "$DAV_RUN/httpd.pid" ] && kill "$(cat "$DAV_RUN/httpd.pid")" 2>/dev/null
exit 0
