package com.google.android.gms.internal.measurement

/** `getDrawable(context, id)` of appcompat's AppCompatResources (vector drawables included). */
typealias DrawableLoader = androidx.appcompat.content.res.AppCompatResources
