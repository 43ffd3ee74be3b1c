/*
 * Supplies device identifiers for analytics: a 16-character hashed cap id, that id suffixed with
 * today's date, and a visitor id kept in the default SharedPreferences. Every hash goes through
 * md5Hex. The visitor id is created and stored on the first read that finds no usable value, and
 * only that read sets firstRun, so isFirstRun is meaningful only after visitorId has been read on
 * the same instance.
 */
package net.brisavik.android.analytics.infrastructure.repository

import android.annotation.SuppressLint
import android.content.Context
import androidx.preference.PreferenceManager
import org.threeten.bp.LocalDate
import app.net.DeviceIds
import net.brisavik.android.analytics.domain.repository.DeviceRepository
import net.brisavik.android.analytics.extension.Loggable
import net.brisavik.android.analytics.vo.DefaultFormat
import net.brisavik.android.auth.JalanAuth
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DeviceRepositoryImpl(private val context: Context): DeviceRepository, Loggable {
  /**
   * Instance-local flag, set only when the visitorId getter stores a new id, and never reset.
   */
  private var firstRun = false

  object PreferenceKey {
    const val VISITOR_ID = "sc_vid"
  }

  override val capId: String?
    get() {
      val capId = JalanAuth.getCapId(context)
      // Keeps the first 16 of the 32 hex characters of the MD5 digest; a null or empty cap id
      // yields null.
      return if (capId == null || capId.isEmpty()) null else md5Hex(capId).substring(0, 16)
    }
  override val capIdWithDate: String?
    get() {
      val capId = capId
      return if (capId != null) capId + "_" + LocalDate.now().format(DefaultFormat.CAPID_WITH_DATE) else null
    }
  override val visitorId: String
    @SuppressLint("ApplySharedPref")
    get() {
      val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
      var sc_vid = sharedPreferences.getString(PreferenceKey.VISITOR_ID, null)
      // A stored value containing "-" is also regenerated; MD5 hex holds only 0-9 and a-f, so an
      // id written here passes this check on later reads.
      if (sc_vid == null || sc_vid.contains("-")) {
        sc_vid = DeviceIds.getOrCreateUuid(context)
        sc_vid = md5Hex(sc_vid)
        logWarn(this, "getVisitorId", "firstRun", "visitorId=$sc_vid")
        firstRun = true // first time

        // Apply the edits!
        val editor = sharedPreferences.edit()
        editor.putString(PreferenceKey.VISITOR_ID, sc_vid)
        // commit writes synchronously, so the id is persisted before the getter returns; the lint
        // warning that prefers apply is suppressed above for this reason.
        editor.commit()
      }

      return sc_vid
    }
  override val isFirstRun: Boolean
    get() = firstRun

  private fun md5Hex(message: String): String {
    var messageDigest: ByteArray? = null
    try {
      val digest = MessageDigest.getInstance("MD5")
      digest.update(message.toByteArray(Charset.forName("UTF-8")))
      messageDigest = digest.digest()
    } catch (e: NoSuchAlgorithmException) {
      logExp(this, "convertMD5", e, "NoSuchAlgorithmException")
    } catch (e: UnsupportedEncodingException) {
      logExp(this, "convertMD5", e, "UnsupportedEncodingException")
    }

    if (messageDigest == null) return ""
    val hexString = StringBuffer()
    for (i in messageDigest!!.indices) {
      // Masks each byte to 0..255 and pads values below 0x10, so byte 0x0A becomes "0a" and every
      // byte yields exactly two characters.
      if ((messageDigest!![i].toInt() and 0xFF) < 0x10) {
        hexString.append("0")
      }
      hexString.append(Integer.toHexString((0xFF and messageDigest!![i].toInt()).toLong().toInt()))
    }
    return hexString.toString()
  }

}
