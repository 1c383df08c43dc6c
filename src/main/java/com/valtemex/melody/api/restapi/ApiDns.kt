package com.valtemex.melody.api.restapi

import okhttp3.Dns
import java.net.Inet4Address
import java.net.InetAddress

/**
 * Resolves through the system resolver and puts IPv4 addresses first, so a host with a broken
 * IPv6 route is reached without waiting for the IPv6 attempt to time out.
 */
class ApiDns : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        return Dns.SYSTEM.lookup(hostname).sortedBy { if (it is Inet4Address) 0 else 1 }
    }

    companion object {
        val INSTANCE: ApiDns by lazy { ApiDns() }
    }
}
