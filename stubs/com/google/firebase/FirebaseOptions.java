// Stand-in for Firebase's com.google.firebase.FirebaseOptions (firebase-common): the settings a
// FirebaseApp is made with. As with the real SDK, build() asks for an application id and an API
// key. The stand-ins of messaging and auth make their tokens and user ids from these settings.
package com.google.firebase;

/**
 * Holds the settings a FirebaseApp is made with; the Builder collects them, and build() refuses to
 * make options without an application id and an API key.
 */
public final class FirebaseOptions {

    private final String applicationId;
    private final String apiKey;
    private final String databaseUrl;
    private final String storageBucket;
    private final String projectId;

    private FirebaseOptions(String applicationId, String apiKey, String databaseUrl, String storageBucket,
                            String projectId) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
        this.storageBucket = storageBucket;
        this.projectId = projectId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getProjectId() {
        return projectId;
    }

    @Override
    public String toString() {
        return "FirebaseOptions{applicationId=" + applicationId + ", projectId=" + projectId
                + ", databaseUrl=" + databaseUrl + ", storageBucket=" + storageBucket + "}";
    }

    public static final class Builder {

        private String applicationId;
        private String apiKey;
        private String databaseUrl;
        private String storageBucket;
        private String projectId;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public FirebaseOptions build() {
            // An application id made only of blanks passes this check in the stub, unlike the real
            // SDK, which rejects empty or whitespace-only application ids.
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalStateException("ApplicationId must be set.");
            }
            if (apiKey == null || apiKey.isEmpty()) {
                throw new IllegalStateException("ApiKey must be set.");
            }
            return new FirebaseOptions(applicationId, apiKey, databaseUrl, storageBucket, projectId);
        }
    }
}
