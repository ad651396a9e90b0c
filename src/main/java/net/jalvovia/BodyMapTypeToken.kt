package net.jalvovia

import com.google.gson.reflect.TypeToken

/**
 * The type SignatureInterceptor parses a request body as: a JSON object read into a map. Same type
 * as JsonMapTypeToken, so the registered JsonMapDeserializer applies.
 */
class BodyMapTypeToken : TypeToken<Map<String, Any?>>()
