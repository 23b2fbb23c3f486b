package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data binding runtime's DataBindingUtil (not served as a library): inflates a
 * layout and binds it through the app's generated mapper, com.android.gameinstaller.DataBinderMapperImpl,
 * and the mappers it lists.
 */
public class DataBindingUtil {

    private static DataBinderMapper sMapper;

    private static synchronized DataBinderMapper mapper() {
        if (sMapper == null) {
            try {
                sMapper = (DataBinderMapper) Class
                        .forName("com.android.gameinstaller.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no data binding mapper", e);
            }
        }
        return sMapper;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Binds only the first child, while the library binds every root that a merge layout adds.
        return bind(content.getChildAt(0), layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (parent != null && attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(view, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        DataBinderMapper mapper = mapper();
        ViewDataBinding binding = mapper.getDataBinder(root, layoutId);
        // Unlike the library's merged mapper, dependencies are searched one level deep, not
        // recursively.
        for (DataBinderMapper other : mapper.collectDependencies()) {
            if (binding != null) {
                break;
            }
            binding = other.getDataBinder(root, layoutId);
        }
        return (T) binding;
    }
}
