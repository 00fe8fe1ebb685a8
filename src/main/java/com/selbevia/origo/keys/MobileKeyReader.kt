/*
 * Reads the display names of the mobile keys the SDK holds. It also keeps a private routine that
 * turns enciphered text back into a string using four fixed key chars.
 */
package com.selbevia.origo.keys

import cipher.CharBlockCipher
import com.assaabloy.mobilekeys.api.MobileKeysApi

object MobileKeyReader
{
    // The four key chars passed to every unmixBlock call in decode.
    private var keyA: Char = '\u82db'
    private var keyB: Char = '\u2446'
    private var keyC: Char = '\u8c8d'
    private var keyD: Char = '\u8426'

    @JvmStatic
    fun getKeyNames(): List<String>
    {
        var index = 0

        val names: MutableList<String> = ArrayList<String>()

        // If getting the SDK instance or the key list fails, the trace is printed and an empty
        // list is returned.
        try
        {
            val origoSdk = MobileKeysApi.getInstance()
            val mobileKeyManager = origoSdk.getMobileKeys()
            val keys = mobileKeyManager.listMobileKeys()
            val numKeys = keys.size

            while (index < numKeys)
            {
                // A failure on one key stops the loop, but the names gathered before it are still
                // returned.
                try
                {
                    val meta = keys[index].getMetadata()
                    // A key without a name adds an empty string, so the list keeps one entry per
                    // key read.
                    val name = meta.getName() ?: ""
                    names.add(name)

                    index++
                }
                catch (ex: Exception)
                {
                    ex.printStackTrace()
                    break
                }
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        return names
    }

    // Deciphers the text two chars at a time; the first deciphered char holds the length
    private fun decode(s: String): String
    {
        var i = 0
        var out: CharArray = CharArray(s.toCharArray().size)
        val buf: CharArray? = CharArray(2)

        // The input must have an even, nonzero length. An odd length makes the read at i2 go past
        // the end, and empty input fails at out[0].
        while (i < s.toCharArray().size) {
            var charAt = s.toCharArray().get(i)
            var i2 = i + 1
            var charAt2 = s.toCharArray().get(i2)
            buf!!.set(0, charAt)
            buf.set(1, charAt2)
            CharBlockCipher.unmixBlock(buf, keyA, keyB, keyC, keyD)
            out!!.set(i, buf[0])
            out.set(i2, buf[1])
            i += 2
        }
        // Skips the length char. A length larger than the rest of the text throws.
        return String(out, 1, out[0].code)
    }


}
