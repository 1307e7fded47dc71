/*
 * Gives a set of screens a plain body: each subclass passes a string resource that becomes both
 * the window title and the text of a single TextView.
 */
package com.github.kr328.clash

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.creamdata.clash.R

// The screens that the app names only as navigation targets: each shows its title
abstract class TitleActivity(private val titleId: Int) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(titleId)
        setContentView(TextView(this).apply {
            setText(titleId)
            textSize = 20f
            // The padding is in raw pixels, 48 on every side, and is not scaled by density.
            setPadding(48, 48, 48, 48)
        })
    }
}

class ProxyActivity : TitleActivity(R.string.proxy)
class ProvidersActivity : TitleActivity(R.string.providers)
class LogsActivity : TitleActivity(R.string.logs)
class HelpActivity : TitleActivity(R.string.help)
class NetworkSettingsActivity : TitleActivity(R.string.network_settings)
