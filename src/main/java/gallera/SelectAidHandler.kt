package gallera

import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants

/**
 * Answers a reader's SELECT of an application id the NFC service registers (res/xml/apduservice):
 * the credential applet stands behind it.
 */
object SelectAidHandler {

    /**
     * Compares contents; == on arrays would compare references.
     */
    @JvmStatic
    fun accepts(aid: ByteArray): Boolean = aid.contentEquals(SeosConstants.getSeosAppletAid())

    /**
     * Status word only, no data; call accepts first, as this checks nothing.
     */
    @JvmStatic
    fun handle(aid: ByteArray): ApduResult = ApduResult(StatusWord.NO_ERROR.toBytes())
}
