package android.databinding;

/**
 * The binding component the data-binding compiler would generate. The app's binding adapters are all
 * static, so it has no members.
 */
public interface DataBindingComponent {
}
