/*
 * Builds store links for a package and opens them; getAppPkg gives the package name of the object
 * App.getApp() returns.
 */
package com.quanevo.bfg.placeholder.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.quanevo.bfg.placeholder.App

class helperFuncs {
    companion object staticFields {
        @JvmStatic
        fun getAppPkg(): String = App.getApp().packageName

        fun isGooglePlay(): Boolean {
            return true
        }

        /**
         * A true shortLink picks the store app's own scheme; false gives a web address that a
         * browser can open.
         */
        fun getGPLinkByPkg(pkgId: String, shortLink: Boolean): String = (if (shortLink) "market://details?id=" else "https://play.google.com/store/apps/details?id=") + pkgId
        fun getAmazonLinkByPkg(pkgId: String, shortLink: Boolean): String = (if (shortLink) "amzn://apps/android?p=" else "https://www.amazon.com/gp/mas/dl/android?p=") + pkgId

        @JvmStatic
        fun openInMarket(
            activity: Activity,
            pkgId: String,
        ) {
            val isGooglePlay = isGooglePlay()
            val path = if( isGooglePlay )
                getGPLinkByPkg(pkgId, true)
            else
                getAmazonLinkByPkg(pkgId, true)

            // The store-scheme link is tried first; when no activity handles it,
            // ActivityNotFoundException switches to the web link of the same store.
            try {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(path))
                )
            } catch (e: ActivityNotFoundException) {
                val path = if( isGooglePlay )
                    getGPLinkByPkg(pkgId, false)
                else
                    getAmazonLinkByPkg(pkgId, false)

                // This second attempt is not caught, so a failure here propagates to the caller.
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(path))
                )
            }
        }

    }
}
