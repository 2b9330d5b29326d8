#!/usr/bin/env bash
# Installs (where missing) and starts MariaDB and Redis on this machine, then loads the schema and the replacements' data.
set -euo pipefail
cd "$(dirname "$0")/.."

need=()
command -v mariadbd >/dev/null 2>&1 || need+=(mariadb-server)
command -v redis-server >/dev/null 2>&1 || need+=(redis-server)
if [ ${#need[@]} -gt 0 ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi

if ! redis-cli -h 127.0.0.1 ping >/dev/null 2>&1; then
	redis-server --bind 127.0.0.1 --port 6379 --dir /tmp --daemonize yes >/dev/null
fi

if ! mysqladmin -uroot status >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	[ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
	(mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb.log 2>&1 &)
	for _ in $(seq 1 60); do mysqladmin -uroot status >/dev/null 2>&1 && break; sleep 1; done
fi
for _ in $(seq 1 30); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 1; done

mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS blade_tutor DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'tutor'@'localhost' IDENTIFIED BY 'tutor';
CREATE USER IF NOT EXISTS 'tutor'@'127.0.0.1' IDENTIFIED BY 'tutor';
GRANT ALL ON blade_tutor.* TO 'tutor'@'localhost';
GRANT ALL ON blade_tutor.* TO 'tutor'@'127.0.0.1';
SQL
for f in src/main/resources/db/tutor.sql stubs/db/*.sql; do
	[ -f "$f" ] && mysql -uroot --default-character-set=utf8mb4 blade_tutor < "$f"
done
echo "services: mariadb and redis up, database blade_tutor loaded"
