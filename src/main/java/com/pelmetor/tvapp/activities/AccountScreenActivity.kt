/*
 * Shows one account screen chosen by an intent extra: buildIntent stores the screen's value under
 * the "screen" key, and onCreate reads it back and either renders a Compose view or hosts a
 * fragment inside the app theme. The Help and SystemInfo views get a callback that sends their
 * back action through the back dispatcher.
 */
package com.pelmetor.tvapp.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.fragment.compose.AndroidFragment
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.compose.screens.AccountView
import com.pelmetor.tvapp.compose.screens.HelpView
import com.pelmetor.tvapp.compose.theme.AppTvTheme
import com.pelmetor.tvapp.fragments.filters.FiltersFragment
import com.pelmetor.tvapp.fragments.profile.SelectProfileFragment

class AccountScreenActivity : AppCompatActivity() {

    companion object{
        fun buildIntent(activity: Activity, accountScreen: AccountScreen): Intent {
            val intent = Intent(activity, AccountScreenActivity::class.java)
            intent.putExtra("screen", accountScreen.value)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // valueOf matches constant names, which works because each value equals its name; a
        // missing extra falls back to Help, while an unknown string throws.
        val screen = intent.getStringExtra("screen")?.let{ AccountScreen.valueOf(it) } ?: AccountScreen.Help
        setContent {
            // Every screen fills the window over the app background colour.
            val mod = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(colorResource(R.color.background_color))
            AppTvTheme {
                when(screen) {
                    AccountScreen.Help ->  HelpView(mod) { onBackPressedDispatcher.onBackPressed() }
                    AccountScreen.Profile -> AndroidFragment<SelectProfileFragment>(mod)
                    AccountScreen.SystemInfo -> AccountView(mod) { onBackPressedDispatcher.onBackPressed() }
                    AccountScreen.Filters -> AndroidFragment<FiltersFragment>(mod)
                }
            }
        }
    }
}
