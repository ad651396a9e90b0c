/*
 * Supplies the Gson type Any through a TypeToken subclass.
 */
package app.ui

import com.google.gson.reflect.TypeToken

internal class ObjectTypeToken: TypeToken<Any>()
