/*
 * Gson type token for Any, so JSON can be read without a fixed target class.
 */
package app.api

import com.google.gson.reflect.TypeToken

class ObjectTypeToken : TypeToken<Any>()
