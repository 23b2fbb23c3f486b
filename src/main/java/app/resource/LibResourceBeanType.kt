package app.resource

import com.android.component.bean.LibResourceBean
import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken for LibResourceBean, used to describe its type when parsing.
 */
class LibResourceBeanType : TypeToken<LibResourceBean>() {
}
