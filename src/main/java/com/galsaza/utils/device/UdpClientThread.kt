/*
 * Sends one UDP datagram carrying the message text to the given host and port from its own thread,
 * then blocks for a single reply of up to 256 bytes and logs it. The socket is opened and closed
 * inside run, and I/O errors are printed rather than thrown.
 */
package com.galsaza.utils.device

import com.galsaza.action.log.AppLogger
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class UdpClientThread(dstAddress: String, private val port: Int, private val message: String) : Thread() {
    private var socket: DatagramSocket? = null
    private var host: String? = null
    private var address: InetAddress? = null
    override fun run() {
        try {
            socket = DatagramSocket()
            // host is filled from dstAddress in init, and name resolution happens here on this
            // thread rather than the caller's.
            address = InetAddress.getByName(host)
            val buf = ByteArray(256)
            val bytes = message.toByteArray()
            val request = DatagramPacket(bytes, bytes.size, address, port)
            socket!!.send(request)
            val response = DatagramPacket(buf, buf.size)
            // No receive timeout is set, so the thread waits until a reply arrives or the socket
            // fails; a reply longer than the 256-byte buffer is cut short.
            socket!!.receive(response)
            AppLogger.log("Device", "UdpClientThread:run:response=" + String(response.data, 0, response.length))
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the local port whether send and receive succeed or
            // throw.
            if (socket != null) {
                socket!!.close()
            }
        }
    }

    init {
        host = dstAddress
    }
}
