#!/usr/bin/env bash
# Installs when missing and starts what the library needs on this machine: MariaDB with the
# project's database, user and schema, memcached on 127.0.0.1:11211, and the file-server stand-in
# (stubs/FileServer.java) on 127.0.0.1:8090. Safe to run again while they are up.
set -eu
cd "$(dirname "$0")/.."

if ! command -v mysqld_safe >/dev/null || ! command -v memcached >/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server memcached
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
  (mysqld_safe --user=mysql --bind-address=127.0.0.1 >/dev/null 2>&1 &)
  for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS braberel_common DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'braberel'@'localhost' IDENTIFIED BY 'braberel';
CREATE USER IF NOT EXISTS 'braberel'@'127.0.0.1' IDENTIFIED BY 'braberel';
GRANT ALL ON braberel_common.* TO 'braberel'@'localhost';
GRANT ALL ON braberel_common.* TO 'braberel'@'127.0.0.1';
SQL
mariadb braberel_common < src/main/resources/sql/schema.sql

if ! (exec 3<>/dev/tcp/127.0.0.1/11211) 2>/dev/null; then
  memcached -d -u root -l 127.0.0.1 -p 11211
fi

if ! (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null; then
  mkdir -p /tmp/braberel-common
  (nohup java stubs/FileServer.java 8090 /tmp/braberel-common/server YOUR_UPLOAD_PASSWD \
    >/tmp/braberel-common/file-server.log 2>&1 &)
  for i in $(seq 30); do (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null && break; sleep 1; done
fi
echo "services: MariaDB, memcached and the file-server stand-in are up"
