package com.pelmetor.tvapp.fragments.show

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the view model store owner.
 */
class FragmentProvider(
    private val fragment: Fragment,
) {

    operator fun invoke(): Fragment {
        // Returns the same fragment on every call, so view models are kept in its store.
        return fragment
    }

}
