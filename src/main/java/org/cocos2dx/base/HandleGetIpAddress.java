/*
 * Script handler that walks the network interfaces in the order the system lists them and answers
 * the first IPv4 address that is not loopback.
 */
package org.cocos2dx.base;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

class HandleGetIpAddress implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        // The first non-loopback IPv4 address, "" when the device has none.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                // IPv6 addresses are skipped, so a device that has only IPv6 answers an empty
                // string.
                if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                    return addr.getHostAddress();
                }
            }
        }
        return "";
    }
}
