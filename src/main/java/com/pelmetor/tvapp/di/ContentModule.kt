/*
 * Declares Koin view-model definitions for the content screens; most are built from constructor
 * references with every argument resolved by type, while two receive runtime values passed by the
 * caller when injected.
 */
package com.pelmetor.tvapp.di

import com.pelmetor.tvapp.activities.ValsaFenActivity
import com.pelmetor.tvapp.compose.screens.viewModels.AccountViewModel
import com.pelmetor.tvapp.fragments.StreamFeedbackViewModel
import com.pelmetor.tvapp.fragments.more.MoreViewModel
import com.pelmetor.tvapp.fragments.movie.MovieViewModel
import com.pelmetor.tvapp.fragments.show.ShowViewModel
import com.pelmetor.tvapp.fragments.verification.VerificationViewModel
import com.pelmetor.tvapp.models.MovieV2
import com.pelmetor.tvapp.models.ShowV2
import com.pelmetor.tvapp.models.WorkV2
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

val contentModule = module {

    // viewModelOf resolves each constructor argument by type, so every argument type needs a
    // matching definition somewhere in the graph.
    viewModelOf(::ShowViewModel)

    viewModelOf(::MovieViewModel)

    viewModelOf(::AccountViewModel)

    viewModelOf(::MoreViewModel)

    // Work, movie and show are passed in as parameters; repositories come from the graph
    viewModel { (work: WorkV2, movie: MovieV2, show: ShowV2) ->
        VerificationViewModel(
            work,
            movie,
            show,
            get(),
            get(),
        )
    }

    // Parameters are read by position, so the caller must pass the PlayerResult as the first
    // injection parameter.
    viewModel { (playerResult: ValsaFenActivity.PlayerResult) ->
        StreamFeedbackViewModel(
            playerResult,
            get(),
        )
    }
}
