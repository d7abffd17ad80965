/*
 * Exposes static entry points, callable from Java, that each forward to a different member of
 * CookieModule and return its nullable string results unchanged.
 */
package jp.co.weltalin.android.ads.acookie

import android.content.Context
import app.acookie.domain.InitParams
import app.cookie.init.CookieModule

object YJACookieLibrary {

    @JvmStatic
    @JvmOverloads
    fun init(applicationContext: Context, forceInit: Boolean = false) {
        CookieModule.primaryStore.init(InitParams(applicationContext, forceInit))
    }

    @JvmStatic
    fun update() {
        CookieModule.secondaryStore.update()
    }

    @JvmStatic
    fun updateForcibly() {
        CookieModule.tertiaryStore.updateForcibly()
    }

    @JvmStatic
    fun getValue(): String? = CookieModule.valueGetter.value.value

    @JvmStatic
    fun getValueWithName(): String? = CookieModule.headerGetter.header.header
}
