/*
 * Builds and shares a friend-invite link, and reads the inviter back out of an incoming link.
 * showShareDialog starts a chain that only moves forward through callbacks: stage1LinkGeneration
 * makes a Play Store URL carrying the current user id and wraps it in a Firebase dynamic link. It
 * then asks Firebase for a short form asynchronously, and either outcome calls
 * stage2TextGeneration. That method puts the link into a localized message, and
 * showShareDialogInternal opens the system chooser with it. On the receiving side, onLinkReceived
 * stores the invitedBy parameter in Helper.m_gameInfo and sends an install analytics event.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import org.json.JSONObject
import kotlin.jvm.JvmStatic

class DynamicLinkHelper {
    companion object {
        private val STORED_INVITE_LINK_KEY = "STORED_INVITE_LINK_KEY"

        @JvmStatic
        fun onLinkReceived(activity: Activity, deeplink: String) {
            // The link is decoded before parsing, so query parameters that arrive percent-encoded
            // inside it become readable by getQueryParameter.
            val uri: Uri = Uri.parse(Uri.decode(deeplink))
            for (name in uri.queryParameterNames) {
                val value: String?
                when (name) {
                    "invitedBy" -> {
                        value = uri.getQueryParameter(name)
                        if (value != null) {
                            // An empty value is still stored and replaces any earlier inviter, but
                            // only a non-empty one sends the event.
                            Helper.m_gameInfo.m_invitedBy = value
                            if (value.isNotEmpty()) {
                                val param = mutableMapOf<String, String>()
                                param[ServerHelper.EventParam.UNUQIE_ID.fieldName] = value
                                InviteEvent.sendAnalyticsEngine(ServerHelper.Events.UNIQUE_ID_INSTALL_FRIENDLINK.fieldName,
                                                                ServerHelper.Events.INSTALL_FRIENDLINK.fieldName,
                                                                JSONObject(param).toString())
                            }
                        }
                        // Leaves the loop after the first invitedBy parameter, so any later
                        // parameters are never examined.
                        break
                    }
                }
            }
        }

        @JvmStatic
        fun showShareDialog(activity: Activity) {
                stage1LinkGeneration(activity)
        }

        private fun showShareDialogInternal(activity: Activity, textToShare: String) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls. The
            // chooser fires it at ApplicationSelectorReceiver once the user picks an app.
            val receiver =
                PendingIntent.getBroadcast(
                    activity,
                    0,
                    Intent(activity, ApplicationSelectorReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare)
            activity.startActivity(
                Intent.createChooser(
                    sendIntent,
                    activity.getString(R.string.token_invite_friend),
                    receiver.intentSender
                )
            )
        }

        fun getGPLinkByPkg(id: String, shortLink: Boolean): String {
            return if (shortLink) "market://details?id=$id" else "https://play.google.com/store/apps/details?id=$id"
        }

        fun stage1LinkGeneration(activity: Activity) {
            val pkg = activity.packageName
            var inviteLink = getGPLinkByPkg(pkg, false)
            // The store URL already holds "?id=", so the inviter is joined with "&". This is the
            // parameter onLinkReceived later looks for.
            inviteLink += "&invitedBy=" + UserInfoHelper.getCrtUserId()

            FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(inviteLink))
                .setDomainUriPrefix(activity.getString(R.string.dynamic_links_url_prefix))
                .setAndroidParameters(
                    DynamicLink.AndroidParameters.Builder(pkg)
                        .setFallbackUrl(Uri.parse(getGPLinkByPkg(pkg, false)))
                        .build()
                )
                .setGoogleAnalyticsParameters(
                    DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setSource(Helper.m_gameInfo.m_gameId)
                        .setCampaign("invite_friend")
                        .setMedium(pkg)
                        .build()
                ).buildDynamicLink().also { dynamicLink ->
                    FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(dynamicLink.uri)
                        .buildShortDynamicLink().addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                val shortLink = task.result.shortLink.toString()
                                // The short link is kept under STORED_INVITE_LINK_KEY before it is
                                // shared.
                                Helper.saveString(activity, STORED_INVITE_LINK_KEY, shortLink)
                                stage2TextGeneration(activity, shortLink)
                            }
                        }.addOnFailureListener {
                            // Without a short link (no network, say) the long one is shared
                            stage2TextGeneration(activity, dynamicLink.uri.toString())
                        }
                }
        }

        fun stage2TextGeneration(activity: Activity, shortDynamicLink: String) {
            // The "%game_dynamic_link%" placeholder in the string resource is swapped for the
            // link. If the placeholder is missing, the message is shared without any link.
            val text = activity.getString(R.string.token_invite_friend_msg).replace("%game_dynamic_link%", shortDynamicLink)
            showShareDialogInternal(activity, text)
        }
    }
}
