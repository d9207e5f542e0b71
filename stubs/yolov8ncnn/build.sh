#!/usr/bin/env bash
# Builds the libyolov8ncnn stand-in into target/native, which tests and the start command put on
# java.library.path.
set -euo pipefail
cd "$(dirname "$0")/../.."
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
  -o target/native/libyolov8ncnn.so stubs/yolov8ncnn/yolov8ncnn.c
