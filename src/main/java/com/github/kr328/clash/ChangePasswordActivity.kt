/*
 * Collects an old and a new password from two text fields and hands them back as the "old" and
 * "new" extras with RESULT_OK. That happens only once the design's requestSubmit invokes its
 * callback. Cancel and back both return RESULT_CANCELED, and the select loop just holds the
 * coroutine open while the screen lives.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.widget.Button
import com.github.kr328.clash.design.ChangePasswordDesign
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

class ChangePasswordActivity : BaseActivity<ChangePasswordDesign>() {
    override suspend fun main() {
        val design = ChangePasswordDesign(this)


        setContentDesign(design)

        design.binding.apply {
            btnConfirm.setOnClickListener {
                // Both buttons and both field texts go to requestSubmit, and the activity finishes
                // only inside its callback.
                design.requestSubmit(it as Button, btnCancel, layoutOldPass.getString(), layoutNewPass.getString()) { old, new ->
                    setResult(Activity.RESULT_OK, Intent().putExtra("old", old).putExtra("new", new))
                    finish()
                }
            }
            // Cancel reuses the back path, so it also sets RESULT_CANCELED.
            btnCancel.setOnClickListener { onBackPressed() }
        }

        while (isActive) {
            select<Unit> {
                events.onReceive {
                }
                design.requests.onReceive {
                }
            }
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

}

/**
 * Returns an empty string when the layout has no EditText or its text is null.
 */
fun TextInputLayout.getString(): String = editText?.text?.toString() ?: ""
