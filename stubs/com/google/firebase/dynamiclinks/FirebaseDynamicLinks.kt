// Stand-in for Firebase Dynamic Links: the long link is the domain prefix with the deep link and
// the other parameters in its query; the short link is the prefix and a code derived from the
// long link, remembered here (there is no links server) so that an intent carrying either reads
// back its deep link.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ConcurrentHashMap

class FirebaseDynamicLinks private constructor() {
    fun createDynamicLink() = DynamicLink.Builder()

    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> {
        val data = intent?.data?.toString() ?: return Tasks.forResult(null)
        val deepLink = Uri.parse(s_shortLinks[data] ?: data).getQueryParameter("link")
        return Tasks.forResult(deepLink?.let { PendingDynamicLinkData(Uri.parse(it)) })
    }

    companion object {
        /**
         * Held only in memory, so a short link made before the process restarted no longer
         * resolves here, whereas the service resolves its short links at any time.
         */
        internal val s_shortLinks = ConcurrentHashMap<String, String>()
        private val s_instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = s_instance
    }
}

class PendingDynamicLinkData(val link: Uri?)

class ShortDynamicLink(val shortLink: Uri)

class DynamicLink private constructor(val uri: Uri) {
    class Builder internal constructor() {
        private var m_link: Uri? = null
        private var m_prefix = ""
        private var m_longLink: Uri? = null
        private val m_params = LinkedHashMap<String, String>()

        fun setLink(link: Uri) = apply { m_link = link }
        fun setDomainUriPrefix(prefix: String) = apply { m_prefix = prefix }
        fun setAndroidParameters(params: AndroidParameters) = apply { m_params.putAll(params.m_params) }
        fun setGoogleAnalyticsParameters(params: GoogleAnalyticsParameters) = apply { m_params.putAll(params.m_params) }
        fun setLongLink(longLink: Uri) = apply { m_longLink = longLink }

        fun buildDynamicLink(): DynamicLink {
            val builder = Uri.parse(m_prefix).buildUpon().appendQueryParameter("link", m_link.toString())
            m_params.forEach { (name, value) -> builder.appendQueryParameter(name, value) }
            return DynamicLink(builder.build())
        }

        /**
         * The task is already complete on return, unlike the SDK's, which waits on the service's
         * answer.
         */
        fun buildShortDynamicLink(): Task<ShortDynamicLink> {
            val longLink = (m_longLink ?: buildDynamicLink().uri).toString()
            val prefix = longLink.substringBefore('?').trimEnd('/')
            val shortLink = prefix + "/" + Integer.toString(longLink.hashCode() and Int.MAX_VALUE, 36)
            FirebaseDynamicLinks.s_shortLinks[shortLink] = longLink
            return Tasks.forResult(ShortDynamicLink(Uri.parse(shortLink)))
        }
    }

    class AndroidParameters private constructor(internal val m_params: Map<String, String>) {
        class Builder(packageName: String) {
            private val m_params = linkedMapOf("apn" to packageName)
            fun setFallbackUrl(url: Uri) = apply { m_params["afl"] = url.toString() }
            fun build() = AndroidParameters(m_params)
        }
    }

    class GoogleAnalyticsParameters private constructor(internal val m_params: Map<String, String>) {
        class Builder {
            private val m_params = linkedMapOf<String, String>()
            fun setSource(source: String) = apply { m_params["utm_source"] = source }
            fun setMedium(medium: String) = apply { m_params["utm_medium"] = medium }
            fun setCampaign(campaign: String) = apply { m_params["utm_campaign"] = campaign }
            fun build() = GoogleAnalyticsParameters(m_params)
        }
    }
}
