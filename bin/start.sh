#!/usr/bin/env bash
# Starts the web app on http://localhost:8080 with everything it needs on this machine:
# MariaDB, memcached and the file-server stand-in (bin/services.sh), a GreenMail SMTP server on
# 127.0.0.1:3025 whose log shows every mail, then Jetty (mvn jetty:run) in the foreground.
set -eu
cd "$(dirname "$0")/.."
bash bin/services.sh
if ! (exec 3<>/dev/tcp/127.0.0.1/3025) 2>/dev/null; then
  mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/greenmail
  (nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.api.port=8025 -Dgreenmail.verbose \
    -jar target/greenmail/greenmail-standalone-1.6.15.jar >target/greenmail/greenmail.log 2>&1 &)
  echo "GreenMail SMTP on 127.0.0.1:3025, mails in target/greenmail/greenmail.log"
fi
exec mvn -B jetty:run
