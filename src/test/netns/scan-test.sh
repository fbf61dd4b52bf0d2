#!/usr/bin/env bash
# Runs the scan test (job A4) inside a network namespace that this script makes, so that no
# interface of the machine is touched: lo up, a veth pair with "wlan0" at 10.77.0.1/24 and its
# peer at 10.77.0.9/24, and the WebDAV server answering GET / on 10.77.0.9:8282. Needs root and
# the project's Maven dependencies fetched before (Maven runs offline in there).
set -euo pipefail
cd "$(dirname "$0")/../../.."
if [ "${1:-}" != "--inside" ]; then
  exec unshare -n bash src/test/netns/scan-test.sh --inside
fi
ip link set lo up
ip link add wlan0 type veth peer name scanpeer
ip addr add 10.77.0.1/24 dev wlan0
ip addr add 10.77.0.9/24 dev scanpeer
ip link set wlan0 up
ip link set scanpeer up
export DAV_LISTEN=10.77.0.9:8282 DAV_RUN=/tmp/webdav-scan-run
bash stubs/webdav/start.sh
trap 'bash stubs/webdav/stop.sh' EXIT
mvn -B -o test -Dtest=ScanTest
