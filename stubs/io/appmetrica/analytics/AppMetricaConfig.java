// Stand-in for the AppMetrica SDK (io.appmetrica.analytics:analytics): the activation config,
// built from the API key by newConfigBuilder(apiKey).build().
package io.appmetrica.analytics;

public final class AppMetricaConfig {

    public final String apiKey;

    private AppMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new ValidationException("Invalid ApiKey: it is blank");
        }
        return new Builder(apiKey);
    }

    public static final class Builder {

        private final String apiKey;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig(apiKey);
        }
    }
}
