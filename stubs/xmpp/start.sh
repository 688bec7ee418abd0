#!/bin/bash
# Starts the chat host, Debian's prosody, in the background with stubs/xmpp/prosody.cfg.lua and
# the modules next to it; data (accounts, rosters, rooms, log, pid) go to a writable folder.
# Settings (environment): XMPP_HOST (127.0.0.1), XMPP_PORT (5222), XMPP_DOMAIN (localhost),
# XMPP_DATA (a new folder under /tmp), XMPP_ADMIN_PASSWORD (password of the `administrator`
# account that sends the platform's notices). The app reads the same values from the system
# properties xmpp.host, xmpp.port and xmpp.domain.
# If something already listens on the port, nothing is started.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
export XMPP_HOST=${XMPP_HOST:-127.0.0.1}
export XMPP_PORT=${XMPP_PORT:-5222}
export XMPP_DOMAIN=${XMPP_DOMAIN:-localhost}
export XMPP_DATA=${XMPP_DATA:-$(mktemp -d /tmp/xmpp.XXXXXX)}
export XMPP_MODULES=$HERE
ADMIN_PASSWORD=${XMPP_ADMIN_PASSWORD:-administrator}
CONFIG=$HERE/prosody.cfg.lua

listening() { (exec 3<>"/dev/tcp/$XMPP_HOST/$XMPP_PORT") 2>/dev/null; }

if listening; then
    echo "xmpp: already listening on $XMPP_HOST:$XMPP_PORT"
    exit 0
fi
mkdir -p "$XMPP_DATA"
prosodyctl --config "$CONFIG" register administrator "$XMPP_DOMAIN" "$ADMIN_PASSWORD" >/dev/null 2>&1 || true
nohup prosody --config "$CONFIG" >"$XMPP_DATA/stdout.log" 2>&1 &
echo $! >"$XMPP_DATA/prosody.pid"
for _ in $(seq 100); do
    listening && break
    sleep 0.1
done
if ! listening; then
    echo "xmpp: prosody did not start, see $XMPP_DATA" >&2
    exit 1
fi
echo "xmpp: prosody pid $(cat "$XMPP_DATA/prosody.pid") on $XMPP_HOST:$XMPP_PORT domain $XMPP_DOMAIN data $XMPP_DATA"
