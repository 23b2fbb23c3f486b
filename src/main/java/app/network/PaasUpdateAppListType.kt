/*
 * Gson TypeToken for BaseResult holding an ArrayList of PaaSUpdateAppInfo, keeping element type.
 */
package app.network

import com.android.base.bean.BaseResult
import com.android.component.bean.PaaSUpdateAppInfo
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class PaasUpdateAppListType: TypeToken<BaseResult<ArrayList<PaaSUpdateAppInfo>>>()
