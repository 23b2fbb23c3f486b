/*
 * Plain JUnit tests, with no Robolectric. ViewModelFactory built around an Initializer must report
 * a missing initializer. AppHelper.defaultHelper, used as a ViewModelProvider factory, must let
 * the provider cache one model per store. A MutableExtras must copy its starting values.
 * InitializerRegistry is checked in both of its modes: mode 0 collects mapped targets, and mode 1
 * finds the first registration that fits a class.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.junit.Test;

import java.util.Arrays;

import app.image.option.AppHelper;
import app.image.option.SizeProvider;
import app.mapping.Mapping;
import app.registry.Registration;

/** The view-model factories and the registry lookups. */
public class ViewModelFactoryTest {
    /**
     * Public and static with the default no-argument constructor, so a factory can build it
     * without an outer instance.
     */
    public static class Model extends ViewModel {
    }

    @Test
    public void factoriesCreateThroughAProvider() {
        ViewModelProvider withInitializer = new ViewModelProvider(new ViewModelStore(),
                new ViewModelFactory(new Initializer(Model.class)));
        // The provider lets the factory's IllegalArgumentException pass through unchanged, and its
        // message names the requested class.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> withInitializer.get(Model.class));
        assertEquals("No initializer set for given class " + Model.class.getName(), e.getMessage());

        ViewModelStore store = new ViewModelStore();
        Model model = new ViewModelProvider(store, AppHelper.defaultHelper).get(Model.class);
        // ViewModelProvider keeps the created model in the store, so a second provider on the same
        // store returns the same instance, and a new store gets a new one.
        assertSame(model, new ViewModelProvider(store, AppHelper.defaultHelper).get(Model.class));
        assertNotSame(model, new ViewModelProvider(new ViewModelStore(), AppHelper.defaultHelper).get(Model.class));
    }

    @Test
    public void mutableExtrasCopyTheInitialValues() {
        MutableExtras first = new MutableExtras(Extras.EMPTY);
        first.values.put("key", 1);
        // The copy takes a snapshot of first's values, so putting 2 into first afterwards leaves 1
        // in the copy.
        MutableExtras copy = new MutableExtras(first);
        first.values.put("key", 2);
        assertEquals(1, copy.values.get("key"));
    }

    @Test
    public void registryLookups() {
        InitializerRegistry registry = new InitializerRegistry(0);
        // An empty registry still returns a one-element list holding the requested target type.
        assertEquals(Arrays.asList(Number.class), registry.collect(Integer.class, Number.class));
        registry.entries.add(new Mapping(CharSequence.class, StringBuilder.class));
        registry.entries.add(new Mapping(String.class, StringBuilder.class));
        registry.entries.add(new Mapping(Integer.class, StringBuilder.class));
        // String can be assigned to CharSequence and to String but not to Integer, so two of the
        // three mappings match, and each one yields Appendable, which StringBuilder implements.
        assertEquals(Arrays.asList(Appendable.class, Appendable.class), registry.collect(String.class, Appendable.class));

        SizeProvider numbers = options -> 1;
        SizeProvider anything = options -> 2;
        InitializerRegistry providers = new InitializerRegistry(1);
        providers.entries.add(new Registration(Number.class, numbers));
        providers.entries.add(new Registration(Object.class, anything));
        // find returns the first registration whose class accepts the argument: Integer matches
        // Number, while String passes over Number and matches Object.
        assertSame(numbers, providers.find(Integer.class));
        assertSame(anything, providers.find(String.class));
        providers.entries.remove(1);
        // With the Object entry removed, no registration accepts String, and find returns null
        // rather than throwing.
        assertNull(providers.find(String.class));
    }
}
