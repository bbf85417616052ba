// Stand-in for the unserved androidx.tv:tv-material library (androidx.tv.material3), written from
// the app's calls only: the opt-in marker its Compose files name in @OptIn. Nothing here requires
// the opt-in.
package androidx.tv.material3

@RequiresOptIn(message = "This TV Material API is experimental.", level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalTvMaterial3Api
