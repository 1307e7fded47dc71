// Stand-in for the AndroidX data-binding runtime: the (normally generated) component interface; no
// binding here uses instance adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
