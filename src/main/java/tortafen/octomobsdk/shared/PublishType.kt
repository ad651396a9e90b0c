package tortafen.octomobsdk.shared

/**
 * Names the app-store targets that a build can be published for.
 */
enum class PublishType {
  GOOGLE, STANDALONE, HUAWEI, RUSTORE, XIAOMI, SAMSUNG, APPBAZAR
}
