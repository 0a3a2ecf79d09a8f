// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served here).
// The real interface is generated with getters for non-static binding adapters; the app has none,
// so it is empty and only passed through.
package androidx.databinding;

public interface DataBindingComponent {
}
