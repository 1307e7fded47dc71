/*
 * Opens the password-change screen and sends the old and new passwords with a fresh token to the
 * server. On success it stores the new password in savedPassword and password, then sends the
 * CHANGE_PASS request to the design.
 */
package com.github.kr328.clash

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import com.github.kr328.clash.common.util.intent
import com.creamdata.clash.R
import com.github.kr328.clash.api.CreamConnector
import com.github.kr328.clash.design.AccountDesign

suspend fun AccountActivity.startUpdatePassword()
{
  val activityResult = startActivityForResult(
    ActivityResultContracts.StartActivityForResult(),
    ChangePasswordActivity::class.intent
  )
  if (activityResult.resultCode != Activity.RESULT_OK)
    return
  val intent = activityResult.data ?: return

  // A missing old or new password ends the flow silently, before any server call.
  val old = intent.getStringExtra("old") ?: return
  val new = intent.getStringExtra("new") ?: return

  tryGetResult {
    val conn = CreamConnector.instance
    conn.simpleGet(
      "/User/CChangePwd",
      mapOf(
        "token" to conn.refreshToken(),
        "opwd" to old,
        "newpwd" to new
      ),
      R.string.change_password_failed
    )
    // This is reached only after simpleGet returns, so the passwords change only after the call.
    conn.savedPassword = new
    conn.password = new
  } ?: return
  // This is reached only when tryGetResult returns non-null; a null result returns before the
  // request.
  design?.request(AccountDesign.Request.CHANGE_PASS)
}
