package app.auth2

import java.lang.ref.WeakReference

class WeakReferenceHolder<T : Any>(var ref: WeakReference<T?>)
