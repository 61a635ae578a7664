/*
 * Signs in with Google by letting the user choose a Google account on the device. auth opens the
 * account picker, using the GOOGLE ordinal as its request code. processAuth takes the picker's
 * result and passes the chosen account name to EmailAuthFirebaseActivity, whose callback reports
 * back through processAuthCallback. Every other outcome calls signInFailed.
 */
package com.quanevo.dominiclub.auth

import android.accounts.AccountManager
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.quanevo.dominiclub.DCActivity
import com.google.android.gms.common.AccountPicker

class GoogleAuth {
    companion object {
        fun auth(_activity: AppCompatActivity) {
            _activity.startActivityForResult(
                AccountPicker.newChooseAccountIntent(
                    AccountPicker.AccountChooserOptions.Builder()
                        .setAllowableAccountsTypes(arrayListOf("com.google"))
                        .build()
                ),
                DCActivity.SIGN_IN_TYPE.GOOGLE.ordinal
            )
        }

        fun processAuth(_activity: DCActivity, _resultCode: Int, _data: Intent?) {
            if (_resultCode == AppCompatActivity.RESULT_OK) {
                // The picker returns the chosen account's name, an email address, under
                // KEY_ACCOUNT_NAME.
                val user = _data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                if(user != null)
                    EmailAuthFirebaseActivity.processAuth(_activity, user, DCActivity.SIGN_IN_TYPE.GOOGLE) { result, error ->
                        _activity.processAuthCallback(result, error)
                    }
                else
                    _activity.signInFailed(DCActivity.SIGN_IN_TYPE.GOOGLE)
            }
            else {
                // Cancelling the picker, or any result other than RESULT_OK, is treated as a
                // failed sign-in.
                _activity.signInFailed(DCActivity.SIGN_IN_TYPE.GOOGLE)
            }
        }
    }
}
