#!/bin/sh
# Run by OsApi.startVpn (VpnObserver, server status bit 0x4): starts the terminal's VPN.
# Starts openvpn with /etc/openvpn/client/terminal.conf when there is one; notes the state in data/vpn.state.
if [ -f /etc/openvpn/client/terminal.conf ]; then
	openvpn --daemon --writepid data/vpn.pid --config /etc/openvpn/client/terminal.conf || exit 1
fi
echo on > data/vpn.state
