package net.jalvovia

import com.google.gson.reflect.TypeToken

/**
 * The body type SignatureInterceptor registers JsonMapDeserializer for. It must be the same type
 * as BodyMapTypeToken, the type the body is then parsed as, or Gson falls back to its own map
 * adapter and whole numbers are signed as "3.0".
 */
class JsonMapTypeToken : TypeToken<Map<String, Any?>>()
