package androidx.databinding;

/**
 * The component interface that a Gradle build generates for the binding adapters in use. The
 * app's bindings use none, so it declares nothing.
 */
public interface DataBindingComponent {
}
