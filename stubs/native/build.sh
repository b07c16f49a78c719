#!/bin/sh
# Builds the native stand-ins of this folder into the folder $2, under the names that
# SystemInfo.getNativeLibName gives on this machine; $1 is the JDK's home, for the JNI headers.
set -e
cd "$(dirname "$0")"
mkdir -p "$2"
cc="gcc -shared -fPIC -Wall -O2 -I$1/include -I$1/include/linux"
$cc -o "$2/libMacUtilMacAll.so" MacUtil.c
# The Windows stand-in stands for a 64-bit Windows on every machine.
$cc -o "$2/libWindowsUtilWinX64.so" WindowsUtil.c
case "$(uname -m)" in
	x86_64) cpu=X64 ;;
	i?86) cpu=X86 ;;
	*) echo "getNativeLibName gives no name for $(uname -m): NixUtil falls back to DefaultUtil"; exit 0 ;;
esac
$cc -o "$2/libNixUtilLin$cpu.so" NixUtil.c -ldl
