package androidx.databinding;

/**
 * The component that a data-binding build generates to hand instance binding adapters to the
 * bindings. The app's layouts use no instance adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
