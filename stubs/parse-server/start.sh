#!/usr/bin/env bash
# Installs what the backend needs when it is missing, then starts PostgreSQL (Debian's cluster,
# with PostGIS) and the Parse Server of this folder when they are not running, and waits until the
# server answers. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")"
SUDO=; AS_PG="runuser -u postgres --"
[ "$(id -u)" = 0 ] || { SUDO=sudo; AS_PG="sudo -u postgres"; }

if ! command -v pg_ctlcluster >/dev/null || [ ! -d /usr/share/postgresql/15/extension ] \
   || ! ls /usr/share/postgresql/15/extension/postgis.control >/dev/null 2>&1; then
  $SUDO apt-get update -q && $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql postgresql-15-postgis-3
fi
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund

if ! pg_lsclusters -h 2>/dev/null | grep -q .; then
  $SUDO pg_createcluster 15 main
fi
if ! pg_lsclusters -h | awk '{print $4}' | grep -q online; then
  $SUDO pg_ctlcluster 15 main start
fi
for i in $(seq 1 30); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done

PORT=${PARSE_PORT:-1337} DB=${PARSE_DB:-rhymersblock}
psql_pg() { $AS_PG psql -v ON_ERROR_STOP=1 -qtA "$@"; }
if [ "$(psql_pg -c "select 1 from pg_roles where rolname='rhymersblock'")" != 1 ]; then
  psql_pg -c "create role rhymersblock login superuser password 'rhymersblock'"
fi
if [ "$(psql_pg -c "select 1 from pg_database where datname='$DB'")" != 1 ]; then
  psql_pg -c "create database $DB owner rhymersblock"
fi

up() { curl -s -o /dev/null -w '%{http_code}' http://127.0.0.1:$PORT/parse/health 2>/dev/null | grep -q 200; }
if ! up; then
  mkdir -p ../../target
  PARSE_DB=$DB nohup node index.js $PORT > ../../target/parse-server-$PORT.log 2>&1 &
  for i in $(seq 1 60); do up && break; sleep 1; done
  up || { cat ../../target/parse-server-$PORT.log; exit 1; }
fi
echo "parse-server is up on http://127.0.0.1:$PORT/parse"
