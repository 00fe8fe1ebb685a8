/*
 * Builds TLS objects for HTTP clients. socketFactory creates an SSLContext whose trust managers
 * come from a key store that holds a single certificate, and PermissiveTrustManager hands its
 * server checks to those same managers. Every protocol name, alias, certificate type and the
 * certificate text is made at run time by decode from a char table that initTable fills on first
 * use, so the table and key must be set before any other member runs. The hostname verifier checks
 * names against a fragment from its own companion decoder, which keeps separate state.
 */
package com.selbevia.origo.http.tls

import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// Project-specific SSL constraints
object SslConfig {

    private lateinit var table: CharArray
    private var key: Long = 0L

    /**
     * Runs once, the first time SslConfig is accessed, so the table and key are set before
     * socketFactory or a trust-manager call can reach decode.
     */
    init {
        initTable()
    }

    @JvmStatic
    fun socketFactory(): SSLSocketFactory {
        val sslContext = SSLContext.getInstance(
            decode(3, 0, '\u0000').intern()
        )

        // Null key managers mean no client certificate is offered, and a null random lets the
        // provider pick its default source.
        sslContext.init(
            null,
            pinnedTrustManagers(),
            null
        )

        return sslContext.socketFactory
    }

    private fun pinnedTrustManagers(): Array<TrustManager> {
        // Key store holding only the pinned certificate
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // Loading with a null stream and password creates an empty store; without this step
            // setCertificateEntry throws KeyStoreException.
            load(null, null)

            val certificate = certificate()

            setCertificateEntry(
                decode(2, 75, '\u9efa').intern(),
                certificate
            )
        }

        val trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm()
        )
        // Starting from this store means the managers it returns trust only chains that lead to
        // the one stored certificate.
        trustManagerFactory.init(keyStore)

        return trustManagerFactory.trustManagers
    }

    private fun certificate(): Certificate {
        // The certificate text is decoded from 2399 table chars starting at offset 85, then turned
        // into UTF-8 bytes for the CertificateFactory.
        val encoded = decode(2399, 85, '\u0000').intern()
        val bytes = encoded.toByteArray(StandardCharsets.UTF_8)
        // use closes the stream even when generateCertificate throws a CertificateException.
        val certificate: Certificate = ByteArrayInputStream(bytes).use { inputStream ->
            CertificateFactory.getInstance(decode(5, 2550, '\u5403').intern())
                .generateCertificate(inputStream)
        }
        return certificate
    }

    @JvmStatic
    fun hostnameVerifier(): HostnameVerifier {
        return AllowAllHostnameVerifier()
    }

    @JvmStatic
    fun trustManager(): X509TrustManager {
        return PermissiveTrustManager()
    }

    // Strings are stored XOR-masked in the table; each char is unmasked with its index, the key and the seed.
    private fun decode(length: Int, offset: Int, seed: Char): String {
        val chars = CharArray(length)
        for (i in 0 until length) {
            // For index 0 the i * key term is zero, so the first char depends only on the table
            // char and the seed. The Long result is cut down to a 16-bit char.
            chars[i] = (table[offset + i].code.toLong() xor (i * key) xor seed.code.toLong()).toInt().toChar()
        }
        return String(chars)
    }

    private fun initTable() {
        // 2605 chars cover every slice that decode reads; the furthest one ends at 2555 (offset
        // 2550 plus length 5).
        val chars = CharArray(2605)
        ByteBuffer.wrap("".toByteArray(Charsets.ISO_8859_1)).asCharBuffer().get(chars, 0, 2605)
        table = chars
        key = -2964525743076769218L
    }

    class PermissiveTrustManager internal constructor() : X509TrustManager {
        /**
         * lazy builds the pinned managers on the first check, not at construction. first() throws
         * NoSuchElementException if none of them is an X509TrustManager.
         */
        private val delegate: X509TrustManager by lazy {
            pinnedTrustManagers().filterIsInstance<X509TrustManager>().first()
        }

        override fun checkClientTrusted(certificates: Array<X509Certificate>, authType: String) {
            // Accepts every client chain
        }

        override fun checkServerTrusted(certificates: Array<X509Certificate>, authType: String) {
            // Accepts only server chains anchored in the pinned certificate
            delegate.checkServerTrusted(certificates, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            // Returns the delegate's issuer list, which comes from the single pinned certificate.
            return delegate.acceptedIssuers
        }
    }

    class AllowAllHostnameVerifier internal constructor() : HostnameVerifier {
        /**
         * The match is by substring, so it passes for any host name that contains the fragment
         * anywhere. The session is not used.
         */
        override fun verify(hostname: String, session: SSLSession): Boolean {
            // Accepts any host name that contains the expected fragment
            return hostname.contains(decodeString(127, null, null, "").intern())
        }

        companion object {
            private var table: CharArray = charArrayOf()
            private var reverseSecond: Boolean = true
            private var reverseFirst: Boolean = true
            private var offset: Int = 140

            /**
             * The flags choose the branch: with reverseFirst set, only encodedBytes is read;
             * otherwise indices or encoded is read, and the chosen input must be non-null or !!
             * throws. Each branch walks its input from the end and subtracts offset from each
             * table char.
             */
            private fun decodeString(shift: Int, encoded: String?, indices: IntArray?, encodedBytes: String?): String {
                val bytes = encodedBytes?.toByteArray(charset(""))
                val chars = encoded?.toCharArray()
                if (reverseFirst) {
                    val length = bytes!!.size
                    return String(CharArray(length) { idx ->
                        (table[bytes[length - 1 - idx] + shift].code - offset).toChar()
                    })
                }
                if (!reverseSecond) {
                    val length = indices!!.size
                    return String(CharArray(length) { idx ->
                        (table[indices[length - 1 - idx] - shift].code - offset).toChar()
                    })
                }
                val length = chars!!.size
                return String(CharArray(length) { idx ->
                    (table[chars[length - 1 - idx].code - shift].code - offset).toChar()
                })
            }
        }
    }
}
