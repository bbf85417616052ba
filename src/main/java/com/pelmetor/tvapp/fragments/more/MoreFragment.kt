/*
 * Builds the "More" settings screen. It wires buttons that open account screens, overlay a filters
 * fragment, log out, and, for staff builds, switch the server environment. onCreateView runs
 * getViews, setViews and setFocus in that order, because setViews uses the buttons that getViews
 * assigns. Focus is tracked in defaultFocus, which is set by click handlers and by the filters
 * overlay's callbacks, and setDefaultFocus restores it. The profile button shows the selected
 * profile's name with a smaller caption and an avatar loaded through Glide.
 */
package com.pelmetor.tvapp.fragments.more

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pelmetor.tvapp.R
import com.pelmetor.tvapp.PelmeTorActivity
import com.pelmetor.tvapp.PelmeTorFragment
import com.pelmetor.tvapp.activities.AccountScreen
import com.pelmetor.tvapp.activities.AccountScreenActivity
import com.pelmetor.tvapp.activities.MoreActivity
import com.pelmetor.tvapp.data.environment.EnvironmentProvider
import com.pelmetor.tvapp.data.environment.EnvironmentType
import com.pelmetor.tvapp.fragments.filters.FiltersFragment
import com.pelmetor.tvapp.helpers.ScreenFocusHelper
import com.pelmetor.tvapp.models.User
import com.pelmetor.tvapp.network.NetworkHelper
import com.pelmetor.tvapp.network.NetworkHelperF

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreFragment : PelmeTorFragment() {

    private lateinit var bSwitchProfile: Button
    private lateinit var bDefaultFilters: Button
    private lateinit var bSystem: Button
    private lateinit var bHelp: Button
    private lateinit var bLogout: Button
    /**
     * The view that setDefaultFocus returns focus to when the menu is not loading. It stays null
     * until Help or Default Filters is used, and while it is null the else branch focuses nothing.
     */
    private var defaultFocus: View? = null
    private val viewModel: MoreViewModel by viewModel()

    private lateinit var bStaffLayout: LinearLayout
    private lateinit var bStagingButton: Button
    private lateinit var bAlphaButton: Button
    private lateinit var bProductionButton: Button

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with no parent, so it is not attached here. The fragment manager
        // attaches the returned view.
        val view: View = inflater.inflate(R.layout.fragment_more, null)
        getViews(view)
        setViews()
        setFocus()
        return view
    }

    override fun setDefaultFocus() {
        super.setDefaultFocus()

        // The activity's menuLoad flag is consumed once. It is reset, firstGet is cleared and
        // bMore takes focus instead of the remembered view.
        if ((activity as PelmeTorActivity).menuLoad) {
            (activity as PelmeTorActivity).menuLoad = false
            firstGet = false
            bMore.requestFocus()
        } else {
            defaultFocus?.requestFocus()
        }
    }

    override fun getViews(view: View) {
        super.getViews(view)
        bSwitchProfile = view.findViewById(R.id.bSwitchProfile)
        bDefaultFilters = view.findViewById(R.id.bDefaultFilters)
        bSystem = view.findViewById(R.id.bSystem)
        bHelp = view.findViewById(R.id.bHelp)
        bLogout = view.findViewById(R.id.bLogout)

        bStaffLayout = view.findViewById(R.id.bEnvironmentSwitchLayout)
        bStagingButton = view.findViewById(R.id.bStagingSwitch)
        bAlphaButton = view.findViewById(R.id.bAlphaSwitch)
        bProductionButton = view.findViewById(R.id.bProductionSwitch)
    }

    override fun setViews() {
        super.setViews()

        bHelp.setOnClickListener {
            // Help is remembered so that a later setDefaultFocus puts focus back on it.
            defaultFocus = bHelp
            startActivity(AccountScreenActivity.buildIntent(requireActivity(), AccountScreen.Help))
        }

        bLogout.setOnClickListener {
            // Logout runs on the IO dispatcher in the view's lifecycle scope, so it is cancelled
            // if the view is destroyed first. The host is cast to MoreActivity for the call.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                NetworkHelper.logout(requireActivity() as MoreActivity)
            }
        }

        bSwitchProfile.setOnClickListener { startActivity(AccountScreenActivity.buildIntent(requireActivity(), AccountScreen.Profile)) }
        bSystem.setOnClickListener { startActivity(AccountScreenActivity.buildIntent(requireActivity(), AccountScreen.SystemInfo)) }

        bDefaultFilters.setOnClickListener {
            // The trailing lambda re-enables focus on this screen when the filters fragment calls
            // it, and keeps the returned view as the next default focus.
            val frag = FiltersFragment(null, null) {
                defaultFocus = ScreenFocusHelper.enableFocus(view, screenFocusHelper)
            }
            // Focus on this screen is disabled before the overlay is added, so D-pad navigation
            // stays inside the filters fragment.
            defaultFocus = ScreenFocusHelper.disableFocus(view, screenFocusHelper)

            // The fragment is added, not replaced, and put on the back stack, so Back removes the
            // overlay and leaves this screen underneath.
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.more_fragment, frag)
                .addToBackStack(null).commit()

            NetworkHelperF.eventUserInteractedTags("opened", "default", "settings")
        }

        val density = resources.displayMetrics.density
        User.shared?.selectedProfile?.name?.let { name ->
            // Profile name on the first line, smaller "Change Profile" caption below it
            val nameSpanString = SpannableString("$name\nChange Profile")
            // The span starts just after the newline and runs to the end. For the name "Ann", the
            // text is "Ann\nChange Profile" and positions 4 through 18 are drawn at 0.75 size.
            nameSpanString.setSpan(RelativeSizeSpan(0.75f), name.length + 1, nameSpanString.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
            bSwitchProfile.text = nameSpanString
        }
        // The avatar target is 22.5 dp converted to pixels. At density 2.0 this is a 45 by 45
        // pixel square.
        Glide.with(bSwitchProfile)
            .load(User.shared?.selectedProfile?.avatar)
            .into(object : CustomTarget<Drawable>(
                (22.5 * density).toInt(), (22.5 * density).toInt()
            ) {
                override fun onLoadCleared(placeholder: Drawable?) {
                    // Index 2 of compoundDrawables is the right drawable, so it is kept while the
                    // left one is swapped for the placeholder.
                    bSwitchProfile.setCompoundDrawablesWithIntrinsicBounds(placeholder, null, bSwitchProfile.compoundDrawables[2], null)
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    bSwitchProfile.setCompoundDrawablesWithIntrinsicBounds(resource, null, bSwitchProfile.compoundDrawables[2], null)
                    // The tint is cleared on the left drawable so the avatar keeps its own colors
                    // instead of the button's tint.
                    bSwitchProfile.compoundDrawables[0].setTintList(null)
                }
            })

        setupStaffToggle()

        // Help is made INVISIBLE rather than GONE, so it still takes up its space in the layout.
        if (!requireActivity().resources.getBoolean(R.bool.show_signup)) {
            bHelp.visibility = View.INVISIBLE
        }
    }

    private fun setupStaffToggle() {
        // The view model flag gates the environment switch. When it is false, the layout keeps the
        // visibility set in the XML and no listeners are attached.
        if (viewModel.showEnvironmentSwitch) {
            bStaffLayout.visibility = View.VISIBLE
            bStagingButton.setOnClickListener { changeEnvironment(EnvironmentType.STAGING) }
            bAlphaButton.setOnClickListener { changeEnvironment(EnvironmentType.ALPHA) }
            bProductionButton.setOnClickListener { changeEnvironment(EnvironmentType.PRODUCTION) }

            val env = viewModel.currentEnv
            updateButton(bStagingButton, env, EnvironmentType.STAGING)
            updateButton(bAlphaButton, env, EnvironmentType.ALPHA)
            updateButton(bProductionButton, env, EnvironmentType.PRODUCTION)
        }
    }

    private fun updateButton(button: Button, current: EnvironmentType?, target: EnvironmentType) {
        // Only the button that matches the current environment gets the check icon. If the current
        // environment is null, no button is checked.
        val checkIcon = if (current == target) {
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.circle_check) as VectorDrawable

            // The icon is rasterized at 13 dp. At density 1.5 this gives 19.5, which truncates to
            // 19 pixels.
            val sizePx = (13 * resources.displayMetrics.density).toInt()
            BitmapDrawable(resources, drawable.toBitmap(sizePx, sizePx))
        } else null

        // Buttons that don't match get a null right drawable, which clears any earlier check.
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, checkIcon, null)
    }

    private fun changeEnvironment(env: EnvironmentType) {
        // The environment is set first, and then the same IO-dispatcher logout as the Logout
        // button runs.
        EnvironmentProvider.setEnvironment(env)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            NetworkHelper.logout(requireActivity() as MoreActivity)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on the main dispatcher and calls hideMenu after one second. The coroutine is
        // cancelled if the view's lifecycle ends sooner, and every onStart schedules another one.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1000)
            hideMenu()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    /**
     * This re-enables focus across the whole view, empties the helper's focusable list and
     * refocuses the helper's previous view. If previousFocus is null, the !! throws.
     */
    private fun enableFocus() {
        if (view != null) {
            screenFocusHelper.setEnableView(view as ViewGroup, true)
            screenFocusHelper.focusableViews.clear()
            screenFocusHelper.previousFocus?.requestFocus()
            defaultFocus = screenFocusHelper.previousFocus!!
        }
    }

    companion object {
        private const val TAG = "MoreFragment"
    }
}
