/*
 * Supplies the Gson type Map<String, LocalesResponse> that localize uses to parse the saved
 * locales.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import tortafen.octomobsdk.network.response.locales.LocalesResponse

internal class LocalesTypeToken: TypeToken<Map<String, LocalesResponse>>()
