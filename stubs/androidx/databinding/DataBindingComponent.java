// Stand-in for the AndroidX data binding runtime: the binding component type (no adapters).
package androidx.databinding;

public interface DataBindingComponent {
}
