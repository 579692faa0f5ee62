#!/bin/sh
# Starts the iASP server (servlet.http.HttpServer) from its home folder, the folder of this file.
# The iASP Admin console sets the -classpath and the heap sizes (-Xms, -Xmx) of the java line.
cd "`dirname "$0"`"
java -Xms16m -Xmx256m -classpath "`pwd`/target/iasp-1.0.jar:`pwd`/target/lib/*" servlet.http.HttpServer
