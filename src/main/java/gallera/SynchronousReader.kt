package gallera

import com.assaabloy.mobilekeys.api.MobileKeys
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * The exchange with a network door reader: connects to the reader at the options' host and port,
 * answers each command APDU it sends (a two-byte length, then the APDU) with the credential's
 * response framed the same way, until the reader hangs up. The session's events (opened, the
 * status of each response, closed) go to its state.
 */
internal object SynchronousReader {

    @JvmStatic
    fun openSynchronous(keys: MobileKeys, source: NetworkSession, options: ReaderOptions, registry: CallbackRegistry): Boolean {
        val channel = ReaderApduChannel(keys, registry)
        try {
            Socket().use { socket ->
                socket.connect(InetSocketAddress(options.uri.host, options.uri.port), options.parameters.connectionTimeout())
                socket.soTimeout = options.parameters.packetTimeout()
                channel.openSession()
                // The opened event goes out only after the channel's session is open.
                source.sessionState.restore(source.getPendingData()!!)
                val input = DataInputStream(socket.getInputStream())
                val output = DataOutputStream(socket.getOutputStream())
                while (true) {
                    // Big-endian length: bytes 0x01 0x05 give 261. End of stream before a frame
                    // ends the loop normally.
                    val length = input.read().takeIf { it >= 0 }?.let { it shl 8 or input.readUnsignedByte() } ?: break
                    val response = channel.processApdu(ByteArray(length).also { input.readFully(it) })
                    // Same two-byte big-endian framing as the commands read above.
                    output.writeShort(response.data.size)
                    output.write(response.data)
                    output.flush()
                    source.handleStatusWord(response.status)?.let { source.sessionState.restore(it) }
                }
            }
            return true
        } catch (e: IOException) {
            return false
        } catch (e: StatusWordException) {
            return false
        } finally {
            channel.close()
            // Runs on every exit, so the closed event is always sent; a null pending result throws
            // here.
            source.sessionState.close(source.getPendingResult()!!)
        }
    }
}
