/*
 * Produces the show screen's view model by handing Koin the store of the supplied owner, the
 * chosen creation extras and the fragment's own Koin scope.
 */
package com.pelmetor.tvapp.fragments.show

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

/**
 * Resolves the [ShowViewModel] through Koin, falling back to the fragment's default creation
 * extras when no extras producer is given or it yields none.
 */
class ShowViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?,
) {

    @OptIn(KoinInternalApi::class)
    operator fun invoke(): ShowViewModel {
        // ownerProducer runs on every call, so the store, and with it which cached view model
        // comes back, follows whatever owner it yields at that moment.
        val viewModelStore = ownerProducer().viewModelStore
        // A missing producer and a producer that returns null both end in the fragment's default
        // extras.
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()
        return resolveViewModel(ShowViewModel::class, viewModelStore, extras = extras, qualifier = qualifier, scope = scope, parameters = parameters)
    }

}
