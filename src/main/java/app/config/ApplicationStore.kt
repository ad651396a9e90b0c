package app.config

import android.app.Application

class ApplicationStore(application: Application) {
        /**
         * Insertion-ordered, so iteration follows the order entries were added.
         */
        val entries = LinkedHashMap<String, Any>()
    }
