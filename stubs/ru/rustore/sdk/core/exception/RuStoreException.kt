// Stand-in for RuStore SDK's exceptions (ru.rustore.sdk.core.exception): the base RuStore error and
// the one given when the RuStore app is not installed on the device.
package ru.rustore.sdk.core.exception

open class RuStoreException(message: String) : RuntimeException(message)

class RuStoreNotInstalledException : RuStoreException("RuStore is not installed on this device")
