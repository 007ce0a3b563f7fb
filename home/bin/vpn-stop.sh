#!/bin/sh
# Run by OsApi.stopVpn (VpnObserver, server status bit 0x4 cleared): stops the VPN started by vpn-start.sh.
if [ -f data/vpn.pid ]; then
	kill "$(cat data/vpn.pid)" && rm -f data/vpn.pid
fi
echo off > data/vpn.state
