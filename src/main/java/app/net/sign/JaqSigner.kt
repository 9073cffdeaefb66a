/*
 * Wraps a security SDK sign component. initialize fetches and caches it, and sign turns a UTF-8
 * body into a signature string. Both methods are synchronized on this object, so the cached
 * component is set and read under one lock. sign returns null until initialize has succeeded, and
 * also when signing throws.
 */
package app.net.sign

import android.app.Application

import com.alibaba.wireless.security.jaq.JAQException
import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent
import com.alibaba.wireless.security.open.SecurityGuardManager

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

internal object JaqSigner {
    /**
     * This mode value is passed to avmpSign on every call.
     */
    private const val SIGN_MODE = 3
    private var signComponent: IJAQAVMPSignComponent? = null

    @Synchronized
    fun sign(requestBody: String?): String? {
        try {
            val component = signComponent
            if (component == null) {
                return null
            }
            val charsetUtf8 = charset("UTF-8")
            // A null body passes null data to avmpSign.
            val data = requestBody?.toByteArray(charsetUtf8)
            val signResult = component.avmpSign(SIGN_MODE, data)
            return String(signResult, charsetUtf8)
        } catch (ex: JAQException) {
            ex.printStackTrace()
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
        }
        return null
    }

    @Synchronized
    fun initialize(application: Application): Boolean {
        return try {
            val component = signComponent
            // Once a component is cached, later calls return true without asking the SDK again.
            if (component != null)
                return true
            val candidate = SecurityGuardManager.getInstance(application)
                .getInterface(IJAQAVMPSignComponent::class.java)
            // Returns the component's own init result; the component is cached only when that
            // result is true.
            val initialized = candidate!!.initialize()
            if (initialized) signComponent = candidate
            initialized
        } catch (ex: JAQException) {
            ex.printStackTrace()
            false
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }
}
