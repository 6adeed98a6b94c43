#!/usr/bin/env bash
# Stand-in XMPP server for the talk screen: starts and stops Debian's prosody on 127.0.0.1 with prosody.cfg.lua
# (beside this script), keeping its config, data, log and pid in DIR.
#   prosody.sh start DIR PORT          starts it on PORT and waits until it listens
#   prosody.sh register DIR USER PASS  creates the account USER@localhost
#   prosody.sh stop DIR                stops it and removes DIR
set -euo pipefail
cmd=$1 dir=$2
case "$cmd" in
  start)
    mkdir -p "$dir"
    sed -e "s|@DATA@|$dir|g" -e "s|@PORT@|$3|g" "$(dirname "$0")/prosody.cfg.lua" > "$dir/prosody.cfg.lua"
    prosody --config "$dir/prosody.cfg.lua" -F > "$dir/prosody.out" 2>&1 &
    echo $! > "$dir/prosody.pid"
    for _ in $(seq 100); do
      (exec 3<>"/dev/tcp/127.0.0.1/$3") 2>/dev/null && exit 0
      sleep 0.1
    done
    echo "prosody did not start; see $dir/prosody.out" >&2
    exit 1 ;;
  register)
    prosodyctl --config "$dir/prosody.cfg.lua" register "$3" localhost "$4" ;;
  stop)
    kill "$(cat "$dir/prosody.pid")" 2>/dev/null || true
    rm -rf "$dir" ;;
esac
