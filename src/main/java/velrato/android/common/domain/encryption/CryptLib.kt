package velrato.android.common.domain.encryption

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject

/**
 * Encrypts text with AES-256 (CBC, PKCS#5 padding) under a key made from a passphrase: the key is
 * the SHA-256 hash of the passphrase's UTF-8 bytes. Each call draws a fresh 16-byte IV and puts it
 * in front of the cipher text; the whole is Base64 without line breaks, so a reader that knows the
 * passphrase takes the first 16 bytes as the IV and decrypts the rest.
 */
class CryptLib @Inject constructor() {

    private val random = SecureRandom()

    /**
     * The key is the 32-byte SHA-256 hash, which selects AES-256. A 5-byte text pads to 16 bytes;
     * with the IV that makes 32 bytes, or 44 Base64 characters.
     */
    fun encrypt(plainText: String, passphrase: String): String {
        val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(passphrase.toByteArray(Charsets.UTF_8)), "AES")
        // A fresh IV per call makes the same text encrypt differently each time.
        val iv = ByteArray(IV_LENGTH).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    private companion object {
        const val IV_LENGTH = 16
    }
}
