package velrato.android.common.domain.encryption

/**
 * Writes bytes as hexadecimal text, two upper-case digits per byte.
 */
object HexUtils {

    /**
     * Masking with 0xFF prints byte -1 as "FF", not "FFFFFFFF". Bytes 0x0A and -1 give "0AFF".
     */
    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it.toInt() and 0xFF) }
}
